package com.norlavex.game.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.norlavex.game.bean.BeldeTixLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ClassName：BeldeTixLogService
 * Description：程序运行日志收集
 */
public class BeldeTixLogService extends Service {

    /**
     * All log state is static, so it is shared by every instance and every LogRunnable. lastLog
     * holds the HTML history that goes out in each broadcast, its newest lines up to
     * MAX_LOG_LENGTH characters.
     */
    private static final int MAX_LOG_LENGTH = 64 * 1024;
    private static String lastLog = "";
    private static String currentLog = "";
    private BeldeTixLog mBeldeTixLog = null;
    private static boolean isGetLogThreadRunning = false;
    private static final boolean isForceClose = true;
    /**
     * Set from outside to ask for a clear; the reader thread sets it back to false once the clear
     * is done.
     */
    public static boolean isStartClean = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it has been killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills mBeldeTixLog from one logcat line. The first six non-empty tokens become date, time,
     * pid, tid, level and tag, and the rest is the message. Fields not found stay null. Example:
     * "01-02 10:00:00.123 1234 5678 D Tag: hi there" gives type "D" and content "[D]hi there".
     */
    private void makeLog(String log, BeldeTixLog mBeldeTixLog) {

        StringBuffer sb = new StringBuffer();
        String[] logs = new String[6];

        // 去掉空格部分
        String[] strArray = null;
        // Splitting on single whitespace characters leaves empty tokens wherever spaces repeat, so
        // i counts tokens while j counts only the filled fields.
        strArray = log.split("\\s");

        if (strArray != null && strArray.length > 0) {
            int i = 0;
            int j = 0;
            for (; i < strArray.length; i++) {
                if (!TextUtils.isEmpty(strArray[i])) {
                    logs[j] = strArray[i];
                    if (j == 5) {
                        break;
                    }
                    j++;
                }
            }
            // 未找到全部六个字段时, 以已找到的字段数作为内容起点
            int end = i < strArray.length ? i : j;
            mBeldeTixLog.setLogDate(logs[0]);
            mBeldeTixLog.setLogTime(logs[1]);
            mBeldeTixLog.setLogPid(logs[2]);
            mBeldeTixLog.setLogTid(logs[3]);
            mBeldeTixLog.setLogType(logs[4]);
            mBeldeTixLog.setLogTag(logs[5]);

            // 合并内容部分, 包括一些未处理好的TAG
            for (int k = end + 1; k < strArray.length; k++) {
                // Every token gets a trailing space, and the last one is removed below. The colon
                // is removed before the space, so ": hi" becomes "hi". Content of a single
                // character is left as it is.
                sb.append(strArray[k] + " ");
            }
            // 去掉最后一个空格
            if (sb.length() > 1)
                sb.deleteCharAt(sb.length() - 1);
            // 去掉开始的冒号
            if (sb.length() > 1 && sb.charAt(0) == ':')
                sb.deleteCharAt(0);
            // 去掉开始的第一个空格
            if (sb.length() > 1 && sb.charAt(0) == ' ')
                sb.deleteCharAt(0);

            // The content is prefixed with the level just parsed, e.g. "[E]".
            mBeldeTixLog.setLogContent("[" + mBeldeTixLog.getLogType() + "]" + sb.toString());

        }
    }

    /**
     * Reads logcat output for one pid. After every matching line it broadcasts the accumulated,
     * color-coded log.
     */
    private class LogRunnable implements Runnable {

        private Process mProcess;
        private BufferedReader mReader;
        private String[] mCmd = null;
        private String mPid;

        public LogRunnable(String pid) {
            mPid = pid;
            // logcat's --pid needs Android 7, so it reads every process and the loop keeps this pid.
            mCmd = new String[]{"logcat", "*:v"};
        }

        public void run() {
            try {
                // One bean is reused for every line; makeLog overwrites all six fields each time.
                mBeldeTixLog = new BeldeTixLog();
                mProcess = Runtime.getRuntime().exec(mCmd);
                mReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 1024);
                String line = null;
                while ((line = mReader.readLine()) != null) {
                    // 清理显示层的数据
                    if (isStartClean) {
                        // A pending clear consumes the current line: the history is emptied, an
                        // empty log is broadcast and the line itself is dropped.
                        lastLog = "";
                        Intent intentClear = new Intent("com.norlavex.agm.ACTION_RECEIVER_WATCHER_LOG");
                        intentClear.putExtra("status", 0);
                        intentClear.putExtra("currentLog", lastLog);
                        sendBroadcast(intentClear);
                        isStartClean = false;
                        continue;
                    }
                    if (line.length() == 0 || line.equals("null")) {
                        continue;
                    }
                    // Only lines that contain the pid are parsed and added to the history.
                    if (line.contains(mPid)) {
                        makeLog(line, mBeldeTixLog);

                        if (mBeldeTixLog.getLogType().equals("D")) {
                            currentLog = "<font color='#0066cc'>" + mBeldeTixLog.getLogContent() + "</font><br>";
                        } else if (mBeldeTixLog.getLogType().equals("E")) {
                            currentLog = "<font color='#ff0000'>" + mBeldeTixLog.getLogContent() + "</font><br>";
                        } else if (mBeldeTixLog.getLogType().equals("V")) {
                            currentLog = "<font color='#696969'>" + mBeldeTixLog.getLogContent() + "</font><br>";
                        } else if (mBeldeTixLog.getLogType().equals("I")) {
                            currentLog = "<font color='#009900'>" + mBeldeTixLog.getLogContent() + "</font><br>";
                        } else if (mBeldeTixLog.getLogType().equals("W")) {
                            currentLog = "<font color='#ff9900'>" + mBeldeTixLog.getLogContent() + "</font><br>";
                        } else {
                            currentLog = "<font color='#009900'>" + mBeldeTixLog.getLogContent() + "</font><br>";
                        }

                        // 处理过后的数据存储
                        lastLog += currentLog;
                        // Past MAX_LOG_LENGTH the oldest lines are dropped, so the history that
                        // each broadcast carries stays within what a broadcast can take.
                        if (lastLog.length() > MAX_LOG_LENGTH) {
                            lastLog = lastLog.substring(lastLog.indexOf("<br>", lastLog.length() - MAX_LOG_LENGTH) + 4);
                        }

                        // Each broadcast carries the history, not just the new line, and only
                        // this app receives it.
                        Intent intentSend = new Intent("com.norlavex.agm.ACTION_RECEIVER_WATCHER_LOG");
                        intentSend.setPackage(getPackageName());
                        intentSend.putExtra("status", 0);
                        intentSend.putExtra("currentLog", lastLog);
                        sendBroadcast(intentSend);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The process is destroyed before the reader is closed. Both fields are then
                // nulled so the runnable keeps no dead handles.
                if (mProcess != null) {
                    mProcess.destroy();
                    mProcess = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mReader = null;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
