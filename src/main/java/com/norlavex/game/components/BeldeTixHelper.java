/*
 * Bridges a host game activity to a native game engine: lifecycle, key, deep-link and broadcast
 * events are forwarded to BeldeTixNativeHelper, and first-time setup unpacks game resources and a
 * shared library from assets before the GL view is shown. The host calls getInstance and then
 * onCreate. When GameSupport reports init step 0, the view, native cache, broadcast receiver and
 * media observer are set up, and prepareResources starts a worker thread. That worker copies split
 * asset parts into GameSettings.externalFileDir, copies the chosen .so into
 * GameSettings.internalFileDir and loads it. It then waits for isEnableShowGameView before
 * swapping the splash for the game view. Static helpers cover sharing, app listing, APK installs
 * and version numbers kept in prop files.
 */
package com.norlavex.game.components;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.norlavex.game.activities.BeldeTixVideoActivity;
import com.norlavex.game.bean.BeldeTixCommander;
import com.norlavex.game.bean.ThirdApp;
import com.norlavex.game.bean.ThirdMedia;
import com.norlavex.game.interfaces.BeldeTixInitCallback;
import com.norlavex.game.interfaces.BeldeTixInteractionHandler;
import com.norlavex.game.natives.BeldeTixNativeHelper;
import com.norlavex.game.processes.EglsProcessManager;
import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoGLSurfaceViewUpFour;
import com.norlavex.speedshark.R;
import com.meltalix.support.anim.view.AnimView;
import com.meltalix.support.anim.view.EnergySplashView;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameDialog;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.interfaces.BaseInitProcessListener;
import com.meltalix.support.interfaces.OnVideoPlayListener;
import com.meltalix.support.media.EglsVideoPlayer;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.DeviceUtil;
import com.meltalix.support.utils.FileUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.InputUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.utils.ViewUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BeldeTixHelper {
	/**
	 * Single shared instance, created lazily by getInstance; every field below lives on it for the
	 * life of the process.
	 */
	private static BeldeTixHelper instance;
	
	/**
	 * Host activity stored in onCreate; the receiver and onKeyDown use it, so they rely on
	 * onCreate having run first.
	 */
	private Activity mActivity;
	private BeldeTixMessager mBeldeTixMessager = null;
	/**
	 * The host activity itself, cast in onCreate; exit and the init-OK callback reach the host
	 * through getLibInterface.
	 */
	private BeldeTixInteractionHandler mAgmInteractionListener = null;
	private BeldeTixInitCallback mAgmInitProcessListener = null;
	private AGMHelperReceiver mAgmHelperReceiver = null;
	/**
	 * Watches the external images collection; registered at init step 0 and unregistered in
	 * onDestroy.
	 */
	private EglsObserver mEglsObserver = null;
	private PowerManager.WakeLock mWakeLock = null;
	private EnergySplashView mEnergySplashView = null;

	private DemoGLSurfaceView gameView;
	private FrameLayout gameLayout = null;

	/**
	 * Becomes true only after init step 0 finishes. onResume resumes the GL view and native side
	 * only when it is true, because gameView is null before step 0.
	 */
	private boolean isInitOK = false;
	/**
	 * Ensures the joypad flag is sent to native code only once, on the first gamepad key.
	 */
	private boolean isSetJoyPad = false;

	/**
	 * Gate polled by the worker thread before it shows the game view. It is set when no release is
	 * needed, or when the splash animation ends.
	 */
	private boolean isEnableShowGameView = false;

	private boolean isBoundMessenger = false;
	private Messenger agmServiceMessenger = null;
	private Messenger agmClientMessenger = null;
	/**
	 * Chooses shifted characters when dispatchKeyEvent turns key-ups into text.
	 */
	private boolean isPressShift = false;
	/**
	 * Text built up by dispatchKeyEvent: characters are appended and delete removes the last one.
	 */
	private String typeContent = "";

	/**
	 * Cache of non-system installed apps, filled on first use or when a relist is forced.
	 */
	private List<ThirdApp> mThirdAppList;
	/**
	 * Release progress counters: resFileCount is the number of file.prop entries,
	 * currentSaveFileIndex counts entries copied so far, and currentProgress holds the resulting
	 * percent.
	 */
	private int resFileCount = 0; 
	private int currentSaveFileIndex = 0;   
	private int currentProgress = 0;

	/**
	 * Set when resource release throws, so that the game view is not shown over missing data.
	 */
	private boolean isNoResources = false;

	private BeldeTixHelper() {

	}

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized BeldeTixHelper getInstance() {
		if (instance == null) {
			instance = new BeldeTixHelper();
		}
		return instance;
	}

	public void initApplication(final Application application, final int sdkType, final String sdkVersion) {
		GameSupport.getInstance().initApplication(application,sdkType,sdkVersion);
	}

	public void onCreate(Activity activity,BeldeTixMessager messageHandler, BeldeTixInitCallback processListener) {
		if (activity == null) {
			exitGame();
		}
		if (messageHandler == null) {
			exitGame();
		}
		if (!(activity instanceof BeldeTixInteractionHandler)) {
			exitGame();
		}

		// The cast on the next line requires the activity to implement BeldeTixInteractionHandler;
		// the stored handler and callback are used later by exit and init paths.
		this.mActivity = activity;
		this.mAgmInteractionListener = (BeldeTixInteractionHandler) activity;
		this.mAgmInitProcessListener = processListener;
		this.mBeldeTixMessager = messageHandler;	

		GameSupport.getInstance().setSpeedSharkBaseInitProcessListener(new BaseInitProcessListener() {
			@Override
			public void onInitProcess(Activity activity, int step) {
				switch (step) {
				case 0: //初始化成功，进行相关的操作
					// pre init

					BeldeTixBase.init(activity);

					// init view
					initGameView(activity);

					// init runtime
					initNativeCache();

					// prepare resources
					prepareResources(activity);

					// add broadcast
					if (mAgmHelperReceiver == null) {
						// The receiver is created and registered only once; the null check stops a
						// repeated step 0 from registering a second copy. onDestroy clears the
						// field again.
						mAgmHelperReceiver = new AGMHelperReceiver();

						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
						intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
						intentFilter.addAction("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");
						intentFilter.addAction("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE");

						// Newer releases use the overload that takes a flags argument; older ones
						// use the two-argument form.
						if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O )
							activity.registerReceiver(mAgmHelperReceiver, intentFilter, Context.RECEIVER_EXPORTED);
						else
							activity.registerReceiver(mAgmHelperReceiver, intentFilter);
					}

					// init message
					mEglsObserver = new EglsObserver(activity,new Handler(){
						// Message 1029 carries a ThirdMedia whose data goes to the operation
						// callback script prefixed with "0|". For example, data "a.png" is sent as
						// "0|a.png", and a null object is sent as "0|null".
						public void handleMessage(Message msg) {
							switch (msg.what){
								case 1029:
									String script = null;
									if (msg.obj!=null){
										script = ((ThirdMedia)msg.obj).getData();
									}else {
										script = "null";
									}
									script = "0|"+script;
									runScript(BeldeTix.operationCallbackScript, script);
									break;
							}
						}
					}, 1029);
					// Only the images collection root is observed, not its descendants, because
					// notifyForDescendants is false.
					Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					activity.getContentResolver().registerContentObserver(media, false, mEglsObserver);

					// The init callback gets code 0 before isInitOK is set, while the worker
					// thread may still be releasing resources.
					if (mAgmInitProcessListener != null) {
						mAgmInitProcessListener.onInit(0, "");
					}
					isInitOK = true;
					break;
				case 2:  //初始化失败，进行取消游戏的操作
					exitGame();
					break;
				default:
					break;
				}
			}
		});

		// Starts GameSupport's own setup with false as the second argument; GameSupport then
		// drives the step listener registered above.
		GameSupport.getInstance().onCreate(activity,false);
	}

	/**
	 * Restores immersive full screen on every resume. Native and GL resume wait until init step 0
	 * has built gameView.
	 */
	public void onResume(Activity activity) {
		if (activity != null)
			AppUtil.setImmrsiveSticky(activity);
		if (gameView != null)
			gameView.setFullScreen();
		if (mEglsObserver != null)
			mEglsObserver.onResume();
		if (isInitOK) {
			gameView.onResume();
			BeldeTixNativeHelper.nativeResume();
		}
	}

	/**
	 * Releases the wake lock only if it is held, then pauses native code; this runs even before
	 * init completes.
	 */
	public void onPause(Activity activity) {
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		BeldeTixNativeHelper.nativePause();
	}

	public void onStop(Activity activity) {
		if (mEglsObserver != null) {
			mEglsObserver.onStop();
		}

		// Stopping native code on stop is switched by BeldeTixBase.isUseNativeStop.
		if (BeldeTixBase.isUseNativeStop)
			BeldeTixNativeHelper.nativeStop();
	}

	/**
	 * Undoes the registrations made at init step 0 and stops GL rendering. Clearing
	 * mAgmHelperReceiver lets a later step 0 register it again.
	 */
	public void onDestroy(Activity activity) {
		if (mAgmHelperReceiver != null) {
			activity.unregisterReceiver(mAgmHelperReceiver);
			mAgmHelperReceiver = null;
		}
		if (mEglsObserver != null)
			activity.getContentResolver().unregisterContentObserver(mEglsObserver);
		if (gameView != null)
			gameView.finishRender();

		isBoundMessenger = false;
		agmServiceMessenger = null;
	}

	public void onNewIntent(Activity activity, Intent intent) {
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				runScript(uri.getQuery(), uri.getFragment());
			}
		}
	}

	/**
	 * Every script call from Java goes through here: cmd names the script and param is its
	 * argument string.
	 */
	public void runScript(String cmd, String param) {
		BeldeTixNativeHelper.nativeRunScript(cmd, param);
	}

	/**
	 * Wraps a command string in a BeldeTixCommander and passes it to the host's message handler;
	 * for example "1024" is the SDK exit path used by handleInputState.
	 */
	public void onCommand(Activity activity, String command) {
		mBeldeTixMessager.handleMessage(activity, BeldeTixCommander.create(command));
	}

	/**
	 * Reads the input state on the calling thread, then acts on it on the UI thread: 1 does
	 * nothing, 2 closes the floating input, and 3 asks to exit. A null activity skips the action
	 * but the state has still been read.
	 */
	public void handleInputState(final Activity activity) {
		final int inputState = BeldeTixNativeHelper.nativeGetInputState();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (inputState) {
						case 1:
							break;
						case 2:
							EglsFloateInput.getInstance().finish(activity);
							break;
						case 3:
							// Exit request: the SDK exit command wins whenever isUseSDKExitMethod
							// is set. Otherwise game type 1 shows the Java exit dialog, and any
							// other type asks the script to show its own.
							if (BeldeTixBase.gameType != 1) {
								if (BeldeTixBase.isUseSDKExitMethod) {
									onCommand(activity, "1024");
								}else{
									runScript("System_showExitDialog", "0");
								}
							} else {
								if (BeldeTixBase.isUseSDKExitMethod) {
									onCommand(activity, "1024");
								}else{
									showExitDialog(activity);
								}
							}
							break;
						default:
							break;
					}
				}
			});
		}
	}

	/**
	 * Delegates to the host's exit; this needs onCreate to have stored the handler first.
	 */
	public void exitGame() {
		getLibInterface().exit();
	}

	/**
	 * Parameter layout: [1] callback script, [2] video path, [3..6] left, top, width, height, [7]
	 * loop, [8] full, [9] auto start. Missing trailing values default to 0 or false. For example,
	 * {x, "OnEnd", "v/intro.mp4", "0", "0", "1", "1"} opens a 0,0,1,1 rectangle with no loop and
	 * no auto start. Non-numeric rectangle values throw NumberFormatException.
	 */
	public void playVideo(final Activity activity, String[] params) {
		if (params != null && params.length > 2) {
			// The callback script is stored before the path check, so even an empty path replaces
			// it.
			BeldeTix.videoCallbackScript = params[1];

			String videoPath = params[2];
			if (FormatUtil.isEmpty(videoPath)) {
				return;
			}
			String path = FileUtil.absoluteToExternalFileDir(videoPath);
			float left = (params.length > 3)?Float.parseFloat(params[3]):0f;
			float top = (params.length > 4)?Float.parseFloat(params[4]):0f;
			float width = (params.length > 5)?Float.parseFloat(params[5]):0f;
			float height = (params.length > 6)?Float.parseFloat(params[6]):0f;
			boolean isLoop = (params.length > 7)?Boolean.parseBoolean(params[7]):false;
			boolean isFull = (params.length > 8)?Boolean.parseBoolean(params[8]):false;
			boolean isAutoStart = (params.length > 9)?Boolean.parseBoolean(params[9]):false;
			// A stop or a finish both report "0" to the callback script and then close the
			// floating player.
			EglsFloateMedia.getInstance().setOnVideoPlayListener(new OnVideoPlayListener() {
				@Override
				public void onStatus(int status) {
					switch (status) {
						case EglsVideoPlayer.STATUS_STOPPED:
						case EglsVideoPlayer.STATUS_FINISHED:
							runScript(BeldeTix.videoCallbackScript, "0");
							EglsFloateMedia.getInstance().close(activity);
							break;
						default:
							break;
					}
				}
			});
			EglsFloateMedia.getInstance().prepare(activity, path, left, top, width, height, isLoop, isFull, isAutoStart);
			EglsFloateMedia.getInstance().open(activity);
		}
	}
	
	/**
	 * Older layout: [1] path, [2] video type, [3] local flag (default true), [4] action type
	 * (default 0). With more than 9 values, [5..8] hold the rectangle and [9] the mode; with more
	 * than 10, [10] holds the callback script. Fewer than three values do nothing. For example, 6
	 * values keep the full 0,0,1,1 rectangle and mode 0.
	 */
	public void playVideoOld(final Activity activity, String[] params) {
		if (params.length < 3) {
			return;
		}

		int index = 2;
		int videoType = Integer.parseInt(params[index++]);
		boolean isLocalVideo = (params.length > index) ? Boolean.parseBoolean(params[index++]) : true;

		String videoPath = params[1];
		// Only local paths are mapped into the external file dir; other paths pass through
		// unchanged.
		if (isLocalVideo) {
			videoPath = FileUtil.absoluteToExternalFileDir(videoPath);
		}

		int actionType = (params.length > index) ? Integer.parseInt(params[index++]) : 0;

		float left = 0.0F;
		float top = 0.0f;
		float width = 1.0f;
		float height = 1.0f;
		int mode = 0;
		if (params.length > 9) {
			left = Float.parseFloat(params[index++]);
			top = Float.parseFloat(params[index++]);
			width = Float.parseFloat(params[index++]);
			height = Float.parseFloat(params[index++]);
			mode = Integer.parseInt(params[index++]);
		}

		if (params.length > 10) {
			BeldeTix.videoCallbackScript = params[index++];
		}
		switch (mode) {
			// Activity mode passes everything to BeldeTixVideoActivity as extras, with the
			// rectangle sent as scale values.
			case EglsFloateMedia.VIDEO_MODE_ACTIVITY: {
				Intent intent = new Intent(activity, BeldeTixVideoActivity.class);
				intent.putExtra("videoPath", videoPath);
				intent.putExtra("videoType", videoType);
				intent.putExtra("isLocalFile", isLocalVideo);
				intent.putExtra("actionType", actionType);
				intent.putExtra("scaleX", left);
				intent.putExtra("scaleY", top);
				intent.putExtra("scaleW", width);
				intent.putExtra("scaleH", height);
				activity.startActivity(intent);
				break;
			}
			case EglsFloateMedia.VIDEO_MODE_FLOATE: {
				switch (actionType) {
					// Skip closes any floating player. Auto and play open one that neither loops
					// nor fills the screen, starts at once, and reports only the finished status.
					case EglsFloateMedia.ACTION_TYPE_SKIP:
						EglsFloateMedia.getInstance().close(activity);
						break;
					case EglsFloateMedia.ACTION_TYPE_AUTO:
					case EglsFloateMedia.ACTION_TYPE_PLAY:
						EglsFloateMedia.getInstance().setOnVideoPlayListener(new OnVideoPlayListener() {
							@Override
							public void onStatus(int status) {
								switch (status) {
									case EglsVideoPlayer.STATUS_FINISHED:
										runScript(BeldeTix.videoCallbackScript, "0");
										break;
									default:
										break;
								}
							}
						});
						EglsFloateMedia.getInstance().prepare(activity, videoPath, left, top, width, height, false, false, true);
						EglsFloateMedia.getInstance().open(activity);
						break;
					default:
						break;
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The share image path is mapped into the external file dir before share dispatches on the
	 * mode.
	 */
	public void requestSystemShare(BeldeTixCommander.SystemShareCmd s) {
		share(s.getShareContentMode(), s.getSystemDialogTitle(), s.getShareContentTitle(), s.getShareContentText(),
				FileUtil.absoluteToExternalFileDir(s.getShareContentImage()));
	}

	/**
	 * Restart performs the same exit as exitGame; nothing here relaunches the app.
	 */
	public void restartApp() {
		exitGame();
	}

	public BeldeTixInteractionHandler getLibInterface() {
		return this.mAgmInteractionListener;
	}

	public BeldeTixMessager getAGMNativeHandler() {
		return this.mBeldeTixMessager;
	}

	public DemoGLSurfaceView getGameView() {
		return this.gameView;
	}

	/**
	 * Uses the Application held by GameSupport, so worker threads can read assets without an
	 * activity reference.
	 */
	public AssetManager getAssetManager() {
		return GameSupport.getInstance().getApplication().getAssets();
	}

	public String getRunningAppInfo(Context context) {
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		appProcessInfoList = EglsProcessManager.getRunningAppProcessInfo(context);
		String agmTalkString = "";// 通知游戏的字符串
		if (appProcessInfoList != null && !appProcessInfoList.isEmpty()) {
			String appString = "";
			int i = 0;
			Iterator<ActivityManager.RunningAppProcessInfo> localIterator = appProcessInfoList.iterator();
			while (localIterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo processInfo = localIterator.next();

				String processName = processInfo.processName;

				appString = getInstalledAppLabel(context, processName);
				// getInstalledAppLabel returns its input when no app matches, which makes the two
				// equal and leaves the bare process name.
				boolean isLabelSame = (appString + "").equals(processName);

				if (i == 0)
					agmTalkString = (isLabelSame ? processName : processName + "@" + appString);
				else
					agmTalkString = (isLabelSame ?
							agmTalkString + "|" + processName :
							agmTalkString + "|" + processName + "@" + appString);

				i++;
			}
		}
		return agmTalkString;
	}

	/**
	 * Returns the pipe-joined package names of non-system apps, such as "com.a|com.b", or "" when
	 * there are none. isForceRelist rebuilds the cached list first.
	 */
	public String getInstalledAppInfo(Context context, boolean isForceRelist) {
		List<ThirdApp> appInfoList = getInstalledAppInfoList(context, isForceRelist);
		int appCount = appInfoList.size();

		String appString = "";
		if (appCount > 0) {
			int i = 0;
			for (ThirdApp agmApp : appInfoList) {
				if (i == 0) {
					appString += agmApp.getPackageName();
				} else {
					appString = appString + "|" + agmApp.getPackageName();
				}
				i++;
			}
		}
		return appString;
	}

	/**
	 * Linear search of the cached app list. When nothing matches, the package name itself is
	 * returned, which is what getRunningAppInfo compares against.
	 */
	public String getInstalledAppLabel(Context context, String packageString) {
		for (int i = 0; i < getInstalledAppInfoList(context, false).size(); i++) {
			if (packageString.equals(getInstalledAppInfoList(context, false).get(i).getPackageName()))
				return getInstalledAppInfoList(context, false).get(i).getLabelName();
		}
		return packageString;

	}

	/**
	 * Scans the providers of every installed package and returns the authority of the first one
	 * whose read or write permission equals the given permission. Returns null for a null
	 * permission or when nothing matches.
	 */
	private static String getAuthorityFromPermission(Context context, String permission) {
		if (permission == null)
			return null;
		List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos == null)
			return null;

		List<ProviderInfo> providers;
		for (PackageInfo info : packInfos) {
			providers = null;
			if (info.providers != null) {
				providers = Arrays.asList(info.providers);
			}
			if (providers != null) {
				for (ProviderInfo provider : providers) {
					if (permission.equals(provider.readPermission))
						return provider.authority;
					if (permission.equals(provider.writePermission))
						return provider.authority;
				}
				providers = null;
			}

		}
		packInfos = null;
		return null;
	}

	/**
	 * 获取app name
	 * **/
	public String getProcessName(int pid) {
		BufferedReader reader = null;
		String processName = null;
		try {
			// /proc/<pid>/cmdline holds the name followed by NUL bytes; trim strips them because
			// it removes every character up to U+0020. Any failure, including a pid that no longer
			// exists, leaves the result null.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return processName;
	}

	/**
	 * Packs dotted versions into one int: "1.2.3" gives 1*1000000 + 2*1000 + 3 = 1002003, "4.5"
	 * gives 4005, and "7" gives 7. Blank input, four or more parts, or non-numeric parts give 0.
	 */
	public int makeVersionInteger(String sVersion) {
		if (FormatUtil.isStringBlank(sVersion)) {
			return 0;
		}

		String [] array = sVersion.split("\\.");
		try {
			if(array.length == 3) {
				return Integer.parseInt(array[0]) * 1000000 + Integer.parseInt(array[1]) * 1000 + Integer.parseInt(array[2]);
			}else if(array.length == 2) {
				return Integer.parseInt(array[0]) * 1000 + Integer.parseInt(array[1]);
			}else if (array.length == 1) {
				return Integer.parseInt(sVersion);
			}
		}catch(Exception e) {}		
		return 0;
	}

	/**
	 * Decides whether assets must be unpacked again. On first run, that is so when no release has
	 * completed. Later, it is so when the release flag is missing or the on-disk version is lower
	 * than the asset version.
	 */
	public boolean isNeedRelease() {
		if (AppUtil.isFirstRun()) {
			return !BeldeTixBase.isUnziped();
		} else {
			if (!BeldeTixBase.isUnziped()){
				return true;
			}
			int codeFile = getSDVersionCode();
			// Reading the asset version also writes versiontemp.prop into the external dir.
			int codeAssets = getAssetsVersionCode();
			// When the APK meta data sets is_update_apk, the asset version is written into
			// version.prop instead of releasing again, and the method returns false.
			if (!AppUtil
					.getAppMeta(GameSupport.getInstance().getApplication())
					.getBoolean("is_update_apk", false)) {
				return codeFile < codeAssets;
			} else {
				HashMap<String, String> propMap = new HashMap<String, String>();
				propMap.put("version", String.valueOf(codeAssets));
				FileUtil.savePropFile(
						new File(GameSettings.externalFileDir + File.separator
								+ "version.prop"), propMap);
			}
		}
		return false;
	}

	/**
	 * Loads the private copy of the library in internalFileDir, building it first when it is
	 * missing or empty. Once the native helper reports loaded, the call returns true at once.
	 */
	public boolean loadSharedLibrary() throws IOException {
		if (BeldeTixNativeHelper.isLoaded()) {
			return true;
		}

		String privatePathStr = GameSettings.internalFileDir
				+ File.separator + BeldeTixBase.soFile.getName();
		File privateLibFile = new File(privatePathStr);

		try {
			if (privateLibFile.exists()  && privateLibFile.length() != 0) {
				LogUtil.d("Load private lib file");
				// A private copy whose size differs from the external library is not loaded;
				// prepareResources then shows the load-failure dialog.
				if(privateLibFile.length() != BeldeTixBase.soFile.length()) {
					return false;
				}
				System.load(privatePathStr);
			} else {
				LogUtil.d( "Reset private lib file");
				buildSharedLibrary();
				System.load(privatePathStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result reflects only whether the private file exists; an exception from System.load
		// above is printed and not reported.
		if (privateLibFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ensures BeldeTixBase.soFile exists on external storage, unpacking it from assets/libs when
	 * needed, then copies it into internalFileDir. Returns false when no library file can be found
	 * after unpacking.
	 */
	public boolean buildSharedLibrary() throws IOException {
		File libFile = null;
		String externalLibFilePathStr = BeldeTixBase.soFile.getAbsolutePath();
		LogUtil.d(externalLibFilePathStr);
		libFile = new File(externalLibFilePathStr);
		final InputStream sourceInputStream;
		if (!libFile.exists() || !libFile.isFile()) {
			// copy the lib file from assets/libs into the resource dir
			LogUtil.d("Nneed to recopy the shared library from the assets dir");

			// Entries directly under assets/libs whose names contain ".so" are counted as numbered
			// parts of one library. Every other entry is treated as an ABI subfolder.
			String[] fileNameList = BeldeTixHelper.getInstance().getAssetManager().list("libs");
			String copyFilePath = null;
			boolean isSo = false;
			int copyFileCount = 0;
			List<String> abiList = new ArrayList<String>();
			for (int i = 0; i < fileNameList.length; i++) {
				if (fileNameList[i].contains(".so")) {
					copyFileCount++;

					if (!isSo) {
						// Every digit run is removed to get the joined name. For example, parts
						// libgame0.so and libgame1.so give libs/libgame.so with a count of 2, and
						// copyAssetsFileToExternalFileDir rebuilds the part names from that.
						copyFilePath = "libs" + File.separator + fileNameList[i].replaceAll("\\d+", "");
						isSo = true;
					}
				} else {
					abiList.add("libs" + File.separator + fileNameList[i]);
				}
			}

			if (copyFileCount > 0) {
				LogUtil.d("Get the shared library in the default assets dir = "
					+ "assets" + File.separator + "libs");
				copyAssetsFileToExternalFileDir(copyFilePath, copyFileCount, 3);
				LogUtil.d("Recopy the shared library to the root resource dir");
			} else {
				LogUtil.d("Can not get the shared library in the default assets dir = "
					+ "assets" + File.separator + "libs");
				LogUtil.d("Will try to get the shared library in the abis assets dir");
			}

			// Each ABI folder is copied as one library whose parts are all the files in that
			// folder, named after its first entry.
			if (abiList.size() > 0) {
				for (int i = 0; i < abiList.size(); i++) {
					copyFileCount = 0;
					fileNameList = BeldeTixHelper.getInstance().getAssetManager().list(abiList.get(i));
					if( fileNameList == null || fileNameList.length <= 0) {
						LogUtil.d("Can not get the shared library in the abis assets dir = "
							+ "assets" + File.separator + abiList.get(i));
						continue;
					}

					copyFileCount = fileNameList.length;
					copyFilePath = abiList.get(i) + File.separator + fileNameList[0].replaceAll("\\d+", "");

					LogUtil.d("Get the shared library in the abis assets dir = "
						+ "assets" + File.separator + abiList.get(i));
					copyAssetsFileToExternalFileDir(copyFilePath, copyFileCount, 3);
					LogUtil.d("Recopy the shared library to the root resource dir");
				}
			} else {
				LogUtil.d("Can not get the shared library in the abis assets dir");
			}

			// After copying, the library is chosen again from disk; if the choice is not a real
			// file, the build fails.
			BeldeTixBase.soFile = selectSharedLibrary();
			externalLibFilePathStr = BeldeTixBase.soFile.getAbsolutePath();
			LogUtil.d("Res lib file = " + libFile);
			libFile = new File(externalLibFilePathStr);
			if (!libFile.exists() || !libFile.isFile()) {
				LogUtil.e("Failed");
				return false;
			}
		} else {
			LogUtil.d("Get the shared library in the root resource path");
		}

		// Copies the chosen external library into internalFileDir under the same name, which is
		// where loadSharedLibrary looks.
		sourceInputStream = new FileInputStream(libFile);
		String privatePathStr = GameSettings.internalFileDir + File.separator + BeldeTixBase.soFile.getName();
		LogUtil.d("privatePathStr = " + privatePathStr);
		FileUtil.saveInputStreamToFile(sourceInputStream, privatePathStr, false, false);
		LogUtil.d("Success");
		return true;
	}

	/**
	 * Chooses the library file under externalFileDir/libs, creating that folder if it is absent.
	 * The choice also sets GameSettings.soType and, for ABI folders, GameSettings.externalSoFiles.
	 */
	public File selectSharedLibrary() {
		String libFileDirString = GameSettings.externalFileDir + File.separator + "libs";
		LogUtil.d("libFileDirString = " + libFileDirString);
		File libFileDir = new File(libFileDirString);
		if (!libFileDir.exists()) {
			libFileDir.mkdirs();
		}
		File[] listLibFiles = libFileDir.listFiles();
		if (listLibFiles != null && listLibFiles.length > 0) {
			// ABIs are tried in GameSettings.deviceABIS order. The first ABI folder that holds any
			// file wins, its first listed file is returned, and the ABI is also pushed to the
			// native cache.
			for (int i = 0; i < GameSettings.deviceABIS.length; i++) {
				File tmpLibDir = new File(libFileDirString + File.separator + GameSettings.deviceABIS[i]);
				if (tmpLibDir.exists() && tmpLibDir.isDirectory()) {
					GameSettings.externalSoFiles = tmpLibDir.listFiles();
					if (GameSettings.externalSoFiles != null && GameSettings.externalSoFiles.length > 0) {
						GameSettings.soType = GameSettings.deviceABIS[i];
						LogUtil.d("Get the shared library type = " + GameSettings.soType);
						BeldeTixNativeHelper.setNativeCache("paltformRunAbi", GameSettings.soType);
						return GameSettings.externalSoFiles[0];
					} else {
						LogUtil.d("Can not get the shared library in the root resource dir = " + tmpLibDir.getAbsolutePath());
					}
				}
			}
			// Fallback: any plain file directly in libs is used and recorded as type "default".
			for (File soFile : listLibFiles) {
				if (soFile.exists() && soFile.isFile()) {
					GameSettings.soType = "default";
					LogUtil.d("Get the shared library type = " + GameSettings.soType);
					return soFile;
				}
			}
		}
		LogUtil.d("Can not get the shared library in the root resource dir");
		// Returning the folder itself makes the isFile checks in buildSharedLibrary fail.
		return new File(libFileDirString);
	}

	/**
	 * Gamepad events are always consumed, and only true gamepad buttons reach native code. Back
	 * with no repeat is consumed too; all other keys return false so the activity handles them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (BeldeTixKeyer.isGamePadDevice(keyCode, event)) {
			if (!isSetJoyPad) {
				BeldeTixNativeHelper.nativeSetString("joypad", "true");
				isSetJoyPad = true;
			}

			if (KeyEvent.isGamepadButton(keyCode)) {
				BeldeTixNativeHelper.nativeKeyDown(keyCode);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While the floating player is visible, back runs the video callback script or, if
			// none is set, closes the player. In that case the key is not forwarded to native
			// code.
			if (EglsFloateMedia.getInstance().isVisibility()){
				if (!FormatUtil.isEmpty(BeldeTix.videoCallbackScript)) {
					runScript(BeldeTix.videoCallbackScript,"0");
				} else {
					EglsFloateMedia.getInstance().close(mActivity);
				}
			} else {
				BeldeTixNativeHelper.nativeKeyDown(keyCode);
				runScript(BeldeTix.backPressCallbackScript,"");
				return true;				
			}
			return true;
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (BeldeTixKeyer.isGamePadDevice(keyCode, event)) {
			if (KeyEvent.isGamepadButton(keyCode)) {
				BeldeTixNativeHelper.nativeKeyUp(keyCode);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BeldeTixNativeHelper.nativeKeyUp(keyCode);
			return true;
		}
		return false;
	}

	/**
	 * Collects typed text into typeContent. Consumed events return true, while system keys and
	 * events that yield no text return false.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		String str = "";
		int keycode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			str = event.getCharacters();
			if (str != null) {
				typeContent += str;
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keycode == KeyEvent.KEYCODE_SHIFT_LEFT || keycode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
				isPressShift = true;
				return true;
			} else if (keycode == KeyEvent.KEYCODE_HOME || keycode == KeyEvent.KEYCODE_BACK
					|| keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			} else if (keycode == KeyEvent.KEYCODE_DEL) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keycode == KeyEvent.KEYCODE_SHIFT_LEFT || keycode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
				isPressShift = false;
				return true;
			} else if (keycode == KeyEvent.KEYCODE_HOME || keycode == KeyEvent.KEYCODE_BACK
					|| keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			} else if (keycode == KeyEvent.KEYCODE_DEL) {
				if (typeContent.length() > 0) {
					typeContent = typeContent.substring(0, typeContent.length() - 1);
				}
				return true;
			} else {
				// Other key-ups become text through InputUtil using the current shift state; keys
				// with no text fall through to false.
				str = InputUtil.getKeyCodeString(event, isPressShift);
				if (str != null) {
					typeContent += str;
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * add resources when init, then load the shared library
	 * */
	private void prepareResources(final Activity activity) {
		LogUtil.d("BeldeTixHelper -> prepareResources()");

		// Without an external dir nothing can be released; the dialog ends the game once it is
		// acknowledged.
		if (GameSettings.externalFileDir == null) {
			showForbiddenDialog(activity,
					GameSupport.getInstance().getApplication().getString(R.string.egls_agm_talk_nosdcard));
			return;
		}

		float availableMemory = DeviceUtil.getAvailableSD();

		// Free space is checked only on first run. The minimum in MB comes from the
		// EGLS_LIMIT_SIZE meta data, default 500, so for example 420.5 MB free is refused.
		if (AppUtil.isFirstRun()) {
			int allow_min_memory = 500;
			try{
				allow_min_memory = AppUtil
						.getAppMeta(GameSupport.getInstance().getApplication())
						.getInt("EGLS_LIMIT_SIZE", 500);
			}catch (Exception e){
				allow_min_memory = 500;
			}

			if (availableMemory < allow_min_memory){
				showForbiddenDialog(
						activity,
						GameSupport.getInstance().getApplication()
						.getString(R.string.egls_agm_talk_sdcardsmall)
						+ availableMemory + "MB");
				return;
			}
		}

		// Release, library build and load run off the UI thread; dialogs and view changes are
		// posted back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				resetGamePropFile();
				try {
					if (isNeedRelease()) {
						// Removes earlier release output but keeps user.prop and any file whose
						// name contains .roledata.
						cleanDirWithoutUserProp(GameSettings.externalFileDir);
						InputStream sourceInputStream = null;
						sourceInputStream = getAssetManager().open("file.prop");
						HashMap<String, String> resFileMap = new HashMap<String, String>();
						if (sourceInputStream != null){
							// available() is taken as the whole asset size, and the loop reads
							// until that many bytes are in the buffer.
							int size = sourceInputStream.available();
							byte[] buffer = new byte[size];
							int readLen = 0;
							while (true) {
								if (size - readLen == 0)
									break;
								int readBuff = sourceInputStream.read(buffer, readLen,
										size - readLen);
								readLen += readBuff;
							}
							sourceInputStream.close();
							// Each entry maps an asset path to its number of parts, which
							// copyAssetsFileToExternalFileDir joins into one file.
							FileUtil.loadPropData(buffer,resFileMap);
						}

						resFileCount = resFileMap.size();
						long start = System.currentTimeMillis(); 
						for (Map.Entry<String, String> entry : resFileMap.entrySet()) {
							String path = entry.getKey();
							int fileCount = Integer.parseInt(entry.getValue());
							copyAssetsFileToExternalFileDir(path, fileCount, 3);

							currentSaveFileIndex++;
							if (currentSaveFileIndex > resFileCount) {
								continue;
							}

							// Progress is the share of entries done; for example 3 of 8 gives
							// 37.5, truncated to 37.
							currentProgress = (int) ( (currentSaveFileIndex/(float)resFileCount) * 100);
							LogUtil.d("BeldeTix -> prepareResources():"+"["+currentProgress+"%]"+"[No."+currentSaveFileIndex+"]"+"["+path+"]");
							// mEnergySplashView was created in initGameView, which step 0 runs
							// before this thread starts.
							mEnergySplashView.setProgress(currentProgress);
						}
						LogUtil.d("BeldeTix -> prepareResources()"+":release ressources time = "+(System.currentTimeMillis()-start)+"ms");

						// A version below 1 (blank or unparsable values read as 0) is replaced by
						// version 1 to mark the release.
						if(getSDVersionCode() < 1) {  	
							HashMap<String, String> propMap = new HashMap<String, String>();
							propMap.put("version", "1");
							FileUtil.savePropFile(
									new File(GameSettings.externalFileDir + File.separator
											+ "version.prop"), propMap);	
						}

					} else {
						// With nothing to release, no splash was added, so the view may show as
						// soon as the library loads.
						isEnableShowGameView = true;
					}

					// so file
					BeldeTixBase.soFile = selectSharedLibrary();
					try {
						if (!buildSharedLibrary()) {
							String info = GameSupport.getInstance().getApplication()
									.getString(R.string.egls_agm_talk_libloadfail);
							showForbiddenDialog(activity, info);
							return;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						if (!loadSharedLibrary()) {
							String info = GameSupport.getInstance().getApplication()
									.getString(R.string.egls_agm_talk_libloadfail);
							showForbiddenDialog(activity, info);
							return;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The library is loaded, so it is marked loaded and the native cache values
					// collected before loading are flushed to it.
					BeldeTixNativeHelper.setLoaded(true);
					BeldeTixNativeHelper.uploadNativeCache();
					// Polls every 16 ms until the splash animation ends or no release was needed,
					// then calls back to the host and shows the game.
					new Thread() {
						public void run() {
							while (!isEnableShowGameView)
								try {
									sleep(16);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getLibInterface().callbackInitOK();
									if (!isNoResources) {
										showGameView();
										// The release is recorded as done only after the view
										// shows, so a run that stops earlier releases again next
										// launch.
										BeldeTixBase.setUnziped(true);
									}
								}
							});
						}
					}.start();
				} catch (final Exception e) {
					FileUtil.deleteFileInDir(GameSettings.externalFileDir);
					String fonts=GameSettings.externalFileDir+File.separator+"fonts";
					FileUtil.deleteFileInDir(fonts);
					String maps=GameSettings.externalFileDir+File.separator+"maps";
					FileUtil.deleteFileInDir(maps);
					e.printStackTrace();
					isNoResources = true;
					showForbiddenDialog(activity, GameSupport.getInstance().getApplication()
							.getString(R.string.egls_agm_talk_resreinit));
				}
			}
		}).start();
	}

	/**
	 * Builds a full-screen layout on the activity root holding the GL view and, when a release is
	 * pending, the splash on top of it. It also initialises the floating input and media overlays.
	 */
	private void initGameView(Activity activity) {
		gameLayout = new FrameLayout(activity);
		ViewUtil.getRoot(activity).addView(gameLayout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// add games glview
		gameView = new DemoGLSurfaceViewUpFour(activity);
		gameView.setFocusable(true);
		gameView.setFocusableInTouchMode(true);
		gameView.setFullScreen();
		gameView.setKeepScreenOn(true);
		// Kept hidden until showGameView, so only the splash is seen during release.
		gameView.setVisibility(View.GONE);
		gameLayout.addView(gameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		BeldeTixBase.bgImageId = R.drawable.load_bg;
		// add welcome view
		mEnergySplashView = new EnergySplashView(activity);

		mEnergySplashView.setBackgroundResource(BeldeTixBase.bgImageId);
		// The end of the animation opens the gate polled by the worker in prepareResources.
		mEnergySplashView.setOnAnimFinishListener(new AnimView.OnAnimFinishListener() {
			@Override
			public void onFinished() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isEnableShowGameView = true;
					}
				});
			}
		});
		// The splash is added only when a release will happen; otherwise the worker opens the gate
		// itself.
		if (isNeedRelease())
			gameLayout.addView(mEnergySplashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));


		EglsFloateInput.getInstance().init(activity);

		EglsFloateMedia.getInstance().init(activity);

	}

	/**
	 * Removes the splash from the layout and reveals the GL view; this must run on the UI thread.
	 */
	private void showGameView() {
		if (mEnergySplashView != null) {
			mEnergySplashView.setVisibility(View.GONE);
			gameLayout.removeView(mEnergySplashView);
		}
		if (null != gameView) {
			gameView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows a non-cancelable dialog whose OK exits the game and whose cancel only dismisses it.
	 */
	private void showExitDialog(final Activity activity) {
		String titleTalk = GameSupport.getInstance().getApplication().getString(R.string.egls_agm_text_tip);
		String infoTalk = GameSupport.getInstance().getApplication().getString(R.string.egls_agm_talk_exitgame);
		String okTalk = GameSupport.getInstance().getApplication().getString(com.meltalix.support.R.string.igame_support_dialog_text_2);
		String cancelTalk = GameSupport.getInstance().getApplication().getString(com.meltalix.support.R.string.igame_support_dialog_text_3);
		GameDialog.Builder builder = new GameDialog.Builder(activity);
		builder.setTitle(titleTalk);
		builder.setMessage(infoTalk);
		builder.setCancelable(false);
		builder.setPositiveButton(okTalk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exitGame();
			}
		});
		builder.setNegativeButton(cancelTalk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		GameDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Pushes device, app and locale values into the native cache before the library loads;
	 * uploadNativeCache later sends them. Any exception stops the remaining keys from being set.
	 */
	private void initNativeCache() {
		try {
			BeldeTixNativeHelper.setNativeCache("macAddress",
					GameSettings.deviceSerialNumber + GameSettings.deviceUniqueNumber);
			BeldeTixNativeHelper.setNativeCache("platform", "");
			BeldeTixNativeHelper.setNativeCache("platformDevice", GameSettings.deviceModel);

			BeldeTixNativeHelper.setNativeCache("platformVersion", GameSettings.deviceVersion);
			BeldeTixNativeHelper.setNativeCache("uid", AppUtil.getUniqueNumber());
			BeldeTixNativeHelper.setNativeCache("wifi", getWifiStateStr(GameSupport.getInstance().getApplication()));
			BeldeTixNativeHelper.setNativeCache("path", GameSettings.externalFileDir);
			BeldeTixNativeHelper.setNativeCache("serial", Build.SERIAL+"");
			BeldeTixNativeHelper.setNativeCache("sdkVersion", GameSettings.sdkVersion);
			BeldeTixNativeHelper.setNativeCache("appId", GameSettings.appId);
			BeldeTixNativeHelper.setNativeCache("platformTotalMemory",  GameSettings.deviceTotalRAM+"");
			BeldeTixNativeHelper.setNativeCache("platformAvailableMemory",  GameSettings.deviceAvailableRAM+"");
			BeldeTixNativeHelper.setNativeCache("platformCPU",  GameSettings.deviceCoreModel);
			BeldeTixNativeHelper.setNativeCache("platformCPUMaxFreq",  GameSettings.deviceCPUMaxFreq+"");
			BeldeTixNativeHelper.setNativeCache("platformCoreNum", GameSettings.deviceCoreNum+"");
			BeldeTixNativeHelper.setNativeCache("platformGPUMaxFreq", GameSettings.deviceGPUMaxFreq+"");
			BeldeTixNativeHelper.setNativeCache("platformVirtualBarSize", GameSettings.deviceVirtualBarSize+"");
			BeldeTixNativeHelper.setNativeCache("isEnableUseGoogleObb", BeldeTixBase.googleObbEnable+"");
			BeldeTixNativeHelper.setNativeCache("platformIsRoot", AppUtil.isRootSystem()+"");
			BeldeTixNativeHelper.setNativeCache("platformLocale", GameSettings.locale);
			// defaultLanguageIndex is the position of the locale among the AGMGameLocale values;
			// when there is no match, the key is not set.
			for(int i = 0; i < BeldeTixBase.AGMGameLocale.values().length; i++) {
				if (GameSettings.locale.equals(BeldeTixBase.AGMGameLocale.values()[i].toString())) {
					BeldeTixNativeHelper.setNativeCache("defaultLanguageIndex",i+"");
					break;
				}
			}
			BeldeTixNativeHelper.setNativeCache("platformIsEmulator", AppUtil.isEmulator()+"");
			// Logging is on when LogUtil is enabled, otherwise when user prop LogPrint is "1",
			// otherwise when EGLS_DEBUG_MODE meta data is 1.
			if (LogUtil.enable) {
				BeldeTixNativeHelper.setNativeCache("log", "true");
			} else {
				String logSwitch = BeldeTixProp.getUserPropValue(false, "LogPrint");
				if (logSwitch.equals("1"))
					BeldeTixNativeHelper.setNativeCache("log", "true");
				else {
					int eglsDebugMode = AppUtil
							.getAppMeta(GameSupport.getInstance().getApplication()).getInt("EGLS_DEBUG_MODE", 0);

					if (eglsDebugMode == 1)
						BeldeTixNativeHelper.setNativeCache("log", "true");
					else
						BeldeTixNativeHelper.setNativeCache("log", "false");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a non-cancelable dialog to the UI thread, so the worker thread can call it. Its OK
	 * marks the native library unloaded and exits.
	 */
	private void showForbiddenDialog(final Activity activity, final String info) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				String titleTalk = activity.getString(R.string.egls_agm_text_tip);
				String okTalk = GameSupport.getInstance().getApplication().getString(com.meltalix.support.R.string.igame_support_dialog_text_2);
				GameDialog.Builder builder = new GameDialog.Builder(activity);
				builder.setTitle(titleTalk);
				builder.setMessage(info);
				builder.setCancelable(false);
				builder.setPositiveButton(okTalk, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BeldeTixNativeHelper.setLoaded(false);
						exitGame();
					}
				});
				GameDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	/**
	 * Builds the cached list of non-system apps on first use or when forced; later calls return
	 * the same list object.
	 */
	private List<ThirdApp> getInstalledAppInfoList(Context context, boolean isForceRelist) {
		if (mThirdAppList == null || isForceRelist) {
			mThirdAppList = new ArrayList<ThirdApp>();
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				// Flag value 1 is ApplicationInfo.FLAG_SYSTEM; updated system apps also carry it,
				// so they are skipped as well.
				PackageInfo packageInfo = packages.get(i);
				// skip system apps
				if ((packageInfo.applicationInfo.flags & 1) <= 0) {
					ThirdApp app = new ThirdApp();
					app.setLabelName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
					app.setPackageName(packageInfo.applicationInfo.packageName);
					app.setVersionCode("" + packageInfo.versionCode);
					app.setVersionName(packageInfo.versionName);
					mThirdAppList.add(app);
				}
			}
		}
		return mThirdAppList;
	}

	/**
	 * Reacts to battery, connectivity, window-size and gyroscope broadcasts by updating native
	 * state or the floating input.
	 */
	private class AGMHelperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int state_percent = -1;
				int level = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				if (level >= 0 && scale > 0) {
					// Percent is level*100/scale with integer division, for example level 3 of
					// scale 5 gives 60. It stays -1 when either extra is missing.
					state_percent = (level * 100) / scale;
				}
				int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
				if (status == BatteryManager.BATTERY_STATUS_CHARGING)
					BeldeTixNativeHelper.setNativeCache("batteryState", "charging");
				else
					BeldeTixNativeHelper.setNativeCache("batteryState", state_percent + "");

				BeldeTixNativeHelper.uploadNativeCache();
			} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Connectivity changes reach the host as command 3969.
				onCommand(mActivity, "3969");
			} else if (intent.getAction().equals("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED")) {
				int windowRootWidth = intent.getIntExtra("windowRootWidth", 0);
				int windowRootHeight = intent.getIntExtra("windowRootHeight", 0);
				int windowDisplayWidth = intent.getIntExtra("windowDisplayWidth", 0);
				int windowDisplayHeight = intent.getIntExtra("windowDisplayHeight", 0);
				// New window metrics resize the floating input overlay.
				EglsFloateInput.getInstance().reset(mActivity, windowRootWidth, windowRootHeight, windowDisplayWidth, windowDisplayHeight);
			} else if (intent.getAction().equals("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE")) {
				float angularVelocityX = intent.getFloatExtra("angularVelocityX", 0);
				float angularVelocityY = intent.getFloatExtra("angularVelocityY", 0);
				float angularVelocityZ = intent.getFloatExtra("angularVelocityZ", 0);
				BeldeTixNativeHelper.nativeSetGyro(angularVelocityX, angularVelocityY, angularVelocityZ);
			}
		}
	}

	/**
	 * Swallows message 2 and leaves every other message to Handler's default handling.
	 */
	private static class AGMHelperHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
	
	private static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length);
		String tmp = "";
		for (byte b1 : b) {
			tmp = Integer.toHexString(b1 & 0XFF);
			if (tmp.length() == 1) {
				sb = sb.append("0").append(tmp);
			} else {
				sb = sb.append(tmp);
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		return String.valueOf(sb);
	}

	/**
	 * Combined share: with an existing image file it sends the image plus subject and text, and
	 * with an empty path it sends plain text.
	 */
	private static void agmShare(String dialogTitle, String subject, String text, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath != null && !imgPath.equals("")) {
			File file = new File(imgPath);
			if (file != null && file.exists() && file.isFile()) {
				intent.setType("image/*");
				Uri u = getFileUri(file);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		else 
			intent.setType("text/plain");	
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GameSupport.getInstance().getApplication().startActivity(Intent.createChooser(intent, dialogTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static void shareText(String dialogTitle, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		GameSupport.getInstance().getApplication().startActivity(Intent.createChooser(intent, dialogTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Shares only the image, and does nothing when the path is not an existing file.
	 */
	private static void shareImage(String dialogTitle, String imgPath) {
		Intent intent = new Intent();
		File f = new File(imgPath);

		if (f != null && f.exists() && f.isFile()) {
			Uri u = getFileUri(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, u);
			intent.setType("image/*");
			GameSupport.getInstance().getApplication().startActivity(Intent.createChooser(intent, dialogTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * Builds the same intents as share without starting them. Type 2 returns null when the image
	 * file is missing, and unknown types return an empty intent.
	 */
	private static Intent getShareIntent(int shareType, String struTitle, String struCon, String struPic) {
		Intent it = new Intent();
		switch (shareType) {
		case 1:
			it = new Intent(Intent.ACTION_SEND);
			it.setType("text/plain");
			it.putExtra(Intent.EXTRA_SUBJECT, struTitle);
			it.putExtra(Intent.EXTRA_TEXT, struCon);
			break;
		case 2:
			it = new Intent();
			File f = new File(struPic);
			if (f != null && f.exists() && f.isFile()) {
				Uri u = getFileUri(f);
				it.putExtra(Intent.EXTRA_STREAM, u);
				it.setAction(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_STREAM, u);
				it.setType("image/*");
			} else {
				it = null;
			}
			break;
		case 3:
			it = new Intent(Intent.ACTION_SEND);
			if (struPic != null && !struPic.equals("")) {
				File file = new File(struPic);
				if (file != null && file.exists() && file.isFile()) {
					it.setType("image/*");
					Uri u = getFileUri(file);
					it.putExtra(Intent.EXTRA_STREAM, u);
				}
			}
			else 
				it.setType("text/plain");	
			it.putExtra(Intent.EXTRA_SUBJECT, struTitle);
			it.putExtra(Intent.EXTRA_TEXT, struCon);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		default:
			break;
		}
		return it;
	}

	/**
	 * 1 shares text, 2 an image, and 3 both; any other type does nothing.
	 */
	public static void share(int shareType, String dialogTitle, String subject, String text, String imgPath) {
		switch (shareType) {
		case 1:
			shareText(dialogTitle, subject, text);
			break;
		case 2:
			shareImage(dialogTitle, imgPath);
			break;
		case 3:
			agmShare(dialogTitle, subject, text, imgPath);
			break;
		}

	}
	
	/**
	 * Version of the released data, read from version.prop in the external dir and packed by
	 * makeVersionInteger.
	 */
	public int getSDVersionCode() {
		return makeVersionInteger(BeldeTixProp.getVersionPropValue(false, "version"));
	}
	
	/**
	 * Copies asset version0.prop to versiontemp.prop in the external dir and reads it back; any
	 * failure gives 0.
	 */
	public  int getAssetsVersionCode() {
		try {
			InputStream sourceInputStream = BeldeTixHelper.getInstance().getAssetManager().open("version0.prop");
			if (sourceInputStream != null) {
				String versionPropTempPath = GameSettings.externalFileDir + File.separator + "versiontemp.prop";
				FileUtil.saveInputStreamToFile(sourceInputStream, versionPropTempPath, false, false);
				return makeVersionInteger(BeldeTixProp.getVersionTempPropValue(false, "version"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return makeVersionInteger("0");
	}

	/**
	 * Runs only when game.prop is absent from the external dir. The game.prop asset is written
	 * first, then game0.prop, when present, is written to the same target.
	 */
	public static void resetGamePropFile() {
		File gamePropFile = new File(GameSettings.externalFileDir + File.separator + "game.prop");
		if (gamePropFile.exists()) return;

		try {
			InputStream sourceInputStream = BeldeTixHelper.getInstance().getAssetManager().open("game.prop");
			if (sourceInputStream != null) {
				FileUtil.saveInputStreamToFile(sourceInputStream, GameSettings.externalFileDir + File.separator + "game.prop", false, false);
			}
		} catch (IOException e) {}

		try {
			InputStream sourceInputStream = BeldeTixHelper.getInstance().getAssetManager().open("game0.prop");
			if (sourceInputStream != null) {
				FileUtil.saveInputStreamToFile(sourceInputStream, GameSettings.externalFileDir + File.separator + "game.prop", false, false);
			}
		} catch (IOException e) {}
	}

	/**
	 * Deletes every file listed by FileUtil.getFilesInDir except user.prop and names containing
	 * .roledata. The return value reflects only the last delete attempted, and false when nothing
	 * was deleted.
	 */
	public static boolean cleanDirWithoutUserProp(String sPath) {
		LogUtil.d("AGMFileUtil -> cleanDirWithoutUserProp");

		boolean result = false;
		try {
			ArrayList<File> fileList = new ArrayList<>();
			FileUtil.getFilesInDir(fileList, sPath);

			for(int i = 0; i < fileList.size(); i++) {
				File file = fileList.get(i);
				String strFileName = file.getName();
				if (!strFileName.equals("user.prop")&&!(strFileName.contains(".roledata"))) {
					result = file.delete();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getWifiStateStr(Context context) {
		if (isWifiConnected(context))
			return "true";
		else
			return "false";
	}

	/**
	 * True only when there is an active network and its type is Wi-Fi.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getFreeAccount() {
		return AppUtil.getUniqueNumber();
	}

	/**
	 * Opens the URL in whatever activity handles it; errors such as no matching app are printed.
	 */
	public static void openURL(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GameSupport.getInstance().getApplication().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs the archive only when its versionCode is higher than the installed one, then exits.
	 * An archive that cannot be parsed is ignored.
	 */
	public static void updateApk(String filePath) {
		try {
			PackageManager pm = GameSupport.getInstance().getApplication().getPackageManager();
			PackageInfo newerPi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
			if (newerPi == null)
				return;

			PackageInfo currentPi = pm.getPackageInfo(GameSettings.packageName, 0);
			if (newerPi.versionCode > currentPi.versionCode) {
				installAPK(filePath);
				getInstance().exitGame();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a content URI with read permission granted, so the installer can open the file.
	 */
	public static void installAPK(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getFileUri(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		GameSupport.getInstance().getApplication().startActivity(intent);
	}

	/** The file as a content URI of the manifest's file provider, which other apps may be granted. */
	private static Uri getFileUri(File file) {
		Context context = GameSupport.getInstance().getApplication();
		// FileProvider throws IllegalArgumentException when the file lies outside the paths
		// configured for this authority.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	
	/**
	 * Rebuilds one file from numbered asset parts appended in order into the same relative path
	 * under externalFileDir. tryCount limits the retries when the result is empty.
	 */
	public static void copyAssetsFileToExternalFileDir(String assetsFilePath, int partCount, int tryCount) throws IOException {
		// Split on backslash: leading segments form the parent folder, so maps\city.dat gives
		// parent maps/ and file city.dat. Forward-slash paths stay as one segment.
		String [] pathGroup = assetsFilePath.split("\\\\");
		String parentPath = "";
		for(int i = 0 ; i < pathGroup.length - 1 ; i++){
			if(pathGroup[i].length() > 0){
				parentPath += pathGroup[i] + File.separator;
			}
		}

		String fileName = pathGroup[pathGroup.length-1];
		String[] nameArray = fileName.split("\\.");
		// A name without an extension is logged and skipped, because part names are built around
		// the extension.
		if(nameArray.length < 2){
			LogUtil.e("assetsFilePath = "+assetsFilePath);
			return;
		}

		String outputFile = GameSettings.externalFileDir + File.separator + parentPath + fileName;

		// the file is stored in numbered parts that are appended in order
		for (int i = 0; i < partCount; i++) {
			try {
				// Part names put the index before the first extension, for example city0.dat,
				// city1.dat and city2.dat for a count of 3. A name like a.tar.gz names its parts
				// a0.tar and so on.
				String name = parentPath + nameArray[0] + i + "." + nameArray[1];
				InputStream sourceInputStream = BeldeTixHelper.getInstance().getAssetManager()
						.open(name);
				if (sourceInputStream != null) {
					FileUtil.saveInputStreamToFile(sourceInputStream,
							outputFile, true, false);
				}
			} catch (Exception e) {
				// A missing part aborts the whole copy; prepareResources treats that as a release
				// failure.
				throw new IOException("Failed copying part " + i + " of " + assetsFilePath, e);
			}
		}

		// verifying the file
		File outFile = new File(outputFile);
		// An empty result is retried tryCount more times, so a value of 3 allows up to four
		// attempts in all.
		if (outFile.exists()) {
			FileInputStream in = new FileInputStream(outFile);
			if (in.available() == 0) {
				in.close();
				if (tryCount > 0) 
					copyAssetsFileToExternalFileDir(assetsFilePath, partCount, tryCount - 1);
				else
					System.out.println("error at file:" + outFile.getAbsolutePath());
			} else
				in.close();
		}
	}
}
