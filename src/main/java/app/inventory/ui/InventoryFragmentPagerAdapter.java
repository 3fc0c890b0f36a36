/*
 * Pages through vehicle detail screens, creating an InventoryDetailFragment for each position with
 * its index under the "num" argument. The page count is read from the static
 * InventoryFragmentStatePager.imageCount on every call, so that value must be set before the pager
 * asks for it.
 */
package app.inventory.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.valvivex.dealerapp.pro.ui.inventory.InventoryFragmentStatePager;

import app.image.ImageLoader;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class InventoryFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public InventoryFragmentPagerAdapter(FragmentManager fm, InventoryPagerArgs args) {
        super(fm);
    }

    @Override
    public int getCount() {
        return InventoryFragmentStatePager.imageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pending image loads are cancelled, and the bitmaps and view references are released,
        // before the state adapter removes the page. The cast means every page object must be an
        // InventoryDetailFragment.
        InventoryDetailFragment fragment = (InventoryDetailFragment) object;

        ImageLoader.cancelWork(fragment.placeholderImage);
        fragment.placeholderImage.setImageDrawable(null);
        fragment.placeholderImage = null;

        ImageLoader.cancelWork(fragment.largeImage);
        fragment.largeImage.setImageDrawable(null);
        fragment.largeImage = null;

        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new InventoryDetailFragment();
        Bundle args = new Bundle();
        args.putInt("num", position);

        fragment.setArguments(args);

        return fragment;
    }
}
