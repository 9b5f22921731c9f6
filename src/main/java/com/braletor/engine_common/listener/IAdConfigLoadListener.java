/*
 * Reports whether loading the ad configuration succeeded or failed, with a message.
 */
package com.braletor.engine_common.listener;

public interface IAdConfigLoadListener {
    void onSuccess(String msg);

    void onFail(String msg);
}
