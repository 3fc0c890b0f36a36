package app.inventory.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryImageActivity;

import app.image.ImageLoader;
import b.l.a.k;
import b.l.a.n0;
import b.l.a.s;

/**
 * One InventoryImageFragment per page; the page count is fixed when the adapter is built.
 */
public class InventoryImagePagerAdapter extends n0 {
    public final int pageCount;

    public InventoryImagePagerAdapter(InventoryImageActivity activity, s fm, int resCount) {
        super(fm);
        pageCount = resCount;
    }

    @Override
    public k a(int position) {
        k fragment = new InventoryImageFragment();
        Bundle args = new Bundle();
        // The page position is stored under "resId".
        args.putInt("resId", position);
        fragment.k(args);

        return fragment;
    }

    @Override
    public int a() {
        return pageCount;
    }


    @Override
    public void a(ViewGroup container, int position, Object object) {
        InventoryImageFragment fragment = (InventoryImageFragment) object;

        // Pending image work is cancelled before the view is cleared and dropped. After this,
        // imageView is null.
        ImageLoader.cancelWork(fragment.imageView);
        fragment.imageView.setImageDrawable(null);
        fragment.imageView = null;

        super.a(container, position, object);
    }
}
