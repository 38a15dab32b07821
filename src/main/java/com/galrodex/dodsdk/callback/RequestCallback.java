/*
 * A server request's outcome: the parsed JSON object, or the failure reason.
 */
package com.galrodex.dodsdk.callback;

public interface RequestCallback {
    void onSuccess(Object rsp);
    void onFail(Object rsp);
}
