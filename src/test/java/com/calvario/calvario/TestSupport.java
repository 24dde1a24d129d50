/*
 * Before each test, uses reflection to set to null every static, non-final object field of the
 * listed singleton classes and of the two image views' loader holders. A VolleyTool's request
 * queue is stopped before its reference is dropped, and the library's shared ImageLoader is
 * destroyed if it was initialised.
 */
package com.calvario.calvario;

import com.calvario.calvario.client.AreaClient;
import com.calvario.calvario.client.BookClient;
import com.calvario.calvario.client.HomeClient;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.NearByClient;
import com.calvario.calvario.client.PersonalClient;
import com.calvario.calvario.client.ProductClient;
import com.calvario.calvario.client.ShopClient;
import com.calvario.calvario.client.ShoppingCartClient;
import com.calvario.calvario.client.UpdateClient;
import com.calvario.calvario.db.AreaTable;
import com.calvario.calvario.db.ProductTypeTable;
import com.calvario.calvario.db.SearchHistoryTable;
import com.calvario.calvario.db.ShopTypeTable;
import com.calvario.calvario.db.ShoppingCartTable;
import com.calvario.calvario.db.message.MessageDBHelper;
import com.calvario.calvario.db.user.UserDBHelper;
import com.calvario.calvario.utils.VolleyTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Robolectric gives every test a fresh application and database, while the app's singletons are
 * static: they are dropped before each test so that none keeps the last test's context.
 */
public class TestSupport {
    /**
     * Only classes listed here, plus the loader holders, are cleared; a singleton class left off
     * the list keeps its instance across tests.
     */
    private static final Class<?>[] SINGLETONS = {
            BaseApplication.class, AreaTable.class, ProductTypeTable.class, SearchHistoryTable.class,
            ShopTypeTable.class, ShoppingCartTable.class, MessageDBHelper.class, UserDBHelper.class,
            VolleyTool.class, AreaClient.class, BookClient.class, HomeClient.class, LoginClient.class,
            PersonalClient.class, ProductClient.class, ShopClient.class, ShoppingCartClient.class,
            UpdateClient.class, NearByClient.class,
    };

    /** The image views' private holders of the shared image loader. */
    private static final String[] IMAGE_LOADER_HOLDERS = {
            "com.calvario.calvario.view.HeadImageView$HeadImageLoader",
            "com.calvario.calvario.view.ProductImageView$ProductImageLoader",
    };

    public static void resetSingletons() throws Exception {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the add
        // below would throw UnsupportedOperationException.
        List<Class<?>> classes = new ArrayList<Class<?>>(Arrays.asList(SINGLETONS));
        for (String holder : IMAGE_LOADER_HOLDERS) {
            // The holders are private nested classes, so they are looked up by binary name; a
            // renamed holder throws ClassNotFoundException and fails the test's setUp.
            classes.add(Class.forName(holder));
        }
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final fields cannot be reset this way and primitive fields cannot hold null, so
                // only static object references are cleared.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    // Needed to read and write private fields.
                    f.setAccessible(true);
                    Object old = f.get(null);
                    // The queue is stopped first so that its dispatcher threads do not keep
                    // running against the previous test's application.
                    if (old instanceof VolleyTool) {
                        ((VolleyTool) old).getRequestQueue().stop();
                    }
                    f.set(null, null);
                }
            }
        }
        // ImageLoader is the library's own singleton, outside the app's classes; destroying it
        // clears its configuration so that it can be initialised again with the new test's
        // context.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** A reply written with single quotes and unquoted keys, which org.json reads too. */
    public static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }
}
