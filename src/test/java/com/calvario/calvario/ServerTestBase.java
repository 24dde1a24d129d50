package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;

import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.shoppingcart.OrderActivity;
import com.calvario.host.Host;
import com.calvario.host.MemberDesk;
import com.calvario.host.StoreServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests that run the app's screens against a fresh server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /** A point in the middle of the shops of the server's data. */
    protected static final double LAT = 25.0400;
    protected static final double LNG = 102.7120;
    protected static final String PHONE = "13800000001";

    protected Application app;
    protected StoreServer server;

    @Before
    public void startServer() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        server = StoreServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", Host.waitUntil(condition, 8000));
    }

    /** The device reports a fix at this point. */
    protected void setDeviceLocation(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Logs a member in through the app's own login call. */
    protected void logIn(String phone, String password) throws Exception {
        final boolean[] done = {false};
        LoginClient.getInstance(app).doRequest(phone, password, new OnRequestListener() {
            @Override
            public void onError(int code, String info) {
                done[0] = true;
            }

            @Override
            public void onDataFinish(Object data) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** A member who registered earlier, now logged in. */
    protected MemberDesk.Member logInAMember() throws Exception {
        MemberDesk.Member member = server.members().addMember(PHONE, "secret1", "小明");
        logIn(PHONE, "secret1");
        return member;
    }

    /** MainActivity on the tab at index. */
    protected MainActivity tab(int index) throws Exception {
        MainActivity main = Host.start(MainActivity.class, new Intent(app, MainActivity.class));
        Host.tap(((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
        Host.idleFor(100);
        return main;
    }

    /** The order screen for one product, as the cart or buy-now opens it. */
    protected OrderActivity orderScreen(long productId, float price, long shopId) {
        CartProduct product = new CartProduct();
        product.setProductID(productId);
        product.setPrice(price);
        product.setCount(1);
        Shop shop = new Shop();
        shop.setShopID(shopId);
        ArrayList<BookInfo> books = new ArrayList<BookInfo>(Collections.singletonList(
                new BookInfo(shop, new ArrayList<CartProduct>(Collections.singletonList(product)), BookInfo.BOOK_STATE_WAIT_PAY)));
        return Host.start(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra(OrderActivity.INTENT_EXTRA_BOOK_LIST, books));
    }

    /** Lets replies already on their way reach the app. */
    protected static void settle() throws Exception {
        Host.waitUntil(() -> false, 300);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks the server for a code on a screen with a get-code button, as the member would. */
    protected String askCode(Activity activity, String phone) throws Exception {
        activity.findViewById(R.id.btn_getcode).performClick();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GetMobileValidateCode") && r.contains("mobile=" + phone)));
        settle();
        return server.members().codeSentTo(phone);
    }

    /** Another code of six digits than the one given. */
    protected static String wrong(String code) {
        return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean shows(Activity activity, String text) {
        return Host.shownTexts(activity.getWindow().getDecorView()).contains(text);
    }

    protected static boolean shows(View view, String text) {
        return Host.shownTexts(view).contains(text);
    }

    /** The activity the given one started last, now started, of the class expected. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(Host.startNext(from));
    }
}
