/*
 * Reports a login with the account details, a logout, or an error code and message.
 */
package com.braletor.engine_common.listener;

public interface ILoginListener {
    void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId);

    void onLogoutSuccess();

    void onError(int errorCode, String errorMsg);
}
