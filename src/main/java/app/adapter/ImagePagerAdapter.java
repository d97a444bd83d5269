package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.meltalix.platform.R;
import com.meltalix.support.utils.ImageUtil;

public class ImagePagerAdapter extends PagerAdapter {

    PageItems items;

    Activity activity;

    private String[] urls;

    /**
     * urls must be non-null here, even though getCount accepts null, because its length sizes the
     * per-page arrays.
     */
    public ImagePagerAdapter(Activity activity, String[] urls) {
        this.activity = activity;
        this.urls = urls;
        items = new PageItems(urls.length);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page's view is inflated and its image requested only on the first call. Later calls
        // reuse the cached view and bitmap.
        if (items != null && items.views[position] == null) {
            items.views[position] = View.inflate(activity, R.layout.igame_agp_image_pager_item, null);
            items.images[position] = (ImageView) items.views[position].findViewById(R.id.iv_image_pager_item);
            ImageUtil.uriToBitmap(urls[position], new ImageLoadCallback(this, position));
        }
        // addView throws if the view still has a parent, so destroyItem must have removed it
        // before it is added again.
        container.addView(items.views[position]);
        return items.views[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public PageItems getItems() {
        return items;
    }

    /**
     * Three parallel arrays indexed by page position, each of length urls.length.
     */
    public class PageItems {

        View[] views;
        ImageView[] images;
        Bitmap[] bitmaps;

        public PageItems(int len) {
            views = new View[len];
            images = new ImageView[len];
            bitmaps = new Bitmap[len];
        }

        public Bitmap[] getBitmaps() {
            return bitmaps;
        }

    }

}
