/*
 * The SDK server's answer to a login; one made with no arguments stands for a failed login.
 */
package com.lt.sdk.base.verify;

public class UToken {
    private boolean suc = false;
    private int userID;
    private String sdkUserID;
    private String token;

    public UToken() {
    }

    public UToken(int userID, String sdkUserID, String token) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }
}
