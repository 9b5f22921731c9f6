/*
 * Tells whether this is the first login, as a single boolean.
 */
package com.braletor.engine_common.listener;

public interface IIsFirstRunListener {
    void onFirstRunNotify(boolean isFirstLogin);
}
