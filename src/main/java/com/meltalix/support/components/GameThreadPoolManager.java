/*
 * Hands background tasks to one process-wide executor reached through getIntance; execute returns
 * at once.
 */
package com.meltalix.support.components;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for the SDK's background work (tracking, downloads). */
public class GameThreadPoolManager {
    private static final GameThreadPoolManager INSTANCE = new GameThreadPoolManager();

    /**
     * Tasks never wait in a queue: an idle thread is reused or a new one started.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static GameThreadPoolManager getIntance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
