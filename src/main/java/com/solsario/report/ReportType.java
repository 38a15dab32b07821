package com.solsario.report;

/**
 * The events the platform reports, with their report names.
 */
public enum ReportType {
    AuthSuccess("dod_event_auth_success"),
    PaySuccess("dod_event_pay_success");

    public final String eventName;

    ReportType(String eventName) {
        this.eventName = eventName;
    }
}
