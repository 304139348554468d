/*
 * Holds one account name as an immutable value, set only in the constructor.
 */
package com.cylanex.sdk.ui.data.model;

public class LoginRecord {

    private final String account;

    public LoginRecord(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
