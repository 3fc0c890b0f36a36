/*
 * Displays one push message passed in the launching intent. Its title goes to the action bar and
 * its body to a text view. When the message has an image URL, the image is loaded through a cached
 * loader; otherwise the image view is removed from the layout.
 */
package com.valvivex.dealerapp.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.image.ImageLoader;
import app.image.CachedImageLoader;
import app.net.helper.ActivityHelper;

public class MessageActivity extends AppCompatActivity {

	public ImageLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message);

		// The intent must carry a PushMessage under "message", because every later use
		// dereferences it without a null check.
		PushMessage message = (PushMessage) getIntent().getParcelableExtra("message");

		ActivityHelper.setupActionBar(this, false, message.title);
		getResources().getDisplayMetrics();
	    final int imageWidth = 800;
        imageLoader = new CachedImageLoader(this, imageWidth);

        ImageView image = (ImageView) findViewById( R.id.MessageActivityMainImage );
        if (message.imageUrl != null && message.imageUrl.length() > 0)
        {
        	imageLoader.loadImage(message.imageUrl, image);
        }
        else
        {
        	// GONE rather than INVISIBLE, so the missing image takes no space above the body text.
        	image.setVisibility(View.GONE);
        }

		((TextView)findViewById( R.id.MessageActivityBodyText )).setText(message.body);

		BottomNavigationView navigationBar = (BottomNavigationView) findViewById( R.id.NavigationBar );
		ActivityHelper.setupBottomNavigation(this, navigationBar);
	}

	@Override
	public void onRestart() {
	super.onRestart();
	}
}
