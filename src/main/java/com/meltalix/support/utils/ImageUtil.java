/*
 * Fetches images through StringUtil.download on GameThreadPoolManager's pool and inserts local
 * image files into the MediaStore gallery. Loading reports back through OnLoadImageCallback;
 * failures are only logged.
 */
package com.meltalix.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.meltalix.support.components.GameThreadPoolManager;

import java.io.File;
import java.io.IOException;

/** Images loaded from the network or saved to the gallery. */
public class ImageUtil {
    public interface OnLoadImageCallback {
        void onLoaded(Bitmap bitmap);
    }

    /** Loads the image on a pool thread; the callback runs there, and only when an image came. */
    public static void uriToBitmap(final String url, final OnLoadImageCallback callback) {
        GameThreadPoolManager.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = StringUtil.download(url);
                    // decodeByteArray returns null for bytes that are not an image, so such a
                    // download ends with no callback and no log line.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) callback.onLoaded(bitmap);
                } catch (IOException e) {
                    LogUtil.e(url + ": " + e);
                }
            }
        });
    }

    /** Adds the image file to the gallery; true when it was saved. */
    public static boolean saveGallery(String path) {
        try {
            String name = new File(path).getName();
            // insertImage returns the new entry's URI as text, or null; the file name serves as
            // both title and description. AppUtil.appContext must be set before this is called.
            return MediaStore.Images.Media.insertImage(AppUtil.appContext.getContentResolver(), path, name, name) != null;
        } catch (IOException e) {
            LogUtil.e(path + ": " + e);
            return false;
        }
    }
}
