/*
 * Each test reaches the home screen, takes the MainDataUpdateService start intent the home screen
 * queued, rewrites the bundled apps.xml and app.json into a temporary folder that DealerServer
 * then serves, and runs the service by hand from that intent. The checks then spin the main looper
 * until AppSettings, the stored MainData or the home screen's views show the server's edits. One
 * test checks that MainData is replaced only when its date text changes. Another checks that a run
 * made while offline is retried once a network connects.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.valvivex.dealerapp.pro.logic.services.MainDataUpdateService;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.dealer.ui.ToolkitFragment;
import app.net.AppConfig;
import app.net.util.AppSettings;

/**
 * The home screen starts MainDataUpdateService, which fetches a newer MainData.json and apps.xml
 * from the dealer's server; the app then shows what they hold.
 */
public class BackgroundRefreshTest extends AppTest {

    /**
     * JUnit creates a fresh root for each test and deletes it afterwards, so edited config never
     * carries over into the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Serves the bundled config with the replacements made (pairs of old, new) in each file. */
    void serve(String[] appsXml, String[] appJson) throws Exception {
        // Each call makes a new folder, so serving twice in one test leaves the files served the
        // first time untouched.
        File config = folder.newFolder();
        write(new File("src/main/assets/apps.xml"), new File(config, "apps.xml"), appsXml);
        write(new File("src/main/assets/app.json"), new File(config, "app.json"), appJson);
        serveConfigFrom(config);
    }

    static void write(File from, File to, String[] replacements) throws Exception {
        String text = new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8);
        // Replacements are read in pairs: entry i is the text to find and entry i + 1 its
        // replacement. Every occurrence is replaced, in array order, so a later pair sees the
        // earlier pairs' results. An empty array copies the file unchanged.
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(to.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the service the home screen started, as the system does: on its worker thread. */
    static MainDataUpdateService runUpdateService(Intent started) {
        // buildService(...).create() runs only onCreate. The explicit onStartCommand call, with
        // flags 0 and start id 1, is what makes the service start its work.
        MainDataUpdateService service = Robolectric.buildService(MainDataUpdateService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        return service;
    }

    static Intent startedService() {
        Application app = RuntimeEnvironment.getApplication();
        // Started services are popped one at a time, so any other services the home screen started
        // are consumed and dropped on the way. Once the update service's intent is taken, a second
        // call no longer finds it.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent().getClassName().equals(MainDataUpdateService.class.getName())) {
                return started;
            }
        }
        throw new AssertionError("the update service was not started");
    }

    /**
     * The match is made on the raw text of what the app stored, so the quoted names the tests pass
     * match a JSON string value, quotes included.
     */
    static boolean mainDataHas(String text) {
        return AppConfig.readMainData(RuntimeEnvironment.getApplication()).toString().contains(text);
    }

    @Test
    public void changedConfigIsDownloadedAndShown() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        // The intent is taken once and reused for every run below; each run builds a new service
        // instance from it.
        Intent update = startedService();
        // The config changes only after the home screen has loaded the bundled one, so the new
        // updated_at, the dealer description and the tile title can only arrive through this
        // service run.
        serve(new String[]{"<updated_at>2024-06-01T10:00:00Z</updated_at>", "<updated_at>2024-07-01T10:00:00Z</updated_at>",
                        "has served Springfield since 1985", "has served Springfield since 1986"},
                new String[]{"\"title\": \"Toolkit\", \"columns\"", "\"title\": \"Tools\", \"columns\""});
        runUpdateService(update);
        // Waiting for the new description keeps the tile checks below from racing the background
        // fetch.
        waitFor(() -> AppSettings.getInstance(home).description.contains("since 1986"));

        // The tile is tapped by its old label, and "Tools" is expected only after leaving for the
        // Toolkit screen and returning Home.
        MainScreenTest.tapTile(home, "Toolkit");
        waitFor(() -> MainScreenTest.shown(home) instanceof ToolkitFragment);
        MainScreenTest.tapBottomItem(home.findViewById(R.id.NavigationBar), "Home");
        waitFor(() -> MainScreenTest.find(StartTest.homeFragment(home).getView(), "Tools") != null);
    }

    @Test
    public void mainDataIsDownloadedOnlyWhenItsDateChanged() throws Exception {
        MainScreenTest.home();
        Intent update = startedService();
        // Only the dealer name is edited here, not the date text MainData carries, so this run
        // must leave the stored name as it was.
        serve(new String[0], new String[]{"\"Sample Motors\"", "\"Server Motors\""});
        runUpdateService(update);
        // When nothing should change there is no event to wait for. Instead, the looper is
        // advanced a second and the thread sleeps, giving the background work time to finish
        // before the negative check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mainDataHas("\"Sample Motors\""));

        // The same name edit is paired with a changed date text, and this time the run must store
        // the server's name.
        serve(new String[0], new String[]{"\"Sample Motors\"", "\"Server Motors\"", "2024-06-01T10:00:00Z", "2024-06-02T10:00:00Z"});
        runUpdateService(update);
        waitFor(() -> mainDataHas("\"Server Motors\""));
    }

    @Test
    public void offlineCheckIsRetriedOnceConnected() throws Exception {
        MainScreenTest.home();
        Intent update = startedService();
        serve(new String[0], new String[]{"\"Sample Motors\"", "\"Server Motors\"", "2024-06-01T10:00:00Z", "2024-06-02T10:00:00Z"});
        // The active network is cleared before the service runs, so this run has no connection and
        // is expected to stop itself.
        goOffline();
        MainDataUpdateService service = runUpdateService(update);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The shadow only records stopSelf, so onDestroy is called here as the system would after
        // it.
        service.onDestroy();
        ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network now becomes the active one, with no new start of the service.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The main looper clock is advanced six seconds so delayed work posted there runs. waitFor
        // then lets the background download land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> mainDataHas("\"Server Motors\""));
    }
}
