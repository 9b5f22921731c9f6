/*
 * Receives gravity and gyroscope readings, each passed as a string.
 */
package com.braletor.engine_common.listener;

public interface ISensorListener {
    void onGravity(String gravityMsg);

    void onGyroscope(String gyroscopeMsg);
}
