/*
 * The game's init result, given on the main thread: success, or failure with reason text.
 */
package com.galrodex.dodsdk.callback;

public interface DodInitCallback {
    void onInitSuccess();
    void onInitFailure(String msg);
}
