/*
 * Tests of the personal tab's order list and address screens for a member who is logged in before
 * each test. The order test seeds 40 orders on the server and pages through them. It then uses the
 * state tabs to cancel, pay, confirm and delete, checking the server-side effects. The address
 * test adds, edits and deletes an address through the UI, comparing the server's stored JSON each
 * time. It then picks one of two addresses on an order screen.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.personal.BookManageActivity;
import com.calvario.calvario.ui.personal.DetailAddressActivity;
import com.calvario.calvario.ui.personal.EditAddressActivity;
import com.calvario.calvario.ui.personal.MyAddressActivity;
import com.calvario.calvario.ui.personal.PersonalInfoActivity;
import com.calvario.calvario.ui.personal.SelectAddressActivity;
import com.calvario.calvario.ui.shoppingcart.OrderActivity;
import com.calvario.host.Host;
import com.calvario.host.MemberDesk;
import com.calvario.host.OrderDesk;


import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrdersAndAddressesTest extends ServerTestBase {
    /**
     * The member's id ties the orders and addresses seeded on the server to the session the app
     * uses.
     */
    private MemberDesk.Member member;

    @Before
    public void logInFirst() throws Exception {
        member = logInAMember();
    }

    /**
     * Clicks the view showing the given text, then idles 50 ms so the click's work can run before
     * the next step.
     */
    private static void tap(View root, String text) {
        Host.viewWithText(root, text).performClick();
        Host.idleFor(50);
    }

    @Test
    public void myOrdersLoadPageByPageAndActAsEachStateAllows() throws Exception {
        // The seed is 36 orders waiting to be sent plus one order in each of four other states, 40
        // in all.
        for (int i = 0; i < 36; i++) {
            server.orders().placeOrder(member.id, 1, OrderDesk.PAY_ON_ARRIVAL, OrderDesk.TO_SEND);
        }
        final OrderDesk.Order received = server.orders().placeOrder(member.id, 4, OrderDesk.PAY_ON_ARRIVAL, OrderDesk.TO_RECEIVE);
        final OrderDesk.Order done = server.orders().placeOrder(member.id, 6, OrderDesk.PAY_ONLINE, OrderDesk.DONE);
        final OrderDesk.Order unpaid = server.orders().placeOrder(member.id, 2, OrderDesk.PAY_ONLINE, OrderDesk.TO_PAY);
        final OrderDesk.Order cancelled = server.orders().placeOrder(member.id, 5, OrderDesk.PAY_ONLINE, OrderDesk.TO_PAY);

        MainActivity main = tab(4);
        main.findViewById(R.id.layout_book).performClick();
        final BookManageActivity orders = next(main, BookManageActivity.class);
        final View screen = orders.getWindow().getDecorView();
        final ListView list = (ListView) orders.findViewById(R.id.list_book);
        // The first page holds 19 orders, so the list count is 2 + 19 × 3 = 59.
        waitFor(() -> list.getCount() == 2 + 19 * 3);
        for (String action : new String[]{"取消订单", "付款", "删除订单", "确认收货", "提醒发货"}) {
            assertTrue(action, Host.viewWithText(screen, action) != null);
        }
        // Each pass scrolls to the end and drags up to load the next page. The count goes to 2 +
        // 38 × 3 = 116 and then to 2 + 40 × 3 = 122, so the last page adds 2 orders.
        for (final int orderCount : new int[]{38, 40}) {
            list.setSelection(list.getCount() - 2);
            waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
            Host.drag(list, 1000, -400);
            waitFor(() -> list.getCount() == 2 + orderCount * 3);
        }

        tap(screen, "待付款");
        waitFor(() -> Host.viewWithText(screen, "取消订单") != null);
        // Cancelling marks the order placed with 5 as cancelled. Paying ends with "支付未完成" and
        // leaves the unpaid order at TO_PAY.
        tap(screen, "取消订单");
        waitFor(() -> cancelled.status == OrderDesk.CANCELLED && "成功取消订单".equals(toast()));
        tap(screen, "付款");
        waitFor(() -> "支付未完成".equals(toast()));
        assertEquals(OrderDesk.TO_PAY, unpaid.status);

        tap(screen, "待收货");
        waitFor(() -> Host.viewWithText(screen, "确认收货") != null);
        tap(screen, "确认收货");
        // After receipt is confirmed the order is DONE and the member's integral reads 4, the
        // figure that order was placed with.
        waitFor(() -> received.status == OrderDesk.DONE && "已确认".equals(toast()));
        assertEquals(4, member.integral);

        tap(screen, "已完成");
        waitFor(() -> Host.viewWithText(screen, "删除订单") != null);
        tap(screen, "删除订单");
        // Deleting removes the finished order from the server. 40 − 1 = 39 remain, and the
        // cancelled order still counts.
        waitFor(() -> "删除成功".equals(toast()));
        assertFalse(server.orders().ordersOf(member.id).contains(done));
        assertEquals(39, server.orders().ordersOf(member.id).size());
    }

    @Test
    public void addressesAreAddedEditedDeletedAndPickedForAnOrder() throws Exception {
        MainActivity main = tab(4);
        main.findViewById(R.id.layout_personal).performClick();
        PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        info.findViewById(R.id.layout_my_address).performClick();
        final MyAddressActivity addresses = next(info, MyAddressActivity.class);
        waitFor(() -> shows(addresses, "这里还没有内容"));

        addresses.findViewById(R.id.title_bar_click_II).performClick();
        final EditAddressActivity add = next(addresses, EditAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_address_receiver)).setText("小明");
        ((EditText) add.findViewById(R.id.et_address_phone)).setText(PHONE);
        add.findViewById(R.id.et_address_info).performClick();
        // Item 1 of the area dialog is saved as AreaID 2 (盘龙区).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.et_address_detail).performClick();
        final DetailAddressActivity detail = next(add, DetailAddressActivity.class);
        ((EditText) detail.findViewById(R.id.tv_detail)).setText("人民");
        final ListView tips = (ListView) detail.findViewById(R.id.list_address);
        // Typing 人民 brings up two suggestions. Picking the first fills the street as 人民中路, and
        // returnResult hands it back to the add screen.
        waitFor(() -> tips.getCount() == 2);
        tips.performItemClick(null, 0, 0);
        detail.finish();
        Host.returnResult(detail, add);
        ((EditText) add.findViewById(R.id.et_address_zip_code)).setText("650000");
        add.findViewById(R.id.btn_address).performClick();
        waitFor(() -> add.isFinishing());
        // The saved address must match this JSON exactly, including AddressID 1 for the first
        // address.
        assertEquals("{\"AddressList\":[{\"AddressID\":1,\"AcceptName\":\"小明\",\"Mobile\":\"" + PHONE + "\",\"AreaID\":2,"
                + "\"AreaName\":\"盘龙区\",\"Address\":\"人民中路\",\"PostCode\":\"650000\"}]}", server.orders().addressesOf(member.id).toString());

        Host.comeBackTo(addresses);
        waitFor(() -> shows(addresses, "盘龙区 人民中路"));
        ((ListView) addresses.findViewById(R.id.list_address)).performItemClick(null, 0, 0);
        final EditAddressActivity edit = next(addresses, EditAddressActivity.class);
        ((EditText) edit.findViewById(R.id.et_address_receiver)).setText("小红");
        // Changing only the receiver and saving from the title button keeps AreaID 2 and postcode
        // 650000.
        edit.findViewById(R.id.tv_title_next).performClick();
        waitFor(() -> edit.isFinishing());
        JSONArray saved = server.orders().addressesOf(member.id).getJSONArray("AddressList");
        assertEquals("小红", saved.getJSONObject(0).getString("AcceptName"));
        assertEquals(2, saved.getJSONObject(0).getInt("AreaID"));
        assertEquals("650000", saved.getJSONObject(0).getString("PostCode"));

        Host.comeBackTo(addresses);
        waitFor(() -> shows(addresses, "小红  " + PHONE));
        ((ListView) addresses.findViewById(R.id.list_address)).performItemClick(null, 0, 0);
        final EditAddressActivity delete = next(addresses, EditAddressActivity.class);
        // On an existing address, the same button that saved a new one deletes it, which leaves an
        // empty AddressList.
        delete.findViewById(R.id.btn_address).performClick();
        waitFor(() -> delete.isFinishing());
        assertEquals(0, server.orders().addressesOf(member.id).getJSONArray("AddressList").length());

        // Two addresses are seeded, in areas 1 and 3. The order screen shows the first by default,
        // and choosing position 1 switches it to 官渡区 世纪城2号.
        server.orders().addAddress(member.id, "小明", PHONE, 1, "南屏街1号");
        server.orders().addAddress(member.id, "小明", PHONE, 3, "世纪城2号");
        final OrderActivity order = orderScreen(1, 6.8f, 3);
        waitFor(() -> shows(order, "收货地址：五华区 南屏街1号"));
        order.findViewById(R.id.layout_address).performClick();
        final SelectAddressActivity select = next(order, SelectAddressActivity.class);
        final ListView choices = (ListView) select.findViewById(R.id.list_address);
        waitFor(() -> choices.getCount() == 2);
        choices.performItemClick(null, 1, 1);
        Host.returnResult(select, order);
        assertTrue(shows(order, "收货地址：官渡区 世纪城2号"));
    }
}
