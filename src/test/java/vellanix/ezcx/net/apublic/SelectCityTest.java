/*
 * Tests the city picker on its own and through the main screen's title. open() builds
 * SelectCityActivity with 深圳 as the location city, then measures and lays out its window at 1080
 * by 1920, so the letter bar has a height to touch and the city list has visible positions to
 * check. The controller stays in a static field, so a test can later pause, stop and destroy the
 * screen it opened. A pick is read as the result code plus the "selected_city" extra, which the
 * first test also feeds back into the main screen.
 */
package vellanix.ezcx.net.apublic;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.Host;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;

import net.jalrenix.cityselectlibrary.activity.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ezcx.seldenor.thirdlibrary.R;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick a city: the list from assets/city.json, hot cities, the letter bar, search by name or pinyin. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

    /**
     * Holds the controller from the latest open(); the second test drives its teardown.
     */
    private static ActivityController<SelectCityActivity> controller;

    private static Activity open() throws Exception {
        controller = Robolectric.buildActivity(SelectCityActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectCityActivity.class).putExtra("location_city", "深圳")).setup();
        Activity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return screen;
    }

    private static void search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search_input)).setText(text);
    }

    /**
     * Checks for RESULT_SELECTED first, so an extra is never read from a screen that didn't pick.
     */
    private static String picked(Activity screen) {
        assertEquals(SelectCityActivity.RESULT_SELECTED, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("selected_city");
    }

    @Test
    public void titleCityIsPickedBySearchAndStoredByMain() throws Exception {
        Host.server();
        Host.grantAll();
        Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The title starts the picker; the test opens its own picker with open() and later hands
        // its result to main through receiveResult.
        main.findViewById(R.id.tv_title).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), request.getComponent().getClassName());

        Activity screen = open();
        ListView results = (ListView) screen.findViewById(R.id.lv_search_result);
        // The pinyin "guang" matches exactly one entry and shows the search list; the name "苏"
        // also matches one, 苏州.
        search(screen, "guang");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        search(screen, "苏");
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals("苏州", picked(screen));

        // Given the picked city, main shows it as the title and stores it under "city".
        shadowOf(main).receiveResult(request, SelectCityActivity.RESULT_SELECTED, shadowOf(screen).getResultIntent());
        assertEquals("苏州", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("苏州", SPUtils.get(main, "city", ""));
        assertEquals(null, Host.dialog());
    }

    @Test
    public void hotCitiesLettersAndANameWithNoCity() throws Exception {
        Activity screen = open();
        ListView cities = (ListView) screen.findViewById(R.id.lv_city);
        // The first 3 rows come before the cities, the same offset that puts shanghai at index 3 +
        // 13 below.
        assertEquals(3 + 22, cities.getAdapter().getCount());

        // A keyword with no match shows the no-result label and hides the search list; clearing it
        // brings back the full list.
        search(screen, "xyz");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_search_result).getVisibility());
        search(screen, "");
        assertEquals(View.VISIBLE, cities.getVisibility());

        View letters = screen.findViewById(R.id.lv_letter);
        // Taking the bar as 26 equal slots, 18.5/26 is the middle of the nineteenth slot, S.
        float y = letters.getHeight() * (18.5f / 26);   // "S"
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The overlay is a private field, read by reflection.
        TextView overlay = (TextView) field(screen, "tvLocationOverlay");
        assertEquals("S", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Gives the list 300 ms to scroll to the S section.
        Host.run(300);
        int shanghai = 3 + 13;   // the first city under S
        assertEquals("shanghai", ((net.jalrenix.cityselectlibrary.entity.City) cities.getAdapter().getItem(shanghai)).getPinyi());
        // The list has scrolled past the first 3 rows and shows shanghai.
        assertTrue(cities.getFirstVisiblePosition() > 2 && cities.getFirstVisiblePosition() <= shanghai
                && shanghai <= cities.getLastVisiblePosition());
        // One more second later, the letter overlay is hidden again.
        Host.run(1000);
        assertEquals(View.GONE, overlay.getVisibility());

        // Adapter row 1 holds the hot cities; its ll_hot_city's first child is a row whose third
        // view is 广州.
        ViewGroup hot = (ViewGroup) cities.getAdapter().getView(1, null, cities).findViewById(R.id.ll_hot_city);
        TextView guangzhou = (TextView) ((ViewGroup) hot.getChildAt(0)).getChildAt(2);
        assertEquals("广州", guangzhou.getText().toString());
        guangzhou.performClick();
        assertEquals("广州", picked(screen));
        // Destroying the screen must take the overlay off the window, which is checked after 100
        // ms.
        controller.pause().stop().destroy();
        Host.run(100);
        assertFalse(overlay.isAttachedToWindow());
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
