/*
 * Background countdown for a shown banner: sets the manager's shared countdown to 3 and lowers it
 * once a second while the banner stays attached, then posts the fade-out to the activity's UI
 * thread.
 */
package alraro;

import android.app.Activity;

class CountdownTask implements Runnable {
    final FloatBannerManager manager;
    final Activity activity;

    CountdownTask(FloatBannerManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.manager.countdown = 3;

        // Starting from 3, the loop sleeps four times and leaves countdown at -1; clearing
        // attached ends it early, but the fade-out is still posted.
        while(this.manager.countdown >= 0 && this.manager.attached) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            --this.manager.countdown;
        }

        if (this.activity != null) {
            this.activity.runOnUiThread(new CountdownFinishTask(this));
        }

    }
}
