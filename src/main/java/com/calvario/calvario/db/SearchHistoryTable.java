/*
 * Records search keywords as one row per keyword, with a use count and a last-used time, and lists
 * the most recent ones. saveKeyword looks a keyword up through getRowByKeyword and then either
 * updates that row or inserts a new one. getInstance sets the DAO that all other methods use, so
 * it must be called first.
 */
package com.calvario.calvario.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvario.calvario.BaseApplication;
import com.calvario.calvario.SearchHistory;
import com.calvario.calvario.SearchHistoryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SearchHistoryTable
{
    private static final String TAG = SearchHistoryTable.class.getSimpleName();

    private static SearchHistoryTable mInstance;

    private SQLiteDatabase m_db;

    private SearchHistoryDao mDataDao;

    private SearchHistoryTable(Context context)
    {
    }

    public static SearchHistoryTable getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new SearchHistoryTable(context);
            mInstance.m_db = BaseApplication.getDaoMaster(context).getDatabase();
            mInstance.mDataDao = BaseApplication.getDaoSession(context).getSearchHistoryDao();
        }

        return mInstance;
    }

    /**
     * Returns at most 10 rows, newest UpdateTime first, so older keywords drop out of the list
     * without being deleted.
     */
    public List<SearchHistory> getDataList()
    {
        QueryBuilder<SearchHistory> qb = mDataDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.UpdateTime).limit(10);
        return qb.list();
    }

    public void deleteAll()
    {
        mDataDao.deleteAll();
    }

    /**
     * For example, saving "shoes" twice gives one row. The second call raises its searchCount by
     * one and refreshes UpdateTime.
     */
    public void saveKeyword(String keyword)
    {
        SearchHistory item = getRowByKeyword(keyword);
        if (item != null)
        {
            item.setUpdateTime(System.currentTimeMillis());
            item.setSearchCount(item.getSearchCount() + 1);
            mDataDao.update(item);
        } else
        {
            item = new SearchHistory();
            item.setKeyWord(keyword);
            item.setUpdateTime(System.currentTimeMillis());
            // On insert, createTime is copied from updateTime so that both hold the same instant.
            // searchCount is not set and keeps the entity's default.
            item.setCreateTime(item.getUpdateTime());
            mDataDao.insert(item);
        }
    }

    /**
     * Returns the first exact KeyWord match, or null when there is none. saveKeyword relies on
     * that null to decide whether to insert.
     */
    public SearchHistory getRowByKeyword(String keyword)
    {
        QueryBuilder<SearchHistory> qb = mDataDao.queryBuilder().where(SearchHistoryDao.Properties.KeyWord.eq(keyword));
        List<SearchHistory> data = qb.list();
        if (data == null || data.size() <= 0)
        {
            return null;
        }
        return data.get(0);
    }
}
