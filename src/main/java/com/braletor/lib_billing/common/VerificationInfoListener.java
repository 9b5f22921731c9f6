/*
 * Returns the verified age, or a failure message and a code.
 */
package com.braletor.lib_billing.common;

public interface VerificationInfoListener {
    void verificationSuccess(int age);

    void verificationFail(String msg, int code);
}
