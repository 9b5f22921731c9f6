/*
 * Returns a signature with a code, or a code and a text.
 */
package com.braletor.engine_common.listener;

public interface IObtainSignListener {
    void onSuccess(int code, String sign);

    void onFail(int code, String str);
}
