package com.beldetix.template;

import com.norlavex.game.components.BeldeTix;
import com.meltalix.platform.components.GamePlatform;
import com.meltalix.point.mc.MyCardApplication;
import com.meltalix.support.base.Constants;

public class GameApplication extends MyCardApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the base application setup, with BeldeTix set up before GamePlatform, in that
        // order.
        BeldeTix.initApplication(this, Constants.SdkType.EGLS.ordinal(), "4.9.0");
        GamePlatform.initApplication(this);
    }
}
