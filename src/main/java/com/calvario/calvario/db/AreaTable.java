/*
 * Keeps one shared handle on the area DAO and offers bulk upsert, full replacement and a query for
 * top-level areas. getInstance must run first, because it alone sets the DAO field that every
 * other method uses.
 */
package com.calvario.calvario.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvario.calvario.AreaInfo;
import com.calvario.calvario.AreaInfoDao;
import com.calvario.calvario.BaseApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AreaTable
{
    private static final String TAG = AreaTable.class.getSimpleName();

    private static AreaTable mInstance;

    private SQLiteDatabase m_db;

    private AreaInfoDao mDataDao;

    private AreaTable(Context context)
    {
    }

    /**
     * The first call builds the instance and fetches the DAO through BaseApplication with that
     * call's context. Later calls return the same instance and ignore their argument.
     */
    public static AreaTable getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new AreaTable(context);
            mInstance.m_db = BaseApplication.getDaoMaster(context).getDatabase();
            mInstance.mDataDao = BaseApplication.getDaoSession(context).getAreaInfoDao();
        }

        return mInstance;
    }

    public void saveGroup(List<AreaInfo> data)
    {
        if (data.isEmpty())
        {
            return;
        }
        this.mDataDao.insertOrReplaceInTx(data);
    }

    /**
     * An empty list returns before deleteAll, so the stored areas are kept rather than cleared.
     */
    public void resetAllGroup(List<AreaInfo> data)
    {
        if (data.isEmpty())
        {
            return;
        }

        mDataDao.deleteAll();
        this.mDataDao.insertOrReplaceInTx(data);
    }

    public List<AreaInfo> getAllData()
    {
        // Only rows with ParentID 0, the top level, are returned, sorted by SortCode ascending.
        QueryBuilder<AreaInfo> qb = mDataDao.queryBuilder().where(AreaInfoDao.Properties.ParentID.eq(0)).orderAsc(AreaInfoDao.Properties.SortCode);
        return qb.list();
    }
}
