/*
 * Supplies the messager TestActivity passes to BeldeTix: each call returns a new anonymous
 * BeldeTixMessager whose handleMessage runs the base class's handling first.
 */
package com.norlavex.lib;

import android.app.Activity;

import com.norlavex.game.bean.BeldeTixCommander;
import com.norlavex.game.components.BeldeTixMessager;

/**
 * LibManager
 *
 */
public class TestLibManager {

    public static final int MESSAGE_EXTRA = 1100;

    public static BeldeTixMessager getBeldeTixMessager() {
        return new BeldeTixMessager() {
            @Override
            public void handleMessage(final Activity activity, BeldeTixCommander.GameCommand command) {
                super.handleMessage(activity, command);
                command.getCommandId();
            }
        };
    }
}
