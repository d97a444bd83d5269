/*
 * Callback that carries the init step's result code together with a message.
 */
package com.norlavex.game.interfaces;

/**
 * Told when the game shell has finished its init step (code 0 = ok).
 */
public interface BeldeTixInitCallback {
    void onInit(int code, String msg);
}
