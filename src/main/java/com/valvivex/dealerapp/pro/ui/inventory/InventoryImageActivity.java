/*
 * Shows a full-screen, swipeable pager of large vehicle photos. The "photos" extra is stored in
 * static PhotoHolder fields and wrapped in a PhotoHolder task that is set on the image loader. The
 * adapter is built from that task's photos. The loader is sized to the longer screen side. The
 * pager opens at "nChosenImage" when given, and the action bar is hidden.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valvivex.dealerapp.R;

import app.data.util.AnalyticsTracker;
import app.image.CachedImageLoader;
import app.image.ImageCache;
import app.image.ImageLoader;
import app.main.shared.core.data.image.PhotoHolder;
import app.inventory.ui.InventoryImagePagerAdapter;
import com.facebook.appevents.AppEventsLogger;

public class InventoryImageActivity extends AppCompatActivity{

	public ViewPager imagePager;
	public ImageLoader imageLoader;
	public InventoryImagePagerAdapter pagerAdapter;
 
	  @SuppressLint("NewApi")
	@Override
	    public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.pro_inventory_image_fragment_pager);
		    AnalyticsTracker.trackScreen(this, "Inventory Large Image");

		    AppEventsLogger.newLogger(this).logEvent("Inventory Large Image", null);

		    // Gets the display metrics of the phone.
	        DisplayMetrics displayMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        int height = displayMetrics.heightPixels;
	        int width = displayMetrics.widthPixels;
	        
	        // Uses the longer side so one size fits either orientation. For example, a 1080 by
	        // 2340 display gives 2340.
	        int size = height >width?height:width;

		    imageLoader = new CachedImageLoader(this, size);

	        // Photos are handed over through static PhotoHolder fields. PhotoHolder.photoTask, made
	        // from the photos, feeds the adapter through its getPhotos.
	        PhotoHolder.photos = getIntent().getStringExtra("photos");
	        PhotoHolder.photoTask = new PhotoHolder(PhotoHolder.photos);
	        
	  		imageLoader.task = PhotoHolder.photoTask;
      		imageLoader.cache = ImageCache.of(this, "images");

	        // Images appear without a fade when pages load.
	        imageLoader.fadeIn = false;
		    pagerAdapter = new InventoryImagePagerAdapter(this, getSupportFragmentManager(), imageLoader.task.getPhotos());
		    imagePager = (ViewPager) findViewById(R.id.inventoryImagePager);
		    imagePager.setAdapter(pagerAdapter);
	        // getDimension returns pixels as a float, and the cast drops any fraction.
	        float pageMargin = getResources().getDimension(R.dimen.image_detail_pager_margin);
	        imagePager.setPageMargin((int) pageMargin);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    ActionBar actionBar = getSupportActionBar();
		    actionBar.setDisplayHomeAsUpEnabled(true);
		    actionBar.setDisplayShowTitleEnabled(false);
		    actionBar.hide();

		    // -1 means no image was chosen, and the pager stays on its first page.
		    int chosenImage = getIntent().getIntExtra("nChosenImage", -1);
		    
		    if (chosenImage != -1){
		    	imagePager.setCurrentItem(chosenImage);
		    }
	    } 

	public ImageLoader getImageLoader() {
		return this.imageLoader;
	}
}
