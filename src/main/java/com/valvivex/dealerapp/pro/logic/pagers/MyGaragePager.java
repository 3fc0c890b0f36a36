/*
 * Hosts one MyGarageDetailFragment as the whole screen, giving it the launching intent's extras as
 * its arguments. It also holds an image loader and the action bar for that fragment's use.
 * onCreate adds the fragment only on a fresh start, because after recreation the fragment manager
 * restores it. It then sets up the up arrow and the loader, so getImageLoader and updateTitle
 * depend on onCreate having run. Activity results are passed on to every attached fragment.
 */
package com.valvivex.dealerapp.pro.logic.pagers;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.image.ImageCache;
import app.image.CachedImageLoader;
import app.image.ImageLoader;
import app.data.util.AnalyticsTracker;
import app.garage.vehicle.MyGarageDetailFragment;

import java.util.List;

public class MyGaragePager extends AppCompatActivity {

    /**
     * Null until onCreate builds it with the default display width and an "images" cache, so
     * getImageLoader returns null if called earlier.
     */
    public ImageLoader imageLoader;
    public ActionBar actionBarDelegate;

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Uses the action bar captured in onCreate, so this only works after onCreate has stored it.
     */
    public void updateTitle(String title) {
        this.actionBarDelegate.setTitle(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every entry of getFragments() receives the same request code, result code and data; a null list
        // means there is nothing to forward.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.trackScreen(this, "My Garage Detail");

        if (savedInstanceState == null) {
            Fragment fragment = new MyGarageDetailFragment();
            fragment.setArguments(getIntent().getExtras());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, fragment);
            ft.commit();
        }

        this.actionBarDelegate = getSupportActionBar();
        this.actionBarDelegate.setDisplayHomeAsUpEnabled(true);

        // cache and fadeIn are set after construction, so only loads started after onCreate see
        // them.
        imageLoader = new CachedImageLoader(this, getWindowManager().getDefaultDisplay().getWidth());
        imageLoader.cache = ImageCache.of(this, "images");
        imageLoader.fadeIn = true;
    }
}
