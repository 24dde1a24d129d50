/*
 * Robolectric tests of the catalogue screens against the ServerTestBase server and its fixed
 * product data. They cover the category tab, product lists with paging, sorting and recreation,
 * row recycling in two adapters, the product detail page, and search with its stored history.
 * Tests start activities through Host or Robolectric and poll with waitFor until lists reach an
 * expected count or first name. They read server.requests() to check which requests were or were
 * not sent.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvario.calvario.adapter.ProductListAdapter;
import com.calvario.calvario.adapter.ShopDetailAdapter;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.db.SearchHistoryTable;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.product.ImagePagerActivity;
import com.calvario.calvario.ui.product.ProductDetailActivity;
import com.calvario.calvario.ui.product.ProductsListActivity;
import com.calvario.calvario.ui.search.SearchActivity;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.host.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CatalogueTest extends ServerTestBase {

    /**
     * Treats position 1 as the first product. The history checks below use the same offset of one,
     * and a cleared history list still counts 1.
     */
    private static String firstName(ListView list) {
        return ((Product) list.getItemAtPosition(1)).getName();
    }

    @Test
    public void categoriesShowSubTypesAndALeafOpensItsProducts() throws Exception {
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        Host.idleFor(100);
        final ListView top = (ListView) main.findViewById(R.id.product_catalog_list_I);
        waitFor(() -> top.getCount() == 4);
        ListView sub = (ListView) main.findViewById(R.id.product_catalog_list_II);
        assertTrue(shows(sub, "休闲零食") && shows(sub, "饮料"));

        // Picking top entry 1 must replace the sub list with that entry's groups and leaves.
        top.performItemClick(null, 1, 1);
        Host.idleFor(100);
        assertTrue(shows(sub, "水果") && shows(sub, "蔬菜") && shows(sub, "香蕉"));
        ((AdapterView<?>) sub.getChildAt(0).findViewById(R.id.gv_types)).performItemClick(null, 1, 1);
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductsListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(212L, products.getLongExtra(ProductsListActivity.INTENT_FLAG_PRODUCT_CATALOG_ID, 0));
    }

    @Test
    public void productListSortsFiveWaysAndLoadsTheNextPage() throws Exception {
        Intent intent = new Intent(app, ProductsListActivity.class)
                .putExtra(ProductsListActivity.INTENT_FLAG_PRODUCT_CATALOG_ID, 2L).putExtra(ProductsListActivity.INTENT_FLAG_TITLE, "生鲜果蔬");
        final ProductsListActivity activity = Host.start(ProductsListActivity.class, intent);
        final ListView list = (ListView) activity.findViewById(R.id.products_list);
        // The first page holds 12 rows and one drag loads 5 more, up to 17. A second drag must
        // then add nothing to server.requests().
        waitFor(() -> list.getCount() == 12);
        assertEquals("红富士苹果", firstName(list));
        Host.drag(list, 1000, -400);
        waitFor(() -> list.getCount() == 17);
        int asked = server.requests().size();
        Host.drag(list, 1000, -400);
        // The condition is never true, so this waits out the whole 300 limit, giving any late page
        // request time to appear.
        Host.waitUntil(() -> false, 300);
        assertEquals(asked, server.requests().size());

        // Each pair names a sort control and the product expected first. Price is tapped twice
        // with different first products, so repeating a sort tap changes the order. Every sort
        // starts again from a 12-row first page.
        String[][] orders = {{"rl_sort_price", "青菜"}, {"rl_sort_price", "鸡枞菌"}, {"rl_sort_sales", "砂糖橘"},
                {"rl_sort_putime", "青菜"}, {"rl_sort_complex", "红富士苹果"}};
        for (final String[] order : orders) {
            activity.findViewById(activity.getResources().getIdentifier(order[0], "id", activity.getPackageName())).performClick();
            waitFor(() -> list.getCount() == 12 && order[1].equals(firstName(list)));
        }
        List<String> requests = server.requests();
        // The last sort tapped, rl_sort_complex, must send OrderType=1.
        assertTrue(requests.get(requests.size() - 1).contains("OrderType=1"));

        // With CALL_TYPE_SHOP the id 7 selects a shop, and the list must show that shop's products
        // "普洱熟茶" and "茶点拼盘".
        Intent byShop = new Intent(app, ProductsListActivity.class).putExtra(ProductsListActivity.INTENT_FLAG_PRODUCT_CATALOG_ID, 7L)
                .putExtra(ProductsListActivity.INTENT_FLAG_CALL_TYPE, ProductsListActivity.CALL_TYPE_SHOP);
        final ProductsListActivity shopProducts = Host.start(ProductsListActivity.class, byShop);
        waitFor(() -> shows(shopProducts, "普洱熟茶") && shows(shopProducts, "茶点拼盘"));
    }

    @Test
    public void productListsShowOnlyTheNewestRequestAndLoadAgainWhenRecreated() throws Exception {
        Intent intent = new Intent(app, ProductsListActivity.class).putExtra(ProductsListActivity.INTENT_FLAG_PRODUCT_CATALOG_ID, 2L);
        ActivityController<ProductsListActivity> controller = Robolectric.buildActivity(ProductsListActivity.class, intent).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.products_list);
        waitFor(() -> list.getCount() == 12);
        // Two sort taps in quick succession: the list must end in the later, sales order. After
        // settle() it still holds exactly 12 rows, so the earlier response added no rows.
        controller.get().findViewById(R.id.rl_sort_price).performClick();
        controller.get().findViewById(R.id.rl_sort_sales).performClick();
        waitFor(() -> list.getCount() == 12 && "砂糖橘".equals(firstName(list)));
        settle();
        assertEquals(12, list.getCount());

        // Recreating the activity must leave one child in fragment_container, not a duplicate, and
        // the new list loads its own 12 rows.
        controller.recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
        final ListView again = (ListView) controller.get().findViewById(R.id.products_list);
        waitFor(() -> again.getCount() == 12);

        // The same check for SearchActivity: a search, a recreation and a second search must leave
        // one result child, holding 5 matches.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) search.get().findViewById(R.id.search_edit)).setText("茶");
        search.get().onSearch(null);
        search.recreate();
        ((EditText) search.get().findViewById(R.id.search_edit)).setText("茶");
        search.get().onSearch(null);
        Host.idleFor(100);
        assertEquals(1, ((ViewGroup) search.get().findViewById(R.id.search_result_layout)).getChildCount());
        final ListView found = (ListView) search.get().findViewById(R.id.products_list);
        waitFor(() -> found.getCount() == 5);
    }

    @Test
    public void aRecycledProductRowShowsOnlyItsOwnUnit() {
        Product apples = new Product();
        apples.setPrice(6.8f);
        apples.setUnitName("斤");
        Product giftBox = new Product();
        giftBox.setPrice(99f);
        ProductListAdapter adapter = new ProductListAdapter(app, Arrays.asList(apples, giftBox));
        View row = adapter.getView(0, null, null);
        assertEquals(" /斤", ((TextView) row.findViewById(R.id.product_unit)).getText().toString());
        // getView(1, row, null) reuses the apples row for a product with no unit, and the unit
        // text must be emptied rather than keep " /斤".
        assertEquals("", ((TextView) adapter.getView(1, row, null).findViewById(R.id.product_unit)).getText().toString());

        // ShopDetailAdapter shows each product one position later, so apples are at 1 and the gift
        // box at 2; the reused row is checked the same way.
        ShopDetailAdapter shopRows = new ShopDetailAdapter(app, new Shop(), Arrays.asList(apples, giftBox));
        row = shopRows.getView(1, null, null);
        assertEquals(" /斤", ((TextView) row.findViewById(R.id.product_unit)).getText().toString());
        assertEquals("", ((TextView) shopRows.getView(2, row, null).findViewById(R.id.product_unit)).getText().toString());
    }

    @Test
    public void productDetailShowsItsFactsPicturesAndShop() throws Exception {
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra(ProductDetailActivity.INTENT_FLAG_PRODUCT_ID, 1L);
        final ProductDetailActivity activity = Host.start(ProductDetailActivity.class, intent);
        waitFor(() -> shows(activity, "红富士苹果") && shows(activity, "北京路鲜果屋"));
        // The price 6.8 must appear with two decimals as "￥6.80", next to the unit, the market
        // price and the stock.
        assertTrue(shows(activity, "￥6.80") && shows(activity, " /斤") && shows(activity, "市场价：￥8.80") && shows(activity, "库存：120"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.child_pager);
        assertEquals(2, pager.getAdapter().getCount());

        // The pager holds two pictures. Tapping the first opens ImagePagerActivity with both URLs,
        // built by server.url, in "image_urls" and a "1/2" counter.
        pager.getChildAt(0).performClick();
        ImagePagerActivity pictures = next(activity, ImagePagerActivity.class);
        assertArrayEquals(new String[]{server.url("pic/p1.png"), server.url("pic/p1b.png")}, pictures.getIntent().getStringArrayExtra("image_urls"));
        assertTrue(shows(pictures, "1/2"));

        // The shop row must open ShopActivity for shop id 3.
        activity.findViewById(R.id.shop_layout).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(3L, shop.getLongExtra(ShopActivity.INTENT_FLAG_SHOP_ID, 0));
    }

    @Test
    public void searchListsMatchesAndKeepsItsHistory() throws Exception {
        final SearchActivity search = Host.start(SearchActivity.class, new Intent(app, SearchActivity.class));
        View searchButton = Host.viewWithText(search.getWindow().getDecorView(), "搜索");
        // Searching with the box empty must leave the result layout hidden.
        searchButton.performClick();
        Host.idleFor(100);
        assertEquals(View.GONE, search.findViewById(R.id.search_result_layout).getVisibility());

        EditText input = (EditText) search.findViewById(R.id.search_edit);
        input.setText("鲜花饼");
        searchButton.performClick();
        input.setText("茶");
        searchButton.performClick();
        // products_list may not exist until results arrive, hence the null check; only the last
        // keyword's 5 matches are expected.
        waitFor(() -> search.findViewById(R.id.products_list) != null && ((ListView) search.findViewById(R.id.products_list)).getCount() == 5);
        assertTrue(shows(search, "普洱熟茶") && shows(search, "滇红茶") && shows(search, "茶点拼盘"));

        // A new SearchActivity must list the history newest first from position 1: "茶", then
        // "鲜花饼".
        final SearchActivity again = Host.start(SearchActivity.class, new Intent(app, SearchActivity.class));
        ListView history = (ListView) again.findViewById(R.id.search_list);
        assertEquals("茶", ((SearchHistory) history.getItemAtPosition(1)).getKeyWord());
        assertEquals("鲜花饼", ((SearchHistory) history.getItemAtPosition(2)).getKeyWord());
        // Clearing must bring the list down to a count of 1 and leave SearchHistoryTable empty.
        again.findViewById(R.id.clear_search_history_btn).performClick();
        assertEquals(1, history.getCount());
        assertTrue(SearchHistoryTable.getInstance(app).getDataList().isEmpty());
    }
}
