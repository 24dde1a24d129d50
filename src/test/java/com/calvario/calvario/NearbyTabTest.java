/*
 * A single test of the map on the nearby tab. It waits for the map's child views to fill in and
 * filters them by shop type through two lists. It then moves the device and re-locates, and
 * finally opens a shop from a map child.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amap.api.maps2d.MapView;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NearbyTabTest extends ServerTestBase {

    @Test
    public void mapShowsNearbyShopsFiltersThemByTypeAndOpensOne() throws Exception {
        setDeviceLocation(LAT, LNG);
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        Host.idleFor(100);
        final MapView map = (MapView) main.findViewById(R.id.map);
        // The wait ends when the map holds exactly 13 child views.
        waitFor(() -> map.getChildCount() == 13);
        assertEquals(true, shows(map, "前卫书店"));

        // Position 3 in the first type list and position 1 in the second narrow the map to 3 child
        // views. The first two show 金碧果园 and 北京路鲜果屋.
        main.findViewById(R.id.Shoplist_title_textbtn2).performClick();
        ((AdapterView<?>) main.findViewById(R.id.Shoplist_onelist2)).performItemClick(null, 3, 3);
        ((AdapterView<?>) main.findViewById(R.id.Shoplist_twolist2)).performItemClick(null, 1, 1);
        waitFor(() -> map.getChildCount() == 3);
        assertEquals("金碧果园", Host.shownTexts(map.getChildAt(0)).get(0));
        assertEquals("北京路鲜果屋", Host.shownTexts(map.getChildAt(1)).get(0));

        // After the device moves and the location button is pressed, 北京路鲜果屋 becomes the first
        // child. Tapping it starts ShopActivity with shop ID 3.
        setDeviceLocation(25.0525, 102.7228);
        main.findViewById(R.id.btn_location).performClick();
        waitFor(() -> shows(map.getChildAt(0), "北京路鲜果屋"));

        map.getChildAt(0).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(3L, shop.getLongExtra(ShopActivity.INTENT_FLAG_SHOP_ID, 0));
    }
}
