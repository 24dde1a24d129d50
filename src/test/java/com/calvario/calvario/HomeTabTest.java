/*
 * Robolectric tests of the home tab against the test server that ServerTestBase provides. The
 * first test waits for server data, pulls the list to refresh it, and opens a shop, a shop type
 * and a recommended product type. It then stops the server and starts the activity again to check
 * that the earlier content still shows. The second test makes two of the home requests fail and
 * checks that the home list still renders.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;

import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.product.ProductsListActivity;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.calvario.ui.shop.ShopListActivity;
import com.calvario.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTabTest extends ServerTestBase {

    /**
     * Counts the recorded requests that begin with the given path. Waits use it to stop on an
     * exact number of loads, not merely on the first one.
     */
    private static int count(java.util.List<String> requests, String path) {
        int n = 0;
        for (String request : requests) {
            n += request.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void homeShowsServerDataOpensItAndKeepsItForTheNextStart() throws Exception {
        // The location is set before setupActivity, so it is already in place when the activity is
        // created.
        setDeviceLocation(LAT, LNG);
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> shows(main, "南屏街好又多超市") && shows(main, "全部分类") && shows(main, "当季红富士"));

        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.home_list);
        // Dragging the list down 400 pixels triggers a reload. A count of 2 GetIndexInfo requests
        // means the load at start plus exactly one refresh.
        Host.drag(list, 10, 400);
        waitFor(() -> count(server.requests(), "GetIndexInfo") == 2);

        // The row at position 5 starts ShopActivity with shop ID 1.
        list.performItemClick(null, 5, 5);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1L, shop.getLongExtra(ShopActivity.INTENT_FLAG_SHOP_ID, 0));

        AdapterView<?> types = (AdapterView<?>) main.findViewById(R.id.listview_item_gridview);
        // Four type cells are shown. The one at position 3 starts ShopListActivity with type ID
        // -1, which differs from the 0 that getLongExtra returns when the extra is missing.
        assertEquals(4, types.getCount());
        assertTrue(shows(types, "生活服务"));
        types.performItemClick(null, 3, 3);
        Intent shopList = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), shopList.getComponent().getClassName());
        assertEquals(-1L, shopList.getLongExtra(ShopListActivity.INTENT_FLAG_TYPE_ID, 0));

        // The third recommended product slot starts the product list for catalog 211.
        main.findViewById(R.id.recommend_product_3).performClick();
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductsListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(211L, products.getLongExtra(ProductsListActivity.INTENT_FLAG_PRODUCT_CATALOG_ID, 0));

        // With the server stopped, a new MainActivity still shows 当季红富士 after 100 ms, so the home
        // content from the earlier run was kept.
        server.stop();
        final MainActivity again = Robolectric.setupActivity(MainActivity.class);
        Host.idleFor(100);
        assertTrue(shows(again, "当季红富士"));
    }

    @Test
    public void homeShowsItsListWhenTheNearbyShopsFail() throws Exception {
        // The shop types fail too, so that no reply but the home list's can refresh the list.
        server.failOn("GetNearbyBusinesses");
        server.failOn("GetAllBusinessTypeList");
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Waiting for exactly one nearby-shops request and then settling lets every failed reply
        // arrive before the list is checked.
        waitFor(() -> count(server.requests(), "GetNearbyBusinesses") == 1);
        settle();
        assertTrue(shows(main, "当季红富士"));
    }
}
