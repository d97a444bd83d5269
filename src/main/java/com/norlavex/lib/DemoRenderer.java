package com.norlavex.lib;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.norlavex.game.components.BeldeTixHelper;
import com.norlavex.game.natives.BeldeTixNativeHelper;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.AppUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives native rendering from GLSurfaceView callbacks and runs a second thread that polls the
 * native message queue and passes each message to BeldeTixHelper.
 */
public class DemoRenderer implements GLSurfaceView.Renderer {
	// surface view
	private static SurfaceView mSurfaceView;
	// activity
	private Activity mActivity;
	// native init listener
	private BeldeTixNativeHelper.OnNativeInitListener mOnNativeInitListener = null;
	// screen width/height
	private int screenWidth = 0;
	private int screenHeight = 0;
	// is running
	private boolean isRunning = false;
	// is exit game
	private boolean isExitGame = false;
	// last draw interval time
	private long lastDrawIntervalTime = 0;
	// last loop interval time
	private long lastLoopIntervalTime = 0;
	// loop time
	private int loopTime = 10;
	// runnable
	private Runnable mRunnable;
	// fps limit
	private int fpsLimit = -1;
	// fps interval
	private int fpsInterval = 16;// ms

	public DemoRenderer(SurfaceView surfaceView, Activity activity) {
		this.mActivity = activity;
		DemoRenderer.mSurfaceView = surfaceView;

		// fps limit
		fpsLimit = AppUtil.getAppMeta(activity).getInt("EGLS_FPS_LIMIT", -1);
		// Only limits from 1 to 99 change the interval. Integer division, so 30 gives 33 ms and 60
		// gives 16 ms; other values keep 16 ms.
		if (fpsLimit > 0 && fpsLimit < 100) {
			fpsInterval = 1000 / fpsLimit;
		}

		// native init listener, retries init on failure
		mOnNativeInitListener = new BeldeTixNativeHelper.OnNativeInitListener() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail() {
				// Retries with the size stored by the latest onSurfaceChanged.
				BeldeTixNativeHelper.nativeInit(screenWidth, screenHeight, mOnNativeInitListener);
			}
		};
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// NDK and main thread interactive communication
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread until finishRender clears isRunning.
				while (isRunning) {
					try {
						String str = BeldeTixNativeHelper.nativeGetMessage();
						// Null or empty means no pending message.
						if (!TextUtils.isEmpty(str)) {
							// game handle command
							BeldeTixHelper.getInstance().onCommand(mActivity, str);
						}

						// Polls at the frame interval, e.g. every 33 ms at a limit of 30.
						Thread.sleep(fpsInterval);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		// onSurfaceCreated can run again when the GL context is recreated; this guard keeps a
		// single polling thread.
		if (!isRunning) {
			isRunning = true;
			new Thread(mRunnable).start();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Stored in fields because the init listener's retry reads them.
		screenWidth = width;
		screenHeight = height;

		// swap width and height when they don't match the orientation
		Configuration configuration = mActivity.getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (screenHeight > screenWidth) {
				// Swaps without a temporary. For 1080 by 2340: width 3420, then height 1080, then
				// width 2340.
				screenWidth = screenHeight + screenWidth;
				screenHeight = screenWidth - screenHeight;
				screenWidth = screenWidth - screenHeight;
			}
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (screenHeight < screenWidth) {
				screenWidth = screenHeight + screenWidth;
				screenHeight = screenWidth - screenHeight;
				screenWidth = screenWidth - screenHeight;
			}
		}

		gl.glViewport(0, 0, screenWidth, screenHeight);
		// Runs on every size change, not only the first.
		BeldeTixNativeHelper.nativeInit(screenWidth, screenHeight, mOnNativeInitListener);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!isExitGame) {
			long ts = System.currentTimeMillis();
			// At 16 ms or less there is no extra wait per frame.
			if (fpsInterval <= 16) {
				// native render
				BeldeTixNativeHelper.nativeRender();
				// handle input state
				BeldeTixHelper.getInstance().handleInputState(mActivity);
				// record draw time
				lastDrawIntervalTime = System.currentTimeMillis() - ts;
			} else {
				// native render
				BeldeTixNativeHelper.nativeRender();
				// handle input state
				BeldeTixHelper.getInstance().handleInputState(mActivity);
				// record draw time
				lastDrawIntervalTime = System.currentTimeMillis() - ts;
				// sleep fps interval
				if (lastDrawIntervalTime < fpsInterval) {
					try {
						// Waits out what this frame's draw time left of the interval, e.g. 33
						// - 12 = 21 ms.
						Thread.sleep(fpsInterval - lastDrawIntervalTime);
					} catch (Exception e) {
					}
				}
			}

			// build status line (not output)
			if (loopTime == 10) {
				StringBuilder sb = new StringBuilder();
				sb.append("[").append(GameSettings.versionCode).append("]");
				sb.append("[").append(GameSettings.versionName).append("]");
				sb.append("[").append(GameSettings.soType).append("]");
				sb.append("[").append(GameSettings.deviceDisplayWidth).append("×").append(GameSettings.deviceDisplayHeight).append("]");
				// Time since the previous frame ended, or 0 on the first frame.
				sb.append("[").append(lastLoopIntervalTime != 0 ? (ts - lastLoopIntervalTime) : 0)
						.append(" / ").append(lastDrawIntervalTime).append("]");
			}

			// Counts 10 down to 1, then wraps back to 10.
			loopTime--;
			if (loopTime == 0) {
				loopTime = 10;
			}
			lastLoopIntervalTime = System.currentTimeMillis();
		}
	}

	/**
	 * finish render and exit game
	 */
	public void finishRender() {
		// Flags are cleared before nativeDone so drawing and polling stop calling into native
		// code. Nothing after killProcess runs.
		isExitGame = true;
		isRunning = false;
		mSurfaceView = null;

		// call native done
		BeldeTixNativeHelper.nativeDone();

		// kill process
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The renderer calls BeldeTixNativeHelper's methods, not these declarations.
	 */
	public static native int nativeGetJniInterfaceVersion();

	public static native boolean nativeInit(int width, int height);

	public static native void nativeDone();

	public static native void nativeReload(int width, int height);

	public static native void nativeResize(int width, int height);

	public static native void nativeUpdate();

	public static native void nativeRender();

	public static native void nativeSendResult(String result);

	public static native void nativeSetAssetMgr(AssetManager assetManager);

	public static native String nativeGetMessage();

	public static native int nativeGetInputState();

	public static native String nativeGetInputString();

	public static native String nativeGetWord(int id);

	public static native String nativeGetWords(String id);

	public static native void nativeRunScript(String name, String param);

	public static native void nativeRunScriptByteArray(String code, byte[] buf);

	public static native void nativeSendRecordData(byte[] data);
}
