/*
 * Covers the cart, checkout, buy-now and points offers against the test server, each test starting
 * with a member logged in by the @Before step. The member's id keys the server's cart and order
 * records, which the tests seed before opening screens and read afterwards. Helpers open a product
 * or the cart tab and wait for their data, tap and let the screen redraw, and build expected carts
 * as product-to-count maps. Prices used in the checks are 6.80 for product 1, 4.50 for product 4
 * and 68 for product 22.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.product.ProductDetailActivity;
import com.calvario.calvario.ui.shoppingcart.OrderActivity;
import com.calvario.calvario.ui.shoppingcart.ShoppingCartActivity;
import com.calvario.calvario.utils.VolleyTool;
import com.calvario.host.Host;
import com.calvario.host.MemberDesk;
import com.calvario.host.OrderDesk;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShoppingTest extends ServerTestBase {
    /**
     * Set fresh before each test; its id keys the server's cart and orders.
     */
    private MemberDesk.Member member;

    @Before
    public void logInFirst() throws Exception {
        member = logInAMember();
    }

    private ProductDetailActivity productScreen(long productId, String name) throws Exception {
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra(ProductDetailActivity.INTENT_FLAG_PRODUCT_ID, productId);
        final ProductDetailActivity detail = Host.start(ProductDetailActivity.class, intent);
        waitFor(() -> shows(detail, name));
        return detail;
    }

    /** A tap, and the screen drawn again. */
    private static void click(View view) {
        view.performClick();
        Host.idleFor(50);
    }

    /**
     * Builds a product-to-count map from pairs, e.g. counts(1, 1, 9, 1) gives {1=1, 9=1}. Map
     * equality ignores order, so it compares with the server's cart regardless of how that is
     * ordered.
     */
    private static Map<Long, Integer> counts(long... productsAndCounts) {
        Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
        for (int i = 0; i < productsAndCounts.length; i += 2) {
            counts.put(productsAndCounts[i], (int) productsAndCounts[i + 1]);
        }
        return counts;
    }

    /**
     * Index 3 is the cart tab; the wait needs the list to exist and to hold rows.
     */
    private MainActivity cartTab() throws Exception {
        final MainActivity main = tab(3);
        waitFor(() -> main.findViewById(R.id.lv_cart_list) != null && ((ListView) main.findViewById(R.id.lv_cart_list)).getCount() > 0);
        return main;
    }

    @Test
    public void addToCartAsksBeforeReplacingAnotherShopsProducts() throws Exception {
        final ProductDetailActivity apples = productScreen(1, "红富士苹果");
        // A second add of the same product raises its count from 1 to 2 rather than adding a row.
        click(apples.findViewById(R.id.add_to_cart));
        waitFor(() -> counts(1, 1).equals(server.orders().cartOf(member.id)));
        click(apples.findViewById(R.id.add_to_cart));
        waitFor(() -> counts(1, 2).equals(server.orders().cartOf(member.id)));

        ProductDetailActivity oranges = productScreen(9, "冰糖橙");
        // Product 9 comes from another shop, so adding it first asks to clear the cart.
        click(oranges.findViewById(R.id.add_to_cart));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "将该商品加入购物车会清空原来购物车中其它商家的商品，您确定吗？"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        final ShoppingCartDao localCart = BaseApplication.getDaoSession(app).getShoppingCartDao();
        // Confirming leaves both the server cart and the local database with product 9 alone.
        waitFor(() -> counts(9, 1).equals(server.orders().cartOf(member.id)) && localCart.count() == 1);
        assertEquals(9L, localCart.loadAll().get(0).getProductID().longValue());
    }

    @Test
    public void cartTotalsFollowChecksCountsAndDeletes() throws Exception {
        server.orders().putInCart(member.id, 1, 2);
        server.orders().putInCart(member.id, 4, 1);
        final MainActivity main = cartTab();
        ListView list = (ListView) main.findViewById(R.id.lv_cart_list);
        // Two at 6.80 plus one at 4.50 gives 3 items and 18.10.
        waitFor(() -> shows(main, "北京路鲜果屋") && shows(main, "去结算(3)") && shows(main, "合计：￥18.10"));

        View apple = list.getChildAt(1);
        View banana = list.getChildAt(2);
        // Unchecking the banana row drops one item and 4.50, giving 2 and 13.60, and unchecks
        // select-all.
        click(banana.findViewById(R.id.cb_cart_item_check));
        assertTrue(shows(main, "去结算(2)") && shows(main, "合计：￥13.60"));
        assertFalse(((CheckBox) main.findViewById(R.id.cart_select_all)).isChecked());
        click(main.findViewById(R.id.cart_select_all));
        assertTrue(shows(main, "去结算(3)") && shows(main, "合计：￥18.10"));

        // Child 2 of the count control is the plus: a third apple gives 4 items and 24.90.
        click(((ViewGroup) apple.findViewById(R.id.net_cart_count)).getChildAt(2));
        assertTrue(shows(main, "去结算(4)") && shows(main, "合计：￥24.90"));
        // Child 1 of the count control opens the count dialog; two pluses take bananas to 3, so 3
        // × 6.80 + 3 × 4.50 = 33.90 over 6 items.
        click(((ViewGroup) list.getChildAt(2).findViewById(R.id.net_cart_count)).getChildAt(1));
        ViewGroup countEdit = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.net_dialog_count);
        click(countEdit.getChildAt(2));
        click(countEdit.getChildAt(2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cart_dialog_ok));
        assertTrue(shows(main, "去结算(6)") && shows(main, "合计：￥33.90"));

        // In edit mode the pay button deletes the checked rows; unchecking apple leaves only the
        // banana to be removed.
        click(main.findViewById(R.id.btn_cart_edit));
        click(list.getChildAt(1).findViewById(R.id.cb_cart_item_check));
        click(main.findViewById(R.id.btn_go_pay));
        waitFor(() -> counts(1, 2).equals(server.orders().cartOf(member.id)));
        assertFalse(shows(main, "进口香蕉"));
    }

    @Test
    public void checkoutFromTheCartSpendsPointsAndLeavesTheOrderToPay() throws Exception {
        member.integral = 300;
        // 3 × 6.80 + 4.50 = 24.90, and 300 points are offered as 3.00 off.
        server.orders().addAddress(member.id, "小明", PHONE, 2, "北京路1号");
        server.orders().putInCart(member.id, 1, 3);
        server.orders().putInCart(member.id, 4, 1);
        MainActivity main = cartTab();
        click(main.findViewById(R.id.btn_go_pay));
        final OrderActivity order = next(main, OrderActivity.class);
        waitFor(() -> shows(order, "收货人：小明  " + PHONE) && shows(order, "可用300积分抵扣3.00元"));
        assertTrue(shows(order, "合计：￥24.90"));
        click(order.findViewById(R.id.cb_score));
        // With points checked, 24.90 − 3.00 = 21.90.
        assertTrue(shows(order, "合计：￥21.90"));
        ((EditText) order.findViewById(R.id.et_msg)).setText("请下午送达");

        click(order.findViewById(R.id.btn_go_pay));
        // Payment is not completed, so the order waits for payment while the points are spent and
        // the cart empties.
        waitFor(() -> !server.orders().ordersOf(member.id).isEmpty() && "支付未完成".equals(toast()));
        OrderDesk.Order placed = server.orders().ordersOf(member.id).get(0);
        assertEquals(21.90, placed.amount, 0.001);
        assertEquals(300, placed.points);
        assertEquals("请下午送达", placed.msg);
        assertEquals(OrderDesk.TO_PAY, placed.status);
        assertEquals(0, member.integral);
        waitFor(() -> server.orders().cartOf(member.id).isEmpty());
    }

    @Test
    public void checkoutOrdersEachShopsCheckedProductsAndAFailedOrderKeepsTheCart() throws Exception {
        server.orders().addAddress(member.id, "小明", PHONE, 2, "北京路1号");
        server.orders().putInCart(member.id, 1, 1);
        server.orders().putInCart(member.id, 9, 1);
        MainActivity main = cartTab();
        final ListView list = (ListView) main.findViewById(R.id.lv_cart_list);
        // Two products from two shops give four rows in the list.
        waitFor(() -> list.getChildCount() == 4);
        // Unchecking apple leaves the order screen with only the orange.
        click(list.getChildAt(1).findViewById(R.id.cb_cart_item_check));
        click(main.findViewById(R.id.btn_go_pay));
        final OrderActivity order = next(main, OrderActivity.class);
        waitFor(() -> shows(order, "收货人：小明  " + PHONE));
        assertTrue(shows(order, "冰糖橙") && !shows(order, "红富士苹果"));

        // The server fails the order submission.
        server.failOn("SubmitOrderInfo");
        click(order.findViewById(R.id.btn_go_pay));
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("SubmitOrderInfo")) && !order.findViewById(R.id.pb_loading).isShown());
        settle();
        // After the failure the server cart still holds both products.
        assertEquals(counts(1, 1, 9, 1), server.orders().cartOf(member.id));
    }

    @Test
    public void aCartScreenRecreatedOrLeftBeforeItsListArrivesKeepsOneCartAndRuns() throws Exception {
        // The network holds the cart's requests until the screen is gone.
        RequestQueue network = VolleyTool.getInstance(app).getRequestQueue();
        // With the queue stopped, the cart-list requests of both screen instances are held until
        // the screen is destroyed.
        network.stop();
        ActivityController<ShoppingCartActivity> cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        cart.recreate();
        // The recreated screen holds one fragment in its container, not two.
        assertEquals(1, ((ViewGroup) cart.get().findViewById(R.id.fragment_container)).getChildCount());
        cart.pause().stop().destroy();
        network.start();
        // Three cart-list requests reach the server in all; settle() lets their replies arrive
        // after the screen is gone.
        waitFor(() -> server.requests().stream().filter(r -> r.startsWith("GetMemberShopCartList")).count() == 3);
        settle();
    }

    @Test
    public void buyNowPaidOnArrivalLeavesTheOrderToSend() throws Exception {
        server.orders().addAddress(member.id, "小明", PHONE, 4, "滇池路2号");
        ProductDetailActivity tea = productScreen(22, "普洱熟茶");
        click(tea.findViewById(R.id.go_to_pay_now));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_product_num)).setText("");
        click(popup.findViewById(R.id.pop_ok));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(null, shadowOf(tea).peekNextStartedActivity());
        ((EditText) popup.findViewById(R.id.et_product_num)).setText("2");
        click(popup.findViewById(R.id.pop_ok));
        final OrderActivity order = next(tea, OrderActivity.class);
        // Address region 4 is shown as 西山区.
        waitFor(() -> shows(order, "收货地址：西山区 滇池路2号"));

        click(order.findViewById(R.id.layout_pay_way));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_by_arrive));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // Paying on arrival leaves nothing to pay online.
        assertTrue(shows(order, "货到付款") && shows(order, "合计：￥0.00"));
        click(order.findViewById(R.id.btn_go_pay));
        waitFor(() -> order.isFinishing());
        assertEquals("订单提交成功", toast());
        OrderDesk.Order placed = server.orders().ordersOf(member.id).get(0);
        assertEquals(OrderDesk.TO_SEND, placed.status);
        // Two at 68 gives 136.0, stored as pay on arrival and waiting to be sent.
        assertEquals(136.0, placed.amount, 0.001);
        assertEquals(OrderDesk.PAY_ON_ARRIVAL, placed.payType);
    }

    @Test
    public void pointsOnAnOrderPaidOnArrivalLeaveNothingToPayOnline() throws Exception {
        member.integral = 300;
        server.orders().addAddress(member.id, "小明", PHONE, 2, "北京路1号");
        final OrderActivity order = orderScreen(22, 68f, 7);
        waitFor(() -> shows(order, "可用300积分抵扣3.00元"));
        click(order.findViewById(R.id.cb_score));
        click(order.findViewById(R.id.layout_pay_way));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_by_arrive));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        click(order.findViewById(R.id.btn_go_pay));
        waitFor(() -> order.isFinishing());
        assertEquals("订单提交成功", toast());
        // 68 − 3.00 for 300 points gives 65.0.
        assertEquals(65.0, server.orders().ordersOf(member.id).get(0).amount, 0.001);
    }

    @Test
    public void pointsAreOfferedOnlyWithinTheirRules() throws Exception {
        server.orders().addAddress(member.id, "小明", PHONE, 2, "北京路1号");
        // Each case is {points held, price in cents, points offered}: 1000 points on 24.90 offer
        // 500, 100 points offer none, 300 points on 13.60 offer none, and 300 points on 24.90
        // offer all 300.
        int[][] cases = {{1000, 2490, 500}, {100, 2490, 0}, {300, 1360, 0}, {300, 2490, 300}};
        for (final int[] c : cases) {
            member.integral = c[0];
            final OrderActivity order = orderScreen(1, c[1] / 100f, 3);
            waitFor(() -> !order.findViewById(R.id.pb_loading).isShown());
            settle();
            boolean offered = order.findViewById(R.id.layout_score).isShown();
            assertEquals(c[2] > 0, offered);
            if (offered) {
                // The offer text shows the points and their value at 100 points to 1.00, e.g. 500
                // gives 5.00.
                assertTrue(shows(order, String.format("可用%d积分抵扣%.2f元", c[2], c[2] / 100f)));
            }
        }
    }
}
