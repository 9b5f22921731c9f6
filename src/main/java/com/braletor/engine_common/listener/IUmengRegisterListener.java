/*
 * Reports a registration: a token on success, a message on failure.
 */
package com.braletor.engine_common.listener;

public interface IUmengRegisterListener {
    void success(String token);

    void fail(String msg);
}
