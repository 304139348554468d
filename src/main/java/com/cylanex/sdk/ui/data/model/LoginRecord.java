package com.cylanex.sdk.ui.data.model;

/**
 * An account name signed in with on this device, kept by AccountManager.
 */
public class LoginRecord {

    private final String account;

    public LoginRecord(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
