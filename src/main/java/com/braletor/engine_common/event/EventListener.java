/*
 * Receives an EventBus event: its id and the data object, which may be null.
 */
package com.braletor.engine_common.event;

public interface EventListener {
    void onEvent(int eventId, Object data);
}
