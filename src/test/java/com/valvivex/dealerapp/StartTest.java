/*
 * Checks where the start-up configuration comes from. One test serves a changed copy of the
 * bundled files and expects those changes on the home screen. The other two stop the dealer
 * server, with or without the network, and expect the bundled labels and title. homeFragment is
 * shared with the other test classes; it waits until the content frame holds the home screen and
 * returns it.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.dealer.ui.HomeScreenFragment;
import stubserver.DealerServer;

/**
 * The start: SplashScreen loads the dealer's configuration and opens the home screen with the
 * configured tiles; a first launch shows the welcome screen over it.
 */
public class StartTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static HomeScreenFragment homeFragment(ActionBarTabs home) {
        // The home screen is placed after start-up tasks run, so the frame has to be polled
        // instead of read once.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeScreenFragment);
        return (HomeScreenFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startShowsTheServersTiles() throws Exception {
        File config = folder.newFolder();
        // apps.xml is copied unchanged; only app.json is rewritten.
        Files.copy(new File("src/main/assets/apps.xml").toPath(), new File(config, "apps.xml").toPath());
        String mainData = new String(Files.readAllBytes(new File("src/main/assets/app.json").toPath()), StandardCharsets.UTF_8);
        // Both labels are replaced with text absent from the bundled files. Seeing "Call the
        // Dealer" and "Server Motors" therefore shows the served copy was used, since the bundled
        // copy would show "Contact Us" and "Sample Motors".
        Files.write(new File(config, "app.json").toPath(), mainData.replace("\"Contact Us\"", "\"Call the Dealer\"")
                .replace("\"Sample Motors\"", "\"Server Motors\"").getBytes(StandardCharsets.UTF_8));
        serveConfigFrom(config);

        ActionBarTabs home = startApp();
        List<String> tiles = texts(homeFragment(home).getView());
        assertTrue(tiles.toString(), tiles.contains("Call the Dealer"));
        assertTrue(tiles.contains("My Garage"));
        assertEquals("Server Motors", home.getSupportActionBar().getTitle().toString());
        // On a first launch the next started activity is the welcome screen, opened over the home
        // screen.
        Intent welcome = nextStarted(home);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }

    @Test
    public void firstLaunchWithoutConnectionUsesTheBundledConfig() throws Exception {
        DealerServer.stop();
        // Beyond stopping the server, the device is also set offline, so this case fails on
        // connectivity rather than on the request.
        goOffline();
        ActionBarTabs home = startApp();
        List<String> tiles = texts(homeFragment(home).getView());
        assertTrue(tiles.toString(), tiles.contains("Contact Us"));
        assertEquals("Sample Motors", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void firstLaunchWithTheServerDownUsesTheBundledConfig() throws Exception {
        // Here only the server is stopped and the network stays up, so the request itself fails
        // and the bundled configuration must still be used.
        DealerServer.stop();
        ActionBarTabs home = startApp();
        List<String> tiles = texts(homeFragment(home).getView());
        assertTrue(tiles.toString(), tiles.contains("Contact Us"));
        assertEquals("Sample Motors", home.getSupportActionBar().getTitle().toString());
    }
}
