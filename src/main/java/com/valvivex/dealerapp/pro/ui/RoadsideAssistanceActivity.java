/*
 * Lists roadside assistance contacts and dials the one chosen. When the settings flag
 * hasDealerItems is set, only the dealer's items are listed. Otherwise every item from every
 * loaded category comes first, in order, followed by the dealer's items. Rows are handled by
 * AssistanceClickListener, and after a call permission is granted, callAssistance dials the row
 * stored in selectedIndex.
 */
package com.valvivex.dealerapp.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.AppConfig;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.net.helper.AssistanceLoader;
import app.data.model.AboutUsContent;
import app.accident.data.model.AssistanceItem;
import app.data.model.InventoryItem;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.AssistanceClickListener;
import app.dealer.ui.AssistanceListAdapter;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

public class RoadsideAssistanceActivity extends AppCompatActivity
{
	/**
	 * Both fields hold this activity, assigned when the object is built.
	 */
	public Context		context = this;
	public Activity	activity = this;
	/**
	 * The row to dial once a permission request returns; callAssistance reads it when the grant
	 * arrives.
	 */
	public int 		selectedIndex;

	/**------------------------------------------------------------------------------------------------
	 * The roadside assistance items shown in the list.
	 ------------------------------------------------------------------------------------------------*/
	public final ArrayList<AssistanceItem> assistanceItems = new ArrayList<AssistanceItem>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_roadside_assistance_activity);
		// Drops the window background; the screen's background comes from the bitmap set into the
		// image view below.
		getWindow().setBackgroundDrawable(null);

		AnalyticsTracker.trackScreen(this, "Roadside Assistance");
		AppEventsLogger.newLogger(this).logEvent("Roadside Assistance", null);

		ActivityHelper.setupActionBar(context, true, "Roadside Assistance");

		ImageView bgImageView = findViewById(R.id.roadsideAssistanceBgLayout);
		Bitmap background = AppConfig.getBackgroundBitmap(context);
		bgImageView.setImageBitmap(background);

		//If the dealer items flag is set, only the dealer items are listed.
		//Otherwise the default items come first, followed by the dealer items.
		AboutUsContent settings = AppSettings.getInstance(this);

		if (settings.hasDealerItems)
		{
			for (int i = 0; i < settings.dealerItems.length; i++)
			{
				assistanceItems.add(settings.dealerItems[i]);
			}
		}
		else
		{
			// Flattens the categories in order. For example, categories of 2 and 3 items plus 1
			// dealer item give 6 rows: the 5 default items, then the dealer item.
			List<InventoryItem> defaultItems = AssistanceLoader.loadCategories(context);

			for (int i = 0; defaultItems.size() > i; i++)
			{
				for (int j = 0; j < ((InventoryItem) defaultItems.get(i)).items.length; j++)
				{
					assistanceItems.add(defaultItems.get(i).items[j]);
				}
			}

			for (int i = 0; i < settings.dealerItems.length; i++)
			{
				assistanceItems.add(settings.dealerItems[i]);
			}
		}


		ListView roadsideAssistanceListView = findViewById(R.id.roadsideAssistanceListView);
		AssistanceListAdapter adapter = new AssistanceListAdapter(this, this, R.layout.pro_roadside_assistance_list_item, assistanceItems);

		roadsideAssistanceListView.setAdapter(adapter);
		roadsideAssistanceListView.setClickable(true);
		// Single choice mode lets the list mark one row at a time as selected.
		roadsideAssistanceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		roadsideAssistanceListView.setOnItemClickListener(new AssistanceClickListener(this));

        /*---------------------------------------------------------
         * Bottom NavBar
        ----------------------------------------------------------*/
		BottomNavigationView bn = findViewById(R.id.NavigationBar);
		ActivityHelper.setupBottomNavigation(this, bn);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent parentIntent = new Intent(this, ActionBarTabs.class);
			// Request code 0, after which the item is still passed to the superclass.
			startActivityForResult(parentIntent, 0);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// An interrupted request delivers no results.
		if (grantResults.length == 0)
		{
			return;
		}

		// Only the first result is read; it reports the one permission that was requested.
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			callAssistance(selectedIndex);
		}
		else
		{
			ActivityHelper.handlePermissionDenied(context, requestCode, permissions[0], false);
		}
	}

	public final void callAssistance(int index)
	{
		// The index must lie within assistanceItems, or get throws IndexOutOfBoundsException.
		String phoneNumber = assistanceItems.get(index).phoneNumber;
		String phoneNumberLabel = assistanceItems.get(index).phoneLabel;

		// ActivityHelper.dial places the call and records it with the label; no intent is built
		// here.
		ActivityHelper.dial(context, phoneNumber, "Roadside Assistance", "roadside_assistance", "dialed_phone_number", phoneNumberLabel);
	}
}
