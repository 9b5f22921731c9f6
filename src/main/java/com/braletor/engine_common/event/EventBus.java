/*
 * Keeps listeners per integer event id in one process-wide instance and calls them with an
 * optional data object. Registration and lookups are guarded by the instance lock, while listeners
 * run outside it on a snapshot of the list. postEvent hands the same dispatch to the main looper,
 * so listeners run on the main thread after the caller has returned.
 */
package com.braletor.engine_common.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events by int id. fireEvent calls the id's listeners now, on the caller's thread; postEvent calls
 * them later on the main thread.
 */
public class EventBus {
    private static EventBus instance;
    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void addListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        // There is no duplicate check, so a listener added twice is called twice for each event.
        list.add(listener);
    }

    public void fireEvent(int eventId) {
        fireEvent(eventId, null);
    }

    public void fireEvent(int eventId, Object data) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.get(eventId);
            if (list == null) {
                return;
            }
            // The copy lets a listener register others during dispatch and keeps the lock free
            // while listeners run; listeners added meanwhile are only called from the next event
            // on.
            list = new ArrayList<>(list);
        }
        for (EventListener listener : list) {
            listener.onEvent(eventId, data);
        }
    }

    public void postEvent(int eventId) {
        postEvent(eventId, null);
    }

    public void postEvent(final int eventId, final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fireEvent(eventId, data);
            }
        });
    }
}
