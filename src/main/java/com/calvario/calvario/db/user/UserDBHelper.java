/*
 * Gives the process a single SQLiteOpenHelper for User.db, built on the application context. Its
 * whole schema is the member table whose create statement UserDB supplies. On first open the table
 * is created; on any version change it is dropped and re-created empty.
 */
package com.calvario.calvario.db.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that holds the member table of UserDB; one helper per process.
 */
public class UserDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "User.db";

    public static final int DB_VERSION = 1;

    private static UserDBHelper mInstance = null;

    private UserDBHelper(Context context) {
        // A null factory means the default cursor factory. Raising DB_VERSION is what makes the
        // platform call onUpgrade on the next open.
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized UserDBHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept rather than the caller's, so an activity passed in
            // is not held for the life of the process.
            mInstance = new UserDBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDB.getCreateUserTableString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when the table was never made. onCreate then
        // rebuilds it, so stored rows do not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + UserDB.TABLE_NAME);
        onCreate(db);
    }
}
