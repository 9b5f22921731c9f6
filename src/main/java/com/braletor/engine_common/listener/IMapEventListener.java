/*
 * Receives a location, passed as a single message string.
 */
package com.braletor.engine_common.listener;

public interface IMapEventListener {
    void onLocation(String msg);
}
