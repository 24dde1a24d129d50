/*
 * Serves per-chat message tables of the message database through a content provider, one table per
 * conversation. Query, insert and bulkInsert each take the URI's last path segment as the table
 * name and quote it. Each then calls initChatTable, which opens the MessageDBHelper database and
 * creates the table if it is missing, so callers never create tables themselves. The column names,
 * the index constants, CREATE_TABLE and PROJECTION_FROM all follow one column order, and readers
 * index cursor columns by that order.
 */
package com.calvario.calvario.db.message;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.calvario.publiclib.utils.QLog;

import java.util.Locale;

public class ChatProvider extends ContentProvider
{

    public static final String COLNAME_ID = "_id";

    public static final String COLNAME_MSGID = "msgID";

    public static final String COLNAME_SENDER_UIN = "senderUin";

    public static final String COLNAME_RECEIVER_UIN = "receiverUin";

    public static final String COLNAME_MSG_TYPE = "msgType";

    public static final String COLNAME_MSG_TYPE_ID = "msgTypeID";

    public static final String COLNAME_MSG_STATUS = "msgStatus";

    public static final String COLNAME_MSG_DATA = "msgData";

    public static final String COLNAME_MSG_DATA_TYPE = "msgDataType";

    public static final String COLNAME_VOICE_STATUS = "voiceStatus";

    public static final String COLNAME_IMG_STATUS = "imgStatus";

    public static final String COLNAME_PUSH_CONTENT = "push_content";

    public static final String COLNAME_DEL_FLAG = "delFlag";

    public static final String COLNAME_VERSION = "version";

    public static final String COLNAME_DEVICE = "device";

    public static final String COLNAME_CREATE_TIME = "createTime";

    public static final String COLNAME_UPDATE_TIME = "updateTime";

    public static final String COLNAME_SENDER_NAME = "senderName";


    /**
     * Selection used by bulkInsert to find existing rows with the same message id.
     */
    public static final String WHERE_MSGID = "msgID =? ";

    /**
     * Index constants are zero-based positions in CREATE_TABLE and PROJECTION_FROM, with _id at
     * position 0. They hold for a cursor from a null projection or from PROJECTION_FROM.
     */
    public static final int COLNAME_MSGID_INDEX = 1;

    public static final int COLNAME_SENDER_UIN_INDEX = 2;

    public static final int COLNAME_RECEIVER_UIN_INDEX = 3;

    public static final int COLNAME_MSG_TYPE_INDEX = 4;

    public static final int COLNAME_MSG_TYPE_ID_INDEX = 5;

    public static final int COLNAME_MSG_STATUS_INDEX = 6;

    public static final int COLNAME_MSG_DATA_INDEX = 7;

    public static final int COLNAME_MSG_DATA_TYPE_INDEX = 8;

    public static final int COLNAME_VOICE_STATUS_INDEX = 9;

    public static final int COLNAME_IMG_STATUS_INDEX = 10;

    public static final int COLNAME_DEL_FLAG_INDEX = 11;

    public static final int COLNAME_PUSH_CONTENT_INDEX = 12;

    public static final int COLNAME_VERSION_INDEX = 13;

    public static final int COLNAME_DEVICE_INDEX = 14;

    public static final int COLNAME_CREATE_TIME_INDEX = 15;

    public static final int COLNAME_UPDATE_TIME_INDEX = 16;

    public static final int COLNAME_SENDER_NAME_INDEX = 17;


    /**
     * The %s is filled with the quoted table name by initChatTable. IF NOT EXISTS lets that call
     * run before every access without failing on an existing table.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS %s" +
                    "(" +
                    COLNAME_ID + "\tINTEGER\tPRIMARY KEY AUTOINCREMENT," +

                    COLNAME_MSGID + "\tINTEGER NOT NULL ," +

                    COLNAME_SENDER_UIN + "\tINTEGER NOT NULL ," +

                    COLNAME_RECEIVER_UIN + "\tINTEGER NOT NULL ," +

                    COLNAME_MSG_TYPE + "\tINTEGER ," +

                    COLNAME_MSG_TYPE_ID + "\tINTEGER ," +

                    COLNAME_MSG_STATUS + "\tINTEGER ," +

                    COLNAME_MSG_DATA + "\tBLOB ," +

                    COLNAME_MSG_DATA_TYPE + "  INTEGER ," +

                    COLNAME_VOICE_STATUS + "\tINTEGER ," +

                    COLNAME_IMG_STATUS + "\tINTEGER ," +

                    COLNAME_DEL_FLAG + "  INTEGER ," +

                    COLNAME_PUSH_CONTENT + "  TEXT ," +

                    COLNAME_VERSION + "\tINTEGER ," +

                    COLNAME_DEVICE + "\tTEXT ," +

                    COLNAME_CREATE_TIME + "\tINT ," +

                    COLNAME_UPDATE_TIME + "\tINT ," +

                    COLNAME_SENDER_NAME + "  TEXT" +

                    ")";

    public static final String[] PROJECTION_FROM = new String[]
            {
                    COLNAME_ID,
                    COLNAME_MSGID,
                    COLNAME_SENDER_UIN,
                    COLNAME_RECEIVER_UIN,
                    COLNAME_MSG_TYPE,
                    COLNAME_MSG_TYPE_ID,
                    COLNAME_MSG_STATUS,
                    COLNAME_MSG_DATA,
                    COLNAME_MSG_DATA_TYPE,
                    COLNAME_VOICE_STATUS,
                    COLNAME_IMG_STATUS,
                    COLNAME_DEL_FLAG,
                    COLNAME_PUSH_CONTENT,
                    COLNAME_VERSION,
                    COLNAME_DEVICE,
                    COLNAME_CREATE_TIME,
                    COLNAME_UPDATE_TIME,
                    COLNAME_SENDER_NAME,
            };

    private static final String TAG = ChatProvider.class.getSimpleName();

    private SQLiteDatabase db;

    private SQLiteOpenHelper mOpenHelper;

    public static final String AUTHORITY = "com.calvario.calvario.provider.Chats";

    private static final int MESSAGES = 1;

    private static final int MESSAGE_ID = 2;

    private static final UriMatcher URI_MATCHER;

    /**
     * For example, type "friend" and number 42 give message_friend_42. The number is formatted
     * with the default locale.
     */
    private static String getTableName(long chatUin, String type)
    {
        return String.format(Locale.getDefault(), "message_%s_%d", type, chatUin);

    }

