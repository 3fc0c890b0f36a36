/*
 * Starts the app in a 360×640 dp screen at xhdpi (720×1280 px) and waits for the home fragment. It
 * then prints the activity's class name, title and texts, and saves a PNG of the whole window.
 * NATIVE graphics mode is set so that drawing to the bitmap produces real pixels.
 */
package com.valvivex.dealerapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app (README): the dealer-server stand-in runs, SplashScreen starts under Robolectric
 * and its tasks finish; prints the screen reached and writes a screenshot to target/start.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        ActionBarTabs home = startApp();
        StartTest.homeFragment(home);
        waitFor(() -> true);
        print(home);
        View screen = home.getWindow().getDecorView();
        // The bitmap is sized to the decor view, so it covers the window after layout, action bar
        // included.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    public static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // The support action bar's title is preferred when the activity has one; otherwise the
        // activity's own title is printed.
        System.out.println("Title: " + (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle()));
        System.out.println("Texts: " + texts(activity.getWindow().getDecorView()));
    }
}
