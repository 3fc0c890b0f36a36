package com.valvivex.dealerapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.estimote.sdk.service.BeaconService;
import com.google.firebase.provider.FirebaseInitProvider;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.net.AppConfig;
import app.net.util.AppSettings;
import stubserver.DealerServer;

/**
 * Base of the app's tests: the dealer-server stand-in runs on localhost, the app's static caches
 * start empty, and helpers wait for the app's background tasks and follow the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws IOException {
        if (DealerServer.running == null) {
            DealerServer.start();
        }
    }

    @Before
    public void resetApp() {
        // The system creates the manifest's content providers when the process starts;
        // Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.valvivex.dealerapp.firebaseinitprovider");
        // The system creates a bound service and hands its binder to the client.
        Application app = RuntimeEnvironment.getApplication();
        Intent beaconIntent = new Intent(app, BeaconService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(beaconIntent.getComponent(),
                Robolectric.setupService(BeaconService.class).onBind(beaconIntent));
        AppSettings.locations = null;
        AppSettings.cachedConfig = null;
        AppConfig.instance = null;
    }

    /**
     * Restarts the stand-in with the dealer's configuration files (apps.xml, app.json) taken from
     * the given folder instead of the app's bundled ones.
     */
    public static void serveConfigFrom(File configDir) throws IOException {
        DealerServer.start(DealerServer.DEFAULT_PORT, new File("stubs/server/data"), configDir);
    }

    /**
     * The texts of the visible TextViews under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The device has no network connection.
     */
    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Each test starts from the stand-in's own data, whatever the last test served or stored, and
     * only after the app tasks this test left have ended and their callbacks have run here.
     */
    @After
    public void restartServer() throws IOException {
        finishAppTasks();
        DealerServer.start();
    }

    /**
     * Waits until the AsyncTasks' serial queue and thread pool are empty, running the main looper,
     * three times in a row with nothing new posted on it (at most 50 rounds).
     */
    public static void finishAppTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int round = 0, quiet = 0; quiet < 3 && round < 50; round++) {
            CountDownLatch queued = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
            waitFor(() -> queued.getCount() == 0 && pool.getActiveCount() == 0);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper until the condition holds; background tasks run on their own threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * Waits for the activity to start another one and returns that intent.
     */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts the activity an intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The user grants the start's permissions; SplashScreen runs and opens the home screen.
     */
    public static ActionBarTabs startApp() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = nextStarted(splash);
        ActionBarTabs home = launch(next);
        assertNotNull(home);
        return home;
    }
}
