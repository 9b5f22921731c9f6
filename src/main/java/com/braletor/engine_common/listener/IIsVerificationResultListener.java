/*
 * Reports a verification status query: a message, or a message and code.
 */
package com.braletor.engine_common.listener;

public interface IIsVerificationResultListener {
    void onSuccess(String msg);

    void onFail(String msg, int code);
}