    public static Uri getContentUri(long chatUin, String type)
    {
        return Uri.parse("content://" + ChatProvider.AUTHORITY + "/" + getTableName(chatUin, type));
    }

    /**
     * The database is not opened here. Each data method opens it through MessageDBHelper when it
     * runs.
     */
    @Override
    public boolean onCreate()
    {

        return true;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it. For example,
     * message_friend_42 becomes "message_friend_42", so the segment is read as one table name in
     * the SQL.
     */
    private static String quoteIdentifier(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Creating the table first means a query on a chat with no messages yet returns an empty
        // cursor rather than failing on a missing table.
        String tableName = quoteIdentifier(uri.getLastPathSegment());

        initChatTable(tableName);

        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri)
    {
        String ret = "";
        switch (URI_MATCHER.match(uri))
        {
            case MESSAGES:
                ret = "vnd.android.cursor.dir/message";
                break;
            case MESSAGE_ID:
                ret = "vnd.android.cursor.item/message";
                break;
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        QLog.q("insert:MESSAGES");
        String tableName = quoteIdentifier(uri.getLastPathSegment());

        initChatTable(tableName);

        // For a table name such as message_friend_42 and a new row id of 7, the result is the same
        // URI with /7 appended. A non-positive id is reported as an SQLException.
        long insertId = db.insert(tableName, "", values);
        Uri result = null;
        if (insertId > 0)
        {
            result = ContentUris.withAppendedId(uri, insertId);
        } else
        {
            throw new SQLException("Failed to insert row into " + uri);
        }
        return result;
    }

    /**
     * Upserts every ContentValues by msgID inside one transaction. The return value is the number
     * of values passed in, whether each was inserted or updated.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        String tableName = quoteIdentifier(uri.getLastPathSegment());

        initChatTable(tableName);

        db.beginTransaction();

        int numValues = 0;

        try
        {
            numValues = values.length;

            Cursor c;
            String[] selectionArgs;

            for (int i = 0; i < numValues; i++)
            {
                selectionArgs = new String[]{String.valueOf(values[i].getAsLong(ChatProvider.COLNAME_MSGID))};
                // A cursor with no first row means no stored message has this msgID, so the row is
                // inserted. Otherwise every row with that msgID is updated with the new values.
                c = db.query(tableName, null, WHERE_MSGID, selectionArgs, null, null, null);
                if (!c.moveToFirst())
                {
                    db.insert(tableName, null, values[i]);
                } else
                {
                    db.update(tableName, values[i], WHERE_MSGID, selectionArgs);
                }
                c.close();
            }

            // Only when the loop finishes is the transaction marked successful. An exception skips
            // this, and endTransaction in finally rolls back the whole batch.
            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }
        return numValues;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // delete does not go through initChatTable, so it must open the database itself before
        // using db.
        mOpenHelper = MessageDBHelper.getInstance(getContext());
        db = mOpenHelper.getWritableDatabase();

        String tableName = quoteIdentifier(uri.getLastPathSegment());
        // Without any selection the whole chat table is dropped.
        if (selection == null && selectionArgs == null)
        {
            String sql = "DROP TABLE IF EXISTS " + tableName;
            db.execSQL(sql);
        } else
        {
            db.delete(tableName, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    /**
     * Runs once when the class loads, so URI_MATCHER is ready before getType is first called.
     */
    static
    {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // A chat's table, and one row of it.
        URI_MATCHER.addURI(AUTHORITY, "*", MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, "*/#", MESSAGE_ID);
    }

    /**
     * Runs on each query, insert and bulkInsert. It reuses the helper singleton and reassigns the
     * shared db field before issuing CREATE TABLE IF NOT EXISTS.
     */
    private void initChatTable(String tableName)
    {
        mOpenHelper = MessageDBHelper.getInstance(getContext());
        db = mOpenHelper.getWritableDatabase();

        String createString = String.format(CREATE_TABLE, tableName);

        db.execSQL(createString);
    }

}
