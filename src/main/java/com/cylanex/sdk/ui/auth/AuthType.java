/*
 * Two sign-in kinds: account with password, or authorization through an app.
 */
package com.cylanex.sdk.ui.auth;

/**
 * 登录方式: 账号密码登录或APP授权登录
 */
public enum AuthType {
    ACCOUNT,
    APP_AUTH
}
