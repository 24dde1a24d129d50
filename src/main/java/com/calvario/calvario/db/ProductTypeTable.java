/*
 * Wraps the product-type DAO in a lazily created singleton for bulk upserts, full replacement and
 * reading top-level types. getInstance must be called before any other method, because it is what
 * sets the DAO field.
 */
package com.calvario.calvario.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvario.calvario.BaseApplication;
import com.calvario.calvario.ProductType;
import com.calvario.calvario.ProductTypeDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ProductTypeTable
{
    private static final String TAG = ProductTypeTable.class.getSimpleName();

    private static ProductTypeTable mInstance;

    private SQLiteDatabase m_db;

    private ProductTypeDao mDataDao;

    private ProductTypeTable(Context context)
    {
    }

    /**
     * The DAO is taken once, with the first caller's context. Later calls return the cached
     * instance whatever context they pass.
     */
    public static ProductTypeTable getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new ProductTypeTable(context);
            mInstance.m_db = BaseApplication.getDaoMaster(context).getDatabase();
            mInstance.mDataDao = BaseApplication.getDaoSession(context).getProductTypeDao();
        }

        return mInstance;
    }

    /**
     * insertOrReplaceInTx writes the whole list in one transaction, overwriting rows whose key
     * already exists. An empty list returns early.
     */
    public void saveGroup(List<ProductType> currProductTypeGroup)
    {
        if (currProductTypeGroup.isEmpty())
        {
            return;
        }

        this.mDataDao.insertOrReplaceInTx(currProductTypeGroup);
    }

    /**
     * deleteAll runs before, and outside, the insert transaction. If the insert then fails, the
     * table is left empty. An empty list skips both steps.
     */
    public void resetAllGroup(List<ProductType> currProductTypeGroup)
    {
        if (currProductTypeGroup.isEmpty())
        {
            return;
        }

        mDataDao.deleteAll();
        this.mDataDao.insertOrReplaceInTx(currProductTypeGroup);
    }

    public List<ProductType> getAllData()
    {
        // For example, a row with ParentID 5 is left out, while rows with ParentID 0 come back
        // sorted by SortCode.
        QueryBuilder<ProductType> qb = mDataDao.queryBuilder().where(ProductTypeDao.Properties.ParentID.eq(0)).orderAsc(ProductTypeDao.Properties.SortCode);
        return qb.list();
    }
}
