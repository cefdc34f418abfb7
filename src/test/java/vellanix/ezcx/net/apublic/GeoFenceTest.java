package vellanix.ezcx.net.apublic;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.galtenex.seldenor.bgcxclient.Host;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import vellanix.ezcx.net.apublic.service.GeoFenceService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick-up fences: getPlace's fences watched by GeoFenceService; inside one the map offers the driver scan. */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {

    @Before
    public void setUp() {
        Host.newEventBus();
    }

    /** The main screen opened for user 1 with the stand-in answering; its driver scan button. */
    private static View scanOnTheMainScreen() throws Exception {
        Host.server();
        Host.grantAll();
        Host.signIn(1);
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).findViewById(R.id.iv_scan);
    }

    @Test
    public void insideAFenceTheScanIsOfferedAndOutsideItIsNot() throws Exception {
        View scan = scanOnTheMainScreen();
        Host.run(1500);
        boolean started = false;
        for (android.app.Service service : Host.startServices()) {
            started |= service instanceof GeoFenceService;
        }
        assertTrue(started);
        Host.run(2000);
        assertEquals(View.GONE, scan.getVisibility());

        Host.fix(22.6095, 114.0291);   // 33 m from the 深圳北站 pick-up point
        assertTrue(Host.runUntil(3000, () -> scan.getVisibility() == View.VISIBLE));
        Host.fix(22.5455, 114.0853);   // 华强北, 3 km from the 福田站 one
        assertTrue(Host.runUntil(3000, () -> scan.getVisibility() == View.GONE));
        Host.fix(22.5380, 114.0556);   // 福田站
        assertTrue(Host.runUntil(3000, () -> scan.getVisibility() == View.VISIBLE));
    }

    @Test
    public void aFixInsideTwoFencesBeforeAnyPositionIsStoredOffersTheScan() throws Exception {
        StandInServer server = Host.server();
        JsonObject east = JsonParser.parseString("{\"formatted_address\": \"深圳北站东广场上车点\","
                + " \"location\": \"114.031000,22.609213\", \"range\": 0.3}").getAsJsonObject();
        server.state.getAsJsonArray("places").add(east);
        try {
            View scan = scanOnTheMainScreen();
            Host.run(1500);
            // only the fence service runs: the location service has stored no position yet
            Intent started;
            do {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!GeoFenceService.class.getName().equals(started.getComponent().getClassName()));
            Robolectric.buildService(GeoFenceService.class, started).create();
            Host.run(2000);
            Host.fix(22.6092, 114.0300);   // 100 m from both 深圳北站 pick-up points
            assertTrue(Host.runUntil(3000, () -> scan.getVisibility() == View.VISIBLE));
        } finally {
            server.state.getAsJsonArray("places").remove(east);
        }
    }

    @Test
    public void placesThatFailedToLoadAreAskedForAgainWhenTheNetworkChanges() throws Exception {
        View scan = scanOnTheMainScreen();
        Host.noServer();   // the fence service asks for its places with no network
        Robolectric.buildService(GeoFenceService.class).create();
        Host.run(2000);
        Host.server();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.fix(22.6095, 114.0291);   // 33 m from the 深圳北站 pick-up point
        assertTrue(Host.runUntil(3000, () -> scan.getVisibility() == View.VISIBLE));
    }
}
