/*
 * Holds the three arguments of one onActivityResult call in final fields, so they travel through
 * EventBus as one data object.
 */
package com.braletor.engine_common.event;

import android.content.Intent;

/**
 * The data of bus event -9: one onActivityResult call.
 */
public class ActivityResult {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
