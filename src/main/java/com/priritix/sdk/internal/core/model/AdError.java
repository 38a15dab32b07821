package com.priritix.sdk.internal.core.model;

/**
 * An error of the AM SDK's core: a code and a message.
 */
public class AdError {
    public static final AdError INVALID_ACTIVITY = new AdError(50004, "Activity无效");

    public final int code;
    public final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ":" + msg;
    }
}
