/*
 * getDaoMaster opens the database named by BaseDB.MAIN_DB_NAME on first use and keeps the master
 * in a static field. getDaoSession makes one session from it, so callers share one identity cache.
 * The application context is passed so the helper holds no activity.
 */
package com.calvario.calvario;

import android.app.Application;
import android.content.Context;

import com.calvario.calvario.db.BaseDB;

/**
 * The app's Application; it holds the one database master and session every table shares.
 */
public class BaseApplication extends Application {

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), BaseDB.MAIN_DB_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            daoSession = getDaoMaster(context).newSession();
        }
        return daoSession;
    }
}
