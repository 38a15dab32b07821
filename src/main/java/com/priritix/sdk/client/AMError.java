package com.priritix.sdk.client;

/**
 * An AM SDK error: a code and a message.
 */
public class AMError {
    public final int code;
    public final String msg;

    public AMError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AMError{code=" + code + ", msg=" + msg + "}";
    }
}
