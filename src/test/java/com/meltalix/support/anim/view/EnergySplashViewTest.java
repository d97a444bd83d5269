/*
 * Checks that EnergySplashView calls its finish listener exactly once when progress reaches 100
 * from a thread other than the main one.
 */
package com.meltalix.support.anim.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EnergySplashViewTest {

    @Test
    public void reportsItsEndOnceWhenTheReleaseThreadCompletesTheProgress() throws Exception {
        final EnergySplashView splash = new EnergySplashView(RuntimeEnvironment.getApplication());
        final AtomicInteger finished = new AtomicInteger();
        splash.setOnAnimFinishListener(new AnimView.OnAnimFinishListener() {
            @Override
            public void onFinished() {
                finished.incrementAndGet();
            }
        });
        Thread release = new Thread(new Runnable() {
            @Override
            public void run() {
                splash.setProgress(50);
                splash.setProgress(100);
                // A second 100 must not report the end again.
                splash.setProgress(100);
            }
        });
        release.start();
        // join makes the count written on the other thread visible here before the assertion.
        release.join();
        assertEquals(1, finished.get());
    }
}
