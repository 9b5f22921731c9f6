/*
 * Checks that MainActivity relays Android callbacks to the game's EventBus, and how it answers the
 * back key and lays out its window. setUp registers one recording listener for ten event ids. The
 * tests then compare arrival order and payloads with what the activity was given.
 */
package com.braletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.braletor.activity.MainActivity;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Event ids in arrival order; the map keeps only the latest payload for each id.
     */
    private final List<Integer> events = new ArrayList<>();
    private final Map<Integer, Object> data = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(int eventId, Object eventData) {
                events.add(eventId);
                data.put(eventId, eventData);
            }
        };
        for (int id : new int[]{-5, -3, -1, -2, -7, -4, -6, -2000, -13, -14}) {
            EventBus.getInstance().addListener(id, listener);
        }
    }

    @Test
    public void lifecycleIsRelayedOnTheBusInOrder() {
        Bundle state = new Bundle();
        // Six lifecycle callbacks are expected to give seven events in exactly this order. The
        // Bundle passed to create must arrive unchanged as the data of -5.
        Robolectric.buildActivity(MainActivity.class).create(state).start().resume().pause().stop().destroy();
        assertEquals(List.of(-5, -3, -1, -2, -7, -4, -6), events);
        assertSame(state, data.get(-5));
    }

    @Test
    public void focusNewIntentAndConfigurationAreRelayed() {
        ActivityController<MainActivity> controller = GameTestSupport.start();
        // Focus loss is expected as -2000 with false, and the new Intent as -13 by identity. The
        // changed Configuration is expected as -14; it is built as a copy, so only the orientation
        // differs from the current one.
        controller.windowFocusChanged(false);
        assertEquals(false, data.get(-2000));
        Intent intent = new Intent("new");
        controller.newIntent(intent);
        assertSame(intent, data.get(-13));
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, ((Configuration) data.get(-14)).orientation);
    }

    @Test
    public void backKeyAsksTheGameOnlyWhenTheChannelHasNoExitWindow() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed in both cases. Without exit_window the game is asked with isExitWindow;
        // with it set to "1", nothing new reaches the game, checked by comparing the size of the
        // heard record before and after.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("isExitWindow", GameTestSupport.last("isExitWindow"));

        GameTestSupport.config("exit_window", "1");
        int heard = GameTestSupport.heard().size();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(heard, GameTestSupport.heard().size());
    }

    @Test
    public void windowUsesShortEdgesCutoutMode() {
        MainActivity activity = GameTestSupport.start().get();
        // Short-edges mode lets the window's content extend into a display cutout on the short
        // edges of the screen.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
