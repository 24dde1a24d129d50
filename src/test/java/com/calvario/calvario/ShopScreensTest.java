/*
 * Checks the shop list and shop detail screens against the test server's shop data, with the
 * device placed at LAT/LNG so distances are measured from there. The list test follows paging, a
 * type filter that races a refresh, and a distance filter by watching the adapter's count. The
 * detail test checks the shown fields and the intents its taps start, without running them.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.product.ProductDetailActivity;
import com.calvario.calvario.ui.product.ProductsListActivity;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.calvario.ui.shop.ShopListActivity;
import com.calvario.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShopScreensTest extends ServerTestBase {

    @Test
    public void shopListPagesNearestFirstAndReloadsForATypeAndADistance() throws Exception {
        // The fix is set before MainActivity is created so the shop list measures distances from
        // it.
        setDeviceLocation(LAT, LNG);
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> shows(main, "全部分类"));
        ((AdapterView<?>) main.findViewById(R.id.listview_item_gridview)).performItemClick(null, 3, 3);
        final ShopListActivity activity = next(main, ShopListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.ShopListView);
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Dragging up 400 pixels loads the next page, growing the count from 12 to 14.
        Host.drag(list, 1000, -400);
        waitFor(() -> list.getAdapter().getCount() == 14);
        // Positions 1 to 12 must not decrease in distance; starting from -1 lets the first shop
        // pass.
        double last = -1;
        for (int i = 1; i <= 12; i++) {
            double distance = ((Shop) list.getItemAtPosition(i)).getDistance();
            assertTrue(distance >= last);
            last = distance;
        }

        // A type picked while a pull to refresh is on its way: only the type's shops show.
        Host.drag(list, 10, 400);
        activity.findViewById(R.id.Shoplist_title_textbtn2).performClick();
        ((AdapterView<?>) activity.findViewById(R.id.Shoplist_onelist2)).performItemClick(null, 3, 3);
        ((AdapterView<?>) activity.findViewById(R.id.Shoplist_twolist2)).performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // Waiting, then asserting 6 again, shows that the late refresh reply does not bring back
        // the unfiltered list.
        settle();
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("金碧果园", ((Shop) list.getItemAtPosition(1)).getName());
        assertTrue(shows(activity, "全部生鲜果蔬"));

        AdapterView<?> distances = (AdapterView<?>) activity.findViewById(R.id.Shoplist_threelist);
        activity.findViewById(R.id.Shoplist_title_textbtn3).performClick();
        // Distance item 2 narrows the six typed shops to three within 1000米; item 0 brings back
        // all six, so the type filter stays in force.
        distances.performItemClick(null, 2, 2);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(shows(activity, "1000米") && shows(activity, "金碧果园"));
        activity.findViewById(R.id.Shoplist_title_textbtn3).performClick();
        distances.performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void shopDetailShowsTheShopCallsItAndListsItsProducts() throws Exception {
        Intent intent = new Intent(app, ShopActivity.class).putExtra(ShopActivity.INTENT_FLAG_SHOP_ID, 10L);
        final ShopActivity activity = Host.start(ShopActivity.class, intent);
        waitFor(() -> shows(activity, "金碧果园") && shows(activity, "砂糖橘"));
        assertTrue(shows(activity, "五华区金碧路101号"));
        assertTrue(shows(activity, "配送范围：南屏街,西站"));

        ((ListView) activity.findViewById(R.id.shop_detail_list)).performItemClick(null, 2, 2);
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_shop_phone).performClick();
        // The call needs the dialog's confirm; the started ACTION_CALL carries the shop's number
        // as a tel: URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0871-63101010"), call.getData());

        activity.findViewById(R.id.all_product_view).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsListActivity.class.getName(), all.getComponent().getClassName());
        // The shop's id 10 travels in the catalog-id extra, with CALL_TYPE_SHOP telling the list
        // that it is a shop id.
        assertEquals(10L, all.getLongExtra(ProductsListActivity.INTENT_FLAG_PRODUCT_CATALOG_ID, 0));
        assertEquals(ProductsListActivity.CALL_TYPE_SHOP, all.getIntExtra(ProductsListActivity.INTENT_FLAG_CALL_TYPE, 0));
    }
}
