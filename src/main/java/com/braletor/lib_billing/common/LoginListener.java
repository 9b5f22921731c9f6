/*
 * Receives the channel SDK's login and logout results: account details on login success, a message
 * and code on each failure.
 */
package com.braletor.lib_billing.common;

public interface LoginListener {
    void loginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String jkExtInfo);

    void loginFail(String message, int code);

    void logoutSuccess();

    void logoutFail(String message, int code);
}
