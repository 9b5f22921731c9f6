/*
 * Reports a third-party login result as a code plus a JSON string.
 */
package com.braletor.engine_common.listener;

public interface IThirdLoginListener {
    void onSuccess(int code, String jsonStr);

    void onFail(int code, String jsonStr);
}
