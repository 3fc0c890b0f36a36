/*
 * Department hours screen that lists the hours passed in the intent and shows a background image
 * for the department. The image is cached in a private file named from the location id and
 * department id. If the file is missing, HoursImageDownloadTask runs, using the static
 * callSaveBackgroundToFile and callShowBackground entry points that forward to the instance
 * methods. saveBackgroundToFile downloads the image matching the screen density and writes it as
 * PNG. showBackground loads the file, fades it in, redraws it into a bitmap and passes that to
 * HoursImageLoadTask. The hours list is built as one horizontal row per day, and the row for today
 * is in bold.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.util.StringUtils;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.net.helper.ContactList;
import app.data.model.Department;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.dealer.ui.HoursImageLoadTask;
import app.dealer.ui.HoursImageDownloadTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class HoursActivity extends AppCompatActivity {
    public ImageView hoursImage;
    public ImageView backgroundImage;
    public LinearLayout hoursContainer;
    public Context context;

    /**
     * Static forwarders that let other classes call the private-purpose instance steps with an
     * activity reference.
     */
    public static void callSaveBackgroundToFile(HoursActivity activity) {
        activity.saveBackgroundToFile();
    }

    public static void callShowBackground(HoursActivity activity) {
        activity.showBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_hours_activity);
        this.context = this;
        AnalyticsTracker.trackScreen(this.context, "Department Hours");
        this.hoursContainer = (LinearLayout) findViewById(R.id.hoursView);
        this.hoursImage = (ImageView) findViewById(R.id.hoursImageView);
        this.backgroundImage = (ImageView) findViewById(R.id.hoursBackground);
        String title = getIntent().getStringExtra("title");
        getSupportActionBar();
        ActivityHelper.setupActionBar(this, true, title);
        // The cache file is "bgLoc" + location id + "Dept" + deptId + ".png", so location 12 and
        // dept "3" give bgLoc12Dept3.png. saveBackgroundToFile builds the name from service.id,
        // and the two must match for the cache to be found.
        final boolean fileExists = getFileStreamPath("bgLoc" + AppSettings.getInstance(this).id + "Dept" + getIntent().getStringExtra("deptId") + ".png").exists();
        if (fileExists) {
            Log.d("TEST", "File Exists");
        } else {
            Log.d("TEST", "File doesn't exist");
        }
        if (!fileExists) {
            // No cached file exists, so the download task fetches the image before it can be
            // shown.
            new HoursImageDownloadTask(this, null).execute();
        } else {
            showBackground();
        }
        // Both paddings are 14 dp, so today's row differs from the others only by its bold text.
        int paddingMin = AppUtils.dpToPx(14, this);
        int paddingSel = AppUtils.dpToPx(14, this);
        Calendar cal = Calendar.getInstance();
        boolean isWhite = true;
        String[] days = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, hence days[today - 1].
        int today = cal.get(Calendar.DAY_OF_WEEK);
        // Entries alternate: day name, then its hours
        String[] timesArray = getIntent().getStringExtra("hours").split("(,|\n)");
        // "Monday,9-5\nTuesday,9-5" splits on each comma or newline into Monday, 9-5, Tuesday,
        // 9-5. The count must be even, because each pass also writes index i + 1.
        TextView[] timeViews = new TextView[timesArray.length];
        // Only seven rows fit here, so the hours extra may hold at most seven day and hours pairs.
        LinearLayout[] layouts = new LinearLayout[days.length];
        this.hoursContainer.removeAllViews();
        int i = 0;
        while (i < timesArray.length) {
            int layoutIndex;
            TextView timeViewDay = new TextView(this);
            timeViews[i] = timeViewDay;
            int i2 = i + 1;
            TextView timeViewHours = new TextView(this);
            timeViews[i2] = timeViewHours;
            // Right-aligns the hours column.
            timeViewHours.setGravity(Gravity.RIGHT);
            if (i == 0) {
                layoutIndex = 0;
            } else {
                // Each pair maps to row i / 2; for example, i = 4 fills row 2. The i == 0 branch
                // gives the same 0.
                layoutIndex = i / 2;
            }
            layouts[layoutIndex] = new LinearLayout(this);
            layouts[layoutIndex].setOrientation(LinearLayout.HORIZONTAL);
            // The match is exact and case-sensitive against English day names. On a Tuesday,
            // DAY_OF_WEEK is 3, so days[2] = "Tuesday" is bolded.
            if (timesArray[i].equals(days[today - 1])) {
                timeViewDay.setText(Html.fromHtml(StringUtils.newBuilder("<b>").append(timesArray[i]).append("</b>").toString()));
                timeViewHours.setText(Html.fromHtml(StringUtils.newBuilder("<b>").append(timesArray[i2]).append("</b>").toString()));
                timeViewDay.setTextColor(Color.BLACK);
                timeViewHours.setTextColor(Color.BLACK);
                timeViewDay.setTextSize(18.0f);
                timeViewHours.setTextSize(18.0f);
                // The horizontal padding of 40 is in raw pixels, while the vertical padding has
                // been converted from dp.
                timeViewDay.setPadding(40, paddingSel, 0, paddingSel);
                timeViewHours.setPadding(0, paddingSel, 40, paddingSel);
            } else {
                timeViewDay.setText(timesArray[i]);
                timeViewHours.setText(timesArray[i2]);
                timeViewDay.setTextColor(Color.BLACK);
                timeViewHours.setTextColor(Color.BLACK);
                timeViewDay.setTextSize(18.0f);
                timeViewHours.setTextSize(18.0f);
                timeViewDay.setPadding(40, paddingMin, 0, paddingMin);
                timeViewHours.setPadding(0, paddingMin, 40, paddingMin);
            }
            // Both branches apply the same half-transparent white (alpha 0x88), so isWhite toggles
            // without changing any row's look.
            if (isWhite) {
                layouts[layoutIndex].setBackgroundColor(Color.parseColor("#88FFFFFF"));
                isWhite = false;
            } else {
                layouts[layoutIndex].setBackgroundColor(Color.parseColor("#88FFFFFF"));
                isWhite = true;
            }
            // Each view has weight 1 and the row's weightSum is 2, so the day name and the hours
            // each take half the width.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            timeViewDay.setLayoutParams(lParams);
            timeViewHours.setLayoutParams(lParams);
            layouts[layoutIndex].setWeightSum(2.0f);
            layouts[layoutIndex].addView(timeViewDay);
            layouts[layoutIndex].addView(timeViewHours);
            this.hoursContainer.addView(layouts[layoutIndex]);
            i += 2;
        }
        BottomNavigationView navBar = (BottomNavigationView) findViewById(R.id.NavigationBar);
        ActivityHelper.setupBottomNavigation(this, navBar);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivityForResult(new Intent(this, ActionBarTabs.class), 0);
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showBackground() {
        String filename = StringUtils.newBuilder("bgLoc").append(AppSettings.getInstance(this).id).append("Dept").append(getIntent().getStringExtra("deptId")).append(".png").toString();
        // createFromPath returns null if the file cannot be decoded. The fade and
        // setImageDrawable(null) still run, but no bitmap is handed to the load task.
        Drawable background = Drawable.createFromPath(getFileStreamPath(filename).toString());
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
        this.hoursImage.startAnimation(fadeAnim);
        this.hoursImage.setImageDrawable(background);
        if (background != null) {
            // The bitmap takes the image's intrinsic size, so the drawable is redrawn at its
            // natural size before being passed on.
            Bitmap hoursBitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(hoursBitmap);
            background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            background.draw(canvas);
            new HoursImageLoadTask(this, null).execute(new Object[]{this.context, 0, hoursBitmap, getString(R.string.hours_background_image)});
        }
    }

    public final void saveBackgroundToFile() {
        Department service = ContactList.getInstance(this);
        int density = getResources().getDisplayMetrics().densityDpi;
        // Pick the image matching the screen density
        String imageUrl = density == 120 ? service.imageUrlMdpi : density == 160 ? service.imageUrlMdpi : density == 240 ? service.imageUrlHdpi : density == 320 ? service.imageUrlXhdpi : service.imageUrlXhdpi;
        // An empty URL skips saving entirely, and a failed download returns without writing a
        // file.
        if (imageUrl.length() > 0) {
            Bitmap background = AppUtils.downloadBitmap(imageUrl);
            if (background == null) {
                return;
            }
            // The name uses service.id where showBackground uses the deptId extra, so the two must
            // be equal for the saved file to be found.
            String filename = StringUtils.concat(StringUtils.newBuilder("bgLoc").append(AppSettings.getInstance(this).id).append("Dept"), service.id, ".png");
            FileOutputStream out = null;
            try {
                Log.d("TEST", "Saving " + filename);
                // The file is private to the app and replaces any earlier
                // copy. PNG is lossless, so quality 100 has no effect.
                out = openFileOutput(filename, Context.MODE_PRIVATE);
                background.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        // Closed in finally so the stream is released even when compression
                        // throws.
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
