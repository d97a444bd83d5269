package app.adapter;

import android.graphics.Bitmap;

import com.meltalix.support.utils.ImageUtil;

class ImageLoadCallback implements ImageUtil.OnLoadImageCallback {

    final ImagePagerAdapter pager;
    final int index;

    ImageLoadCallback(ImagePagerAdapter pager, int index) {
        this.pager = pager;
        this.index = index;
    }

    /**
     * The ImageView must be updated on the UI thread, so the bitmap is passed there through
     * runOnUiThread.
     */
    @Override
    public void onLoaded(Bitmap bitmap) {
        pager.activity.runOnUiThread(new UiImageUpdate(this, bitmap));
    }

}
