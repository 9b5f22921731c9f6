/*
 * Receives the hot-update configuration as a single string.
 */
package com.braletor.engine_common.listener;

public interface IHotUpdateLoadListener {
    void getHotUpdateConfigCallBack(String config);
}
