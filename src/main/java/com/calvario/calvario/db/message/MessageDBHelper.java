/*
 * Opens Message.db as a process-wide singleton and, on first creation, builds the msg_recent
 * table. Per-chat tables in this file are created separately by ChatProvider, which obtains its
 * database from this helper.
 */
package com.calvario.calvario.db.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDBHelper extends SQLiteOpenHelper
{
    public static final String DB_NAME = "Message.db";

    public static final int DB_VERSION = 1;

    private static MessageDBHelper mInstance = null;

    private static final String TAG = "MessageDBHelper";

    public MessageDBHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lazily builds one helper and returns it on every later call. The context from the first call
     * is the one kept.
     */
    public static MessageDBHelper getInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new MessageDBHelper(context);
        return mInstance;
    }

    /**
     * Called by SQLiteOpenHelper only when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {

        db.execSQL("CREATE TABLE IF NOT EXISTS msg_recent" +
                "(" +
                "_id\tINTEGER\tPRIMARY KEY AUTOINCREMENT," +
                "title\tTEXT    NOT NULL, " +
                "info_summary\tTEXT ," +
                "last_msg_time\tINTEGER NOT NULL ," +
                "type\tINTEGER NOT NULL ," +
                "uin\tINTEGER NOT NULL," +
                "group_uin  TEXT    NOT NULL," +
                "un_read_num  INTEGER NOT NULL" +
                ")");
    }

    /**
     * Runs when DB_VERSION is raised. It drops msg_recent and rebuilds it empty, losing its rows,
     * and it does not touch the per-chat message tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE msg_recent");
        onCreate(db);
    }

}
