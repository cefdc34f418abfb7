/*
 * Opens SelectAddressActivity for user 1 in 深圳 with a mode and a result code, then reads its
 * search list and the result it returns. Each helper runs the looper for a set time (500 ms after
 * opening, 300 ms after typing), so the screen can show results before the test counts rows. Tests
 * that add an order or change user 1's common addresses on the server undo the change in a finally
 * block, because the server state is shared by later tests.
 */
package vellanix.ezcx.net.apublic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galtenex.seldenor.bgcxclient.Host;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.jalrenix.cityselectlibrary.activity.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import vellanix.ezcx.net.apublic.ui.SelectAddressActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick an address: keyword search in a city, destination history, home and company. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressTest {

    /**
     * mode and requestCode go into the "mode" and "result_code" extras; mode 3 hides the home and
     * company shortcuts, while mode 1 shows them.
     */
    private static Activity open(int mode, int requestCode) throws Exception {
        Host.server();
        Host.grantAll();
        Host.signIn(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class)
                .putExtra("mode", mode).putExtra("city", "深圳").putExtra("result_code", requestCode);
        Activity screen = Host.launch(intent);
        Host.run(500);
        return screen;
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
        Host.run(300);
    }

    private static String row(Activity screen, int position) {
        // Reads the tv_address_start text of the row at that position in rv_search.
        return Host.text(Host.row(screen, R.id.rv_search, position), R.id.tv_address_start);
    }

    private static int rows(Activity screen) {
        // Counts the adapter's items, not the rows laid out on screen.
        return ((RecyclerView) screen.findViewById(R.id.rv_search)).getAdapter().getItemCount();
    }

    @Test
    public void aKeywordIsSearchedInTheCityAndThePickedPlaceReturns() throws Exception {
        Activity screen = open(1, 1);
        type(screen, "站");
        // In 深圳 the keyword 站 gives 4 rows, with 深圳北站 first.
        assertEquals(4, rows(screen));
        assertEquals("深圳北站", row(screen, 0));
        type(screen, "公园");
        assertEquals(1, rows(screen));

        screen.findViewById(R.id.tv_city).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), picker.getComponent().getClassName());
        // The picked city 广州 makes the screen search again with the keyword still typed, so 公园 now
        // finds nothing.
        shadowOf(screen).receiveResult(picker, SelectCityActivity.RESULT_SELECTED, new Intent().putExtra("selected_city", "广州"));
        Host.run(300);
        assertEquals(0, rows(screen));   // no 公园 in 广州
        type(screen, "站");
        assertEquals("广州南站", row(screen, 0));

        // Row 1 is the second 站 result in 广州, 广州东站; picking it closes the screen with that place.
        Host.touchRow(screen, R.id.rv_search, 1, false);
        assertTrue(screen.isFinishing());
        assertEquals(SelectAddressActivity.RESULT_SELECTED, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("广州东站", picked.getStringExtra("address"));
        assertEquals("广州市", picked.getStringExtra("city"));
        assertEquals("020", picked.getStringExtra("cityCode"));
        assertEquals("天河区", picked.getStringExtra("district"));
        assertEquals("440106", picked.getStringExtra("adCode"));
        // Coordinates come back as double extras, compared with a tolerance of 1e-9.
        assertEquals(23.15052, picked.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(113.32503, picked.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void anEmptyKeywordForADestinationShowsTheDestinationHistory() throws Exception {
        StandInServer server = Host.server();
        JsonObject order = JsonParser.parseString("{\"order_id\": 90, \"uid\": 1, \"service_type\": 2, \"order_status\": 7,"
                + " \"destination\": {\"address\": \"深圳大学\", \"lat\": \"22.53333\", \"lon\": \"113.93602\", \"city\": \"深圳市\","
                + " \"city_code\": \"0755\", \"district\": \"南山区\", \"adcode\": \"440305\"}}").getAsJsonObject();
        // Adds a finished order whose destination becomes the newest history entry; the finally
        // block removes it again.
        server.state.getAsJsonArray("orders").add(order);
        try {
            // With result code 3 and no keyword typed, the list shows 3 history rows: the new
            // order's destination first and 深圳湾公园 last.
            Activity screen = open(1, 3);
            assertEquals(3, rows(screen));
            assertEquals("深圳大学", row(screen, 0));
            assertEquals("深圳湾公园", row(screen, 2));
            // Picking a history row returns the city, district and adcode stored on that order's
            // destination.
            Host.touchRow(screen, R.id.rv_search, 0, false);
            Intent picked = shadowOf(screen).getResultIntent();
            assertEquals("深圳市", picked.getStringExtra("city"));
            assertEquals("南山区", picked.getStringExtra("district"));
            assertEquals("440305", picked.getStringExtra("adCode"));
        } finally {
            server.state.getAsJsonArray("orders").remove(order);
        }
    }

    @Test
    public void homeIsSetFromTheListAndThenPickedFromItsShortcut() throws Exception {
        StandInServer server = Host.server();
        // Copied before removal, so the finally block can put back user 1's list as it was.
        JsonArray before = server.userById(1).getAsJsonArray("common_address").deepCopy();
        server.userById(1).remove("common_address");   // a user the server keeps no list for yet
        try {
            Activity screen = open(1, 1);
            // With no home set, tapping 家 makes the next picked row become the home address
            // instead of the screen's result.
            screen.findViewById(R.id.tv_home).performClick();
            type(screen, "深圳湾");
            Host.touchRow(screen, R.id.rv_search, 0, false);
            // Gives the save request a second to reach the server before its list is read.
            Host.run(1000);
            JsonArray saved = server.userById(1).getAsJsonArray("common_address");
            assertEquals(1, saved.size());
            // The new list holds one entry, with address_code 0 for home.
            assertEquals(0, saved.get(0).getAsJsonObject().get("address_code").getAsInt());
            assertEquals("深圳湾公园", saved.get(0).getAsJsonObject().get("address").getAsString());
            assertEquals("家\n深圳湾公园", Host.text(screen.getWindow().getDecorView(), R.id.tv_home));
            assertEquals("公司\n设置公司地址", Host.text(screen.getWindow().getDecorView(), R.id.tv_company));

            // Once home is saved, picking a row returns it as the result as usual.
            type(screen, "世界之窗");
            Host.touchRow(screen, R.id.rv_search, 0, false);
            assertEquals("世界之窗", shadowOf(screen).getResultIntent().getStringExtra("address"));

            // On a fresh screen the 家 shortcut returns the saved address and its latitude at once,
            // with no search.
            screen = open(1, 1);
            screen.findViewById(R.id.tv_home).performClick();
            assertEquals("深圳湾公园", shadowOf(screen).getResultIntent().getStringExtra("address"));
            assertEquals(22.51804, shadowOf(screen).getResultIntent().getDoubleExtra("lat", 0), 1e-9);
        } finally {
            server.userById(1).add("common_address", before);
        }
    }

    @Test
    public void settingHomeHidesTheHomeAndCompanyShortcuts() throws Exception {
        // Mode 3 hides the home and company shortcuts.
        Activity screen = open(3, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_home_company_address).getVisibility());
    }
}
