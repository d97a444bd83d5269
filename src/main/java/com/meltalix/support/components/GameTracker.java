/*
 * Queues analytics events in a local SQLite table and uploads them in batches. trackEvent stores
 * each event on the thread pool and sends a batch as soon as 10 are waiting; otherwise a 30-second
 * countdown sends whatever is waiting. reportEventData builds the JSON body into the shared static
 * event array, sendEventNotify encrypts, gzips and POSTs it, and ClearEventData deletes the sent
 * rows on success and restarts the countdown. The isReportting flag keeps a second batch from
 * starting while one is in flight. onCreate must supply the context first, since every background
 * job returns early without it.
 */
package com.meltalix.support.components;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.CountDownTimer;

import com.meltalix.support.appsflyer.AppsFlyerHelper;
import com.meltalix.support.base.Constants;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.db.SupportDBManager;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.utils.RSAUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTracker {
	private static Context mContext;
	/**
	 * Batch size: trackEvent reports only when exactly this many rows come back, so 9 stored
	 * events wait for the timer.
	 */
	private static final int reportMax = 10;
	private static boolean isReportting;
	/**
	 * Holds the batch being sent; ClearEventData reads it back to know which rows to delete.
	 */
	private static JSONArray mEventArray = new JSONArray();
	/**
	 * Runs for 30 s in 1 s ticks; the ticks only set and check state, and the upload happens in
	 * onFinish.
	 */
	private static CheckStateCDT mCheckStateCDT = new CheckStateCDT(30*1000,1000);

	/**
	 * Sets up GameSupport with the EGLS SDK type and a fixed version string, then AppsFlyer.
	 */
	public static void initApplication(Application app) {
		GameSupport.getInstance().initApplication(app, Constants.SdkType.EGLS.ordinal(), "4.9.0");
		AppsFlyerHelper.getInstance().initApplication(app);
	}

	public static AppsFlyerHelper getAppsFlyerHelper() {
		return AppsFlyerHelper.getInstance();
	}

	public static void onCreate(Context context) {
		mContext = context;
		if (!mCheckStateCDT.isStarted()){
			mCheckStateCDT.start();
		}
	}

	private static class CheckStateCDT extends CountDownTimer {

		/**
		 * Set on the first tick, not by start, so it stays false for about a second after start
		 * and is cleared on cancel or finish.
		 */
		private boolean isStarted = false;

		public CheckStateCDT(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public boolean isStarted(){
			return isStarted;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isStarted = true;
			// An upload in progress stops the countdown; ClearEventData restarts it once the batch
			// is cleared.
			if (isReportting){
				isStarted = false;
				cancel();
			}
		}

		@Override
		public void onFinish() {
			if (isStarted){
				isStarted = false;

				// Database and network work is handed to the thread pool rather than run in the
				// timer callback.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if(mContext == null) {
							return;
						}
						SupportDBManager manager = new SupportDBManager(mContext, "igame_event.db", "EVENT");

						Cursor cursor = manager.getTopEvents(reportMax);
						// Sends up to reportMax events however few are stored; reportEventData
						// closes the cursor.
						reportEventData(cursor);
						
						manager.closeDB();
					}
				};
				GameThreadPoolManager.getIntance().execute(runnable);
			}
		}
	}

	public static void trackEvent(final String eventName, final String eventData) {
		LogUtil.d("eventName = " + eventName + ",eventData = " + eventData);
		if (FormatUtil.isEmpty(eventName)) {
			return;
		}
		// Starts the countdown if it is not running, so a partial batch is sent within about 30
		// seconds.
		if (!mCheckStateCDT.isStarted()){
			mCheckStateCDT.start();
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(mContext == null) {
					return;
				}
				SupportDBManager manager = new SupportDBManager(mContext, "igame_event.db", "EVENT");

				String data = eventData;
				// Empty or missing data is stored as an empty string.
				if (FormatUtil.isEmpty(data)) {
					data = "";
				}
				long timestamp = System.currentTimeMillis();
				manager.eventReplace(eventName, data, timestamp);

				Cursor cursor = manager.getTopEvents(reportMax);
				// A full batch is sent at once; otherwise the cursor is closed here, because
				// reportEventData, which closes it, is not called.
				if (cursor.getCount() == reportMax) {
					reportEventData(cursor);
				} else {
					cursor.close();
				}
				
				manager.closeDB();
			}
		};
		GameThreadPoolManager.getIntance().execute(runnable);
	}

	private static void reportEventData(Cursor cursor) {
		// Only one report at a time. A second caller just logs and closes its cursor.
		if (!isReportting){
			if (cursor != null) {
				try{
					isReportting = true;
					LogUtil.d("cursor count = " + cursor.getCount());
					// Nothing stored: the flag is cleared and the countdown restarted, so the
					// table keeps being polled.
					if (cursor.getCount() == 0){
						isReportting = false;
						if (!mCheckStateCDT.isStarted()){
							mCheckStateCDT.start();
						}
						return;
					}

					JSONObject json = new JSONObject();
					json.put("package", GameSettings.packageName);
					json.put("mac", AppUtil.getUniqueNumber());
					json.put("sdkVersion", GameSettings.sdkVersion);
					json.put("clientVersion", AppUtil.getVersionName());
					json.put("device", AppUtil.getModelName());
					json.put("platform", "Android");
					json.put("platformVersion", AppUtil.getPlatformVersion());

					// Rows are copied into the array only when no earlier batch is still held
					// there.
					if (mEventArray.length() == 0 ){
						if (cursor.moveToFirst()) {
							do {
								JSONObject event = new JSONObject();
								event.put("timestamp", cursor.getString(cursor.getColumnIndex("event_time")));
								event.put("key", cursor.getString(cursor.getColumnIndex("event_name")));
							
								String eventData = cursor.getString(cursor.getColumnIndex("event_data"));
								if (FormatUtil.isEmpty(eventData)) {
									eventData = "";
								}
								
								event.put("value", eventData);
								mEventArray.put(event);
							} while (cursor.moveToNext());
						}

						json.put("events", mEventArray);
						LogUtil.d("eventJson = " + json.toString());

						sendEventNotify(json.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isReportting = false;
				} finally {
					cursor.close();
				}
			} else {
				LogUtil.e("cursor is null");
			}
		}else{
			LogUtil.d("reportting");
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static void sendEventNotify(String eventJson){
		if (isReportting && mEventArray.length() > 0){

			HttpURLConnection connection = null;
			try{
				// The JSON is first RSA-encrypted with the track key, and the ciphertext is then
				// gzipped to match the Content-Encoding header set below.
				byte[] encrypted = RSAUtil.encryptByPublicKeyForSpilt(eventJson.getBytes(), GameSettings.trackKey.getBytes(), true);

				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(bao);

				gzip.write(encrypted);
				gzip.close();

				String url = GameSettings.reportUrl;
				LogUtil.d("url = " + url + "/report");
				connection = (HttpURLConnection) new URL("http://"+url+"/report").openConnection();

				connection.setRequestProperty("Content-Type","application/oct-stream");
				connection.setRequestProperty("Content-Encoding", "gzip");
				connection.setRequestProperty("appId",GameSettings.appId);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");

				connection.getOutputStream().write(bao.toByteArray());
				bao.close();
				int responseCode = connection.getResponseCode();
				LogUtil.d("responseCode = " + responseCode);
				// Cleared before ClearEventData so the timer it restarts can start a new batch.
				isReportting = false;
				// Only an HTTP 200 deletes the sent rows; any other code or an exception keeps
				// them for a later batch.
				if (responseCode == HttpURLConnection.HTTP_OK){
					ClearEventData(true);
				}else{
					ClearEventData(false);
				}
			}catch(ProtocolException e){
				LogUtil.e("e = " + e.getMessage());
				isReportting = false;
				ClearEventData(false);
			}catch(MalformedURLException e){
				LogUtil.e("e = " + e.getMessage());
				isReportting = false;
				ClearEventData(false);
			}catch(IOException e){
				LogUtil.e("e = " + e.getMessage());
				isReportting = false;
				ClearEventData(false);
			}catch (Exception e){
				LogUtil.e("e = " + e.getMessage());
				isReportting = false;
				ClearEventData(false);
			}finally{
				if (connection != null){
					connection.disconnect();
				}
				isReportting = false;
			}
		}
	}

	private static void ClearEventData(boolean isSuccess){
		if (mEventArray.length()>0){
			if(mContext == null) {
				return;
			}
			SupportDBManager manager = new SupportDBManager(mContext, "igame_event.db", "EVENT");
			try{
				// Walks backwards so that each remove(i) leaves the indices still to visit
				// unchanged.
				for (int i = mEventArray.length()-1; i >= 0; i--){
					if (isSuccess){
						JSONObject event = (JSONObject) mEventArray.get(i);
						String key = event.optString("key", "");
						String timeStamp = event.optString("timestamp", "");
						// Rows are matched by event name and timestamp string, both as read from
						// the table.
						manager.eventDelete(key,timeStamp);
					}
					mEventArray.remove(i);
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
			manager.closeDB();
			if (!mCheckStateCDT.isStarted()){
				mCheckStateCDT.start();
			}
		}
	}

	/**
	 * Always reports not ready, as does isAdjustReady.
	 */
	public static boolean isIgawReady() {
		return false;
	}

	public static boolean isAdjustReady() {
		return false;
	}

}
