/*
 * The game's sign-in events; on success it gets the user and the server's JSON.
 */
package com.galrodex.dodsdk.callback;

public interface DodLoginCallback {
    void onLogout(Object obj);
    void onLoginSuccess(com.galrodex.dodsdk.api.DodSDKUser user, Object obj);
    void onLoginCancell(Object obj);
    void onLoginFail(Object obj);
}
