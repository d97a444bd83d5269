/*
 * Runs on the UI thread once the fade-out animation ends and removes the banner.
 */
package alraro;

class FadeOutEndTask implements Runnable {
  final FadeOutListener listener;

  FadeOutEndTask(final FadeOutListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    this.listener.manager.removeBanner(this.listener.activity);
  }
}
