/*
 * Receives a DodRequest outcome on the main thread: the answer or the failure.
 */
package com.solsario.utilities;

public interface RequestCallback {
    void onSuccess(Object returnObject);

    void onFail(Object errorObject);
}
