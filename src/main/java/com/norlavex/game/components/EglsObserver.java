/*
 * Watches the device's external image store and, while the game is active, hands the newest camera
 * or screenshot image to a handler whenever the image count grows. onResume records the current
 * count and enables handling, onStop disables it, and onChange compares a fresh count against the
 * stored one before scanning. The count field is shared by onResume and onChange, so calling
 * onResume first sets the baseline; without it the first change compares against zero.
 */
package com.norlavex.game.components;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.norlavex.game.bean.ThirdMedia;

import java.util.Locale;

public class EglsObserver extends ContentObserver {
    private Context mContext;
    private Handler mHandler;
    /**
     * Starts true, so changes are handled even before onResume is first called.
     */
    private boolean isEnterGame = true;
    /**
     * Baseline image count; onChange acts only when the current count exceeds it.
     */
    private int count = 0;
    private int messageCode;
    private boolean isGetMedia,isSetScreenshot,isSetDCIM;
    private ThirdMedia screenshotAgmMedia,dcimAgmMedia;
    public EglsObserver(Context context, Handler handler,int messageCode) {
        super(handler);
        this.mContext = context;
        this.mHandler = handler;
        this.messageCode = messageCode;
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        /*只在图片数量增加时处理*/
        isGetMedia = false;
        isSetScreenshot = false;
        isSetDCIM = false;
        ThirdMedia media = null;
        screenshotAgmMedia = null;
        dcimAgmMedia = null;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (isEnterGame){
            // Sorting by _ID descending puts the newest rows first, so the first match in each
            // category is the latest image.
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, MediaStore.MediaColumns._ID  +" desc");
            if (cursor != null){
                if (cursor.getCount() > count) {
                    // The baseline is raised before scanning, so the same rows do not trigger a
                    // second message.
                    count = cursor.getCount();
                    while(cursor.moveToNext()){
                        //获取图片的路径
                        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        // DCIM is tested first, so a path containing both "dcim" and "screenshots"
                        // becomes the camera candidate; once that candidate is set, later DCIM
                        // paths fall through to the screenshot tests.
                        if (!isSetDCIM && data.toLowerCase(Locale.getDefault()).contains("dcim")){//相机路径
                            setDCIM(cursor,data);
                            continue;
                        }
                        if (!isSetScreenshot && data.toLowerCase(Locale.getDefault()).contains("screenshots")){//截屏目录
                            setScreenshot(cursor,data);
                            continue;
                        }
                        // Repeated matches are harmless because setScreenshot keeps only its first
                        // candidate.
                        if (data.toLowerCase(Locale.getDefault()).contains("截屏")){//截图
                            setScreenshot(cursor,data);
                        }
                    }
                    cursor.close();
                    // With no screenshot path, the camera candidate is chosen, which may itself be
                    // null.
                    if (!isGetMedia && (!(screenshotAgmMedia != null && screenshotAgmMedia.getData().length() > 0))){
                        media = dcimAgmMedia;
                        isGetMedia = true;
                    }
                    // With no camera path, the screenshot candidate is chosen.
                    if (!isGetMedia && (!(dcimAgmMedia != null && dcimAgmMedia.getData().length() > 0))){
                        media = screenshotAgmMedia;
                        isGetMedia = true;
                    }
                    if (!isGetMedia && (screenshotAgmMedia.getData().length()>0 && dcimAgmMedia.getData().length()>0)){
                        // With both present, the higher _ID wins: screenshot id 120 against camera
                        // id 118 sends the screenshot.
                        media = screenshotAgmMedia.getId()>dcimAgmMedia.getId()?screenshotAgmMedia:dcimAgmMedia;
                        isGetMedia = true;
                    }
                    if (this.mHandler != null){//async send
                        // The message object is the chosen ThirdMedia, or null when neither
                        // category matched.
                        this.mHandler.obtainMessage(messageCode, media).sendToTarget();
                    }
                }else {
                    cursor.close();
                }
            }
        }

    }

    public void onResume() {
        isEnterGame = true;
        /*获取所有图片的数量*/
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Only the row count is used here, so the sort column has no effect on the result.
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, MediaStore.MediaColumns.DATA +" desc");
            if (cursor!=null){
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            // On failure the earlier baseline is kept.
            e.printStackTrace();
        }
    }

    public void onStop() {
        isEnterGame = false;
    }

    //截屏
    private void setScreenshot(Cursor cursor, String data) {
        if (!isSetScreenshot){
            screenshotAgmMedia = new ThirdMedia();
            screenshotAgmMedia.setData(data);

            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            screenshotAgmMedia.setDisplayName(displayName);

            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            screenshotAgmMedia.setId(id);

            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
            screenshotAgmMedia.setDateAdded(dateAdded);

            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            screenshotAgmMedia.setMimeType(mimeType);
            isSetScreenshot = true;
        }
    }
    //相机拍照
    private void setDCIM(Cursor cursor, String data) {
        if (!isSetDCIM){
            dcimAgmMedia = new ThirdMedia();
            dcimAgmMedia.setData(data);

            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            dcimAgmMedia.setDisplayName(displayName);

            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            dcimAgmMedia.setId(id);

            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
            dcimAgmMedia.setDateAdded(dateAdded);

            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            dcimAgmMedia.setMimeType(mimeType);
            isSetDCIM = true;
        }
    }
}
