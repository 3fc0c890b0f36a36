package com.valvivex.dealerapp.pro.logic.pagers;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import b.a.c.d_2;
import b.l.a.b_2;
import b.l.a.k;

import app.image.ImageCache;
import app.image.CachedImageLoader;
import app.shared.core.feature.common.images.ImageLoader;
import app.data.util.AnalyticsTracker;
import app.garage.vehicle.MyGarageDetailFragment;

import java.util.List;

public class MyGaragePager extends AppCompatActivity {

    public ImageLoader imageLoader;
    public d_2 actionBarDelegate;

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void updateTitle(String title) {
        this.actionBarDelegate.b(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every entry of f().b() receives the same request code, result code and data; a null list
        // means there is nothing to forward.
        List<k> fragments = f().b();
        if (fragments != null) {
            for (k fragment : fragments) {
                fragment.a(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.trackScreen(this, "My Garage Detail");

        k fragment = new MyGarageDetailFragment();
        // The activity's launch extras are passed unchanged to the detail fragment.
        fragment.k(getIntent().getExtras());

        b_2 ft = f().a();
        ft.a(android.R.id.content, fragment, null, 1);
        ft.a();

        this.actionBarDelegate = l();
        this.actionBarDelegate.c(true);

        // getImageLoader returns null until onCreate reaches this point. The loader is sized to
        // the display width in pixels and caches under "images".
        imageLoader = new CachedImageLoader(this, getWindowManager().getDefaultDisplay().getWidth());
        imageLoader.cache = ImageCache.of(this, "images");
        imageLoader.fadeIn = true;
    }
}
