/*
 * Runs on the UI thread once a banner countdown ends and asks the banner's manager to fade the
 * banner out.
 */
package alraro;

class CountdownFinishTask implements Runnable {
    final CountdownTask countdownTask;

    CountdownFinishTask(CountdownTask countdownTask) {
        this.countdownTask = countdownTask;
    }

    @Override
    public void run() {
        CountdownTask task = this.countdownTask;
        task.manager.fadeOutBanner(task.activity);
    }
}
