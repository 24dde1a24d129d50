/*
 * Stores shopping-cart rows through a singleton DAO wrapper. It adds products one unit at a time,
 * saves items directly, clears the cart and checks which shop the cart holds. saveItem(Product)
 * reads any existing row for the product to work out the new count and then calls
 * saveItem(ShoppingCart) to write it. getInstance must be called first, since it sets the DAO
 * field.
 */
package com.calvario.calvario.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvario.calvario.BaseApplication;
import com.calvario.calvario.Product;
import com.calvario.calvario.ShoppingCart;
import com.calvario.calvario.ShoppingCartDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ShoppingCartTable
{
    private static final String TAG = ShoppingCartTable.class.getSimpleName();

    private static ShoppingCartTable mInstance;

    private SQLiteDatabase m_db;

    private ShoppingCartDao mDataDao;

    private ShoppingCartTable(Context context)
    {
    }

    /**
     * The DAO is bound once, with the first context passed. Later calls ignore theirs.
     */
    public static ShoppingCartTable getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new ShoppingCartTable(context);
            mInstance.m_db = BaseApplication.getDaoMaster(context).getDatabase();
            mInstance.mDataDao = BaseApplication.getDaoSession(context).getShoppingCartDao();
        }

        return mInstance;
    }

    public void deleteAll()
    {
        this.mDataDao.deleteAll();
    }

    public void saveItem(ShoppingCart item)
    {
        this.mDataDao.insertOrReplace(item);
    }

    /**
     * Builds a fresh ShoppingCart from the product's fields with a count one higher than the
     * stored one. Whether the write replaces the existing row depends on the entity's primary key.
     */
    public void saveItem(Product product)
    {
        int count = 0;

        QueryBuilder<ShoppingCart> qb = mDataDao.queryBuilder().where(ShoppingCartDao.Properties.ProductID.eq(product.getProductID()));
        List<ShoppingCart> shoppingCarts = qb.list();

        if (shoppingCarts != null && shoppingCarts.size() != 0)
        {
            ShoppingCart itemShoppingCart = shoppingCarts.get(0);
            count = itemShoppingCart.getCount();
        }

        // For example, a product already in the cart with count 2 is written with count 3, and a
        // product not yet in the cart gets count 1.
        count++;

        ShoppingCart item = new ShoppingCart();
        item.setCount(count);
        item.setProductID(product.getProductID());
        item.setName(product.getName());
        item.setShopID(product.getShopID());
        item.setPrice(product.getPrice());
        // The update time is the product's publish time, not the current time.
        item.setUpdateTime(product.getPublishTime());

        this.saveItem(item);
    }

    // True when the cart already holds items from a shop other than shopID.
    public boolean isExistUnDifferentShop(long shopID)
    {
        // The whole table is loaded, but only the first row's shop ID is compared. An empty or
        // null result counts as no conflict.
        List<ShoppingCart> shoppingCarts = this.mDataDao.queryBuilder().list();
        if (shoppingCarts == null || shoppingCarts.size() == 0)
        {
            return false;
        }

        ShoppingCart itemShoppingCart = shoppingCarts.get(0);
        return !(itemShoppingCart.getShopID() == shopID);
    }
}
