/*
 * Sets up, once per process at app start, the billing start-up code, the ad event library and the
 * LitePal database, in that order.
 */
package com.braletor;

import android.app.Application;

import com.bradedex.toutiaoadlib.AdEvent;
import com.braletor.lib_billing.common.BillStartUp;

import org.litepal.LitePal;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BillStartUp.initApplication(this);
        AdEvent.init(this);
        LitePal.initialize(this);
    }
}
