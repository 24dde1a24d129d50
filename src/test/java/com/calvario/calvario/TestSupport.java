package com.calvario.calvario;

import com.calvario.calvario.db.AreaTable;
import com.calvario.calvario.db.ProductTypeTable;
import com.calvario.calvario.db.SearchHistoryTable;
import com.calvario.calvario.db.ShopTypeTable;
import com.calvario.calvario.db.ShoppingCartTable;
import com.calvario.calvario.db.message.MessageDBHelper;
import com.calvario.calvario.db.user.UserDBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Robolectric gives every test a fresh application and database, while the app's singletons are
 * static: they are dropped before each test so that none keeps the last test's database.
 */
public class TestSupport {
    private static final Class<?>[] SINGLETONS = {
            BaseApplication.class, AreaTable.class, ProductTypeTable.class, SearchHistoryTable.class,
            ShopTypeTable.class, ShoppingCartTable.class, MessageDBHelper.class, UserDBHelper.class,
    };

    public static void resetSingletons() throws Exception {
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A reply written with single quotes and unquoted keys, which org.json reads too. */
    public static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }
}
