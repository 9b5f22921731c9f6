/*
 * Reports an ID card verification: a message, or a message and code.
 */
package com.braletor.engine_common.listener;

public interface IIdCardVerificationResultListener {
    void onSuccess(String msg);

    void onFail(String msg, int code);
}
