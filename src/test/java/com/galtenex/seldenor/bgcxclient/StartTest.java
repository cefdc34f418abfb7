/*
 * Exercises the splash screen from a launcher-style start and checks four outcomes. A first start
 * leads to the guide and on to main, while a later start in the same test goes straight to main. A
 * higher server version opens an update offer whose download dialog reaches 100%. An unreachable
 * server leaves an error dialog and starts nothing. Each test chooses the server with
 * Host.server() or Host.noServer() before launch(), polls with next() or Host.runUntil(), and
 * restores in finally whatever it changed.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.ui.activity.LeadActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: launcher → splash → version check → next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Permissions are granted before the activity is built, so the splash starts with them already
     * held. setup() takes it through create, start and resume in one call.
     */
    private static Activity launch() {
        Host.grantAll();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The screen the app opens next, within the given time. */
    private static Intent next(long millis) {
        // A one-element array is used because the lambda may not assign a local. It keeps the last
        // nextStarted() result, which stays null if nothing was started within millis.
        final Intent[] next = new Intent[1];
        Host.runUntil(millis, () -> (next[0] = Host.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void firstStartGoesThroughTheGuideToMainAndALaterStartStraightToMain() throws Exception {
        Host.server();
        launch();
        Intent lead = next(10000);
        assertEquals(LeadActivity.class.getName(), lead.getComponent().getClassName());
        Host.launch(lead).findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // Second start in the same test, after the guide was passed once. This time main is
        // expected without the guide.
        launch();
        assertEquals(MainActivity.class.getName(), next(10000).getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        StandInServer server = Host.server();
        // version_code 99 makes the server report a version newer than the app's. The version name
        // 9.9 is what the offer's message must contain.
        server.state.getAsJsonObject("version").addProperty("version_code", 99);
        server.state.getAsJsonObject("version").addProperty("version", "9.9");
        try {
            launch();
            assertTrue(Host.runUntil(10000, () -> Host.dialog() != null));
            AlertDialog offer = (AlertDialog) Host.dialog();
            assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().contains("9.9"));
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The download progress shows as a second dialog, distinct from the offer. The wait
            // succeeds only once its percentage label reads exactly 100%.
            assertTrue(Host.runUntil(10000, () -> Host.dialog() != null && Host.dialog() != offer
                    && "100%".contentEquals(((TextView) Host.dialog().findViewById(R.id.tv_download_per)).getText())));
        } finally {
            // Put back in finally so later tests see version code 1 even when an assertion above
            // fails.
            server.state.getAsJsonObject("version").addProperty("version_code", 1);
        }
    }

    @Test
    public void withoutTheServerTheSplashSaysSoAndGoesNowhere() throws Exception {
        Host.noServer();
        try {
            launch();
            assertTrue(Host.runUntil(10000, () -> Host.dialog() != null));
            assertNotNull(Host.dialog().findViewById(android.R.id.message));
            // null means the splash opened no further screen after the error.
            assertEquals(null, Host.nextStarted());
        } finally {
            // Brings the server back for the tests that run after this one.
            Host.server();
        }
    }
}
