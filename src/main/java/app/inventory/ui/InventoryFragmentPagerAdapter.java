package app.inventory.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryFragmentStatePager;

import app.image.ImageLoader;
import b.l.a.k;
import b.l.a.n0;
import b.l.a.s;

public class InventoryFragmentPagerAdapter extends n0 {

    public InventoryFragmentPagerAdapter(s fm, InventoryPagerArgs args) {
        super(fm);
    }

    @Override
    public int a() {
        // Page count comes from the static image count, which must be set before paging starts.
        return InventoryFragmentStatePager.imageCount;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        InventoryDetailFragment fragment = (InventoryDetailFragment) object;

        // Pending image work is cancelled before each view is cleared and dropped. After this,
        // both image fields are null, so this must run only once per page.
        ImageLoader.cancelWork(fragment.placeholderImage);
        fragment.placeholderImage.setImageDrawable(null);
        fragment.placeholderImage = null;

        ImageLoader.cancelWork(fragment.largeImage);
        fragment.largeImage.setImageDrawable(null);
        fragment.largeImage = null;

        super.a(container, position, object);
    }

    @Override
    public k a(int position) {

        k fragment = new InventoryDetailFragment();
        Bundle args = new Bundle();
        // The page position is passed to the fragment as the "num" argument.
        args.putInt("num", position);

        fragment.k(args);

        return fragment;
    }
}
