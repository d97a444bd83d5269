package app.adapter;

import android.graphics.Bitmap;

class UiImageUpdate implements Runnable {

    final ImageLoadCallback callback;
    final Bitmap bitmap;

    UiImageUpdate(ImageLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    /**
     * The bitmap is kept for getBitmaps and shown in the ImageView that instantiateItem created
     * before starting the load.
     */
    public void run() {
        callback.pager.items.bitmaps[callback.index] = bitmap;
        callback.pager.items.images[callback.index].setImageBitmap(bitmap);
    }

}
