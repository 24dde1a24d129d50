/*
 * Holds the shop-type DAO in a singleton that supports bulk upsert, full replacement and a query
 * for top-level shop types. getInstance has to run first, because it fills the DAO field.
 */
package com.calvario.calvario.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvario.calvario.BaseApplication;
import com.calvario.calvario.ShopType;
import com.calvario.calvario.ShopTypeDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ShopTypeTable
{
    private static final String TAG = ShopTypeTable.class.getSimpleName();

    private static ShopTypeTable mInstance;

    private SQLiteDatabase m_db;

    private ShopTypeDao mDataDao;

    private ShopTypeTable(Context context)
    {
    }

    public static ShopTypeTable getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new ShopTypeTable(context);
            mInstance.m_db = BaseApplication.getDaoMaster(context).getDatabase();
            mInstance.mDataDao = BaseApplication.getDaoSession(context).getShopTypeDao();
        }

        return mInstance;
    }

    public void saveGroup(List<ShopType> data)
    {
        if (data.isEmpty())
        {
            return;
        }
        this.mDataDao.insertOrReplaceInTx(data);
    }

    /**
     * Clears the table and then writes the new list. The clear happens outside the insert
     * transaction, and an empty list skips both steps.
     */
    public void resetAllGroup(List<ShopType> data)
    {
        if (data.isEmpty())
        {
            return;
        }

        mDataDao.deleteAll();
        this.mDataDao.insertOrReplaceInTx(data);
    }

    public List<ShopType> getAllData()
    {
        // Filters to ParentID 0 and orders by SortCode ascending.
        QueryBuilder<ShopType> qb = mDataDao.queryBuilder().where(ShopTypeDao.Properties.ParentID.eq(0)).orderAsc(ShopTypeDao.Properties.SortCode);
        return qb.list();
    }
}
