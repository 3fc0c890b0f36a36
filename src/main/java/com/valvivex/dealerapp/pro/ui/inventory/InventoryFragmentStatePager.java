/*
 * Shows a full-screen pager built in code rather than inflated from a layout. It opens at the
 * "position" extra, defaulting to 0. The static imageCount is set from the number of cached push
 * messages. An image loader sized to the display width, with an "images" cache, is created after
 * the pager and exposed through getImageLoader. Permission denials are passed to ActivityHelper.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.PushMessageCache;
import app.net.helper.ActivityHelper;
import app.image.CachedImageLoader;
import app.image.ImageCache;
import app.image.ImageLoader;
import app.main.shared.core.data.view.ImagePager;
import app.inventory.ui.InventoryFragmentPagerAdapter;

public class InventoryFragmentStatePager extends  AppCompatActivity {

	public ImageLoader imageLoader;
	
	public InventoryFragmentPagerAdapter inventoryFragmentPagerAdapter;
	public ImagePager viewPager;
	/**
	 * Static, so every instance shares it. Each onCreate overwrites it.
	 */
	public static int imageCount;
	/**
	 * Field initialisers run during construction, so this already refers to the activity.
	 */
	public Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageCount = PushMessageCache.instance.cachedMessages.size();

		int item = getIntent().getIntExtra("position", 0);

		inventoryFragmentPagerAdapter = new InventoryFragmentPagerAdapter(getSupportFragmentManager(), null);
		
		 viewPager= new ImagePager(this);
		 // A view created in code has no id until given one. The id lets the view be found and its
		 // state be saved and restored.
		 viewPager.setId(R.id.inventoryPager);
		 viewPager.detailGalleryId = R.id.inventoryDetailGallery;
		 setContentView(viewPager);

		viewPager.setAdapter(inventoryFragmentPagerAdapter);

		// Set current item
		viewPager.setCurrentItem(item);
		Log.d("TEST", "Item is: " + item);
		// Created after the adapter is attached, so getImageLoader returns null until this line
		// has run.
		imageLoader = new CachedImageLoader(this, getWindowManager().getDefaultDisplay().getWidth());

  		imageLoader.cache = ImageCache.of(this, "images");
          imageLoader.fadeIn = true;
	}
	
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == android.R.id.home) {
	      finish();
	    }
	    return super.onOptionsItemSelected(item);
	  }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				ActivityHelper.handlePermissionDenied(context, requestCode, permissions[0], false);
			}
	}

	public ImageLoader getImageLoader() {
		return this.imageLoader;
	}
}
