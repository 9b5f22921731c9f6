/*
 * Reports registration with its token or error text, and incoming push messages.
 */
package com.braletor.engine_common.listener;

public interface IPushListener {
    void onRegisterSuccess(String pushToken);

    void onRegisterFail(String pushErrorMsg);

    void onMessage(String pushMsg);
}
