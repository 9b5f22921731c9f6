/*
 * Signals that a load succeeded or failed, with no further details.
 */
package com.braletor.engine_common.listener;

public interface ILoaderLister {
    void onSuccess();

    void onFail();
}
