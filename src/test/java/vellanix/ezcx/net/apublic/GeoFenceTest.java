package vellanix.ezcx.net.apublic;

import android.content.Intent;
import android.view.View;

import com.galtenex.seldenor.bgcxclient.Host;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vellanix.ezcx.net.apublic.service.GeoFenceService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pick-up fences: getPlace's fences watched by GeoFenceService; inside one the map offers the driver scan. */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {

    @Test
    public void insideAFenceTheScanIsOfferedAndOutsideItIsNot() throws Exception {
        Host.server();
        Host.grantAll();
        Host.signIn(1);
        View scan = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).findViewById(R.id.iv_scan);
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
}
