package com.galrodex.dodsdk.api;

/**
 * A signed-in user: the uin and the session token the server gave.
 */
public class DodSDKUser {
    private final String uin;
    private final String token;
    private final String mobile;

    public DodSDKUser(String uin, String token, String mobile) {
        this.uin = uin;
        this.token = token;
        this.mobile = mobile;
    }

    public String getUin() {
        return uin;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }
}
