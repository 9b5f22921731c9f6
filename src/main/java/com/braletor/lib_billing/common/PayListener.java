/*
 * Receives payment results as messages: success, in progress, failure, cancel, or a payment
 * choice.
 */
package com.braletor.lib_billing.common;

public interface PayListener {
    void paySuccess(String msg);

    void paying(String msg);

    void payFail(String msg);

    void payCancel(String msg);

    void selectPay(String payInfo);
}
