/*
 * Supplies InventoryImageFragment pages for an image viewer, passing each page its position as
 * "resId". The page count is fixed when the adapter is built, so a different image count needs a
 * new adapter.
 */
package app.inventory.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryImageActivity;

import app.image.ImageLoader;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class InventoryImagePagerAdapter extends FragmentStatePagerAdapter {
    public final int pageCount;

    public InventoryImagePagerAdapter(InventoryImageActivity activity, FragmentManager fm, int resCount) {
        super(fm);
        pageCount = resCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new InventoryImageFragment();
        Bundle args = new Bundle();
        args.putInt("resId", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cancels the page's pending load and drops its bitmap and view reference before the state
        // adapter removes it.
        InventoryImageFragment fragment = (InventoryImageFragment) object;

        ImageLoader.cancelWork(fragment.imageView);
        fragment.imageView.setImageDrawable(null);
        fragment.imageView = null;

        super.destroyItem(container, position, object);
    }
}
