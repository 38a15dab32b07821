/*
 * The pay result: success carries the server's reply text, cancel the reason.
 */
package com.galrodex.dodsdk.callback;

public interface DodPayCallback {
    void onPaySuccess(String msg);
    void onPayCancel(String msg);
}
