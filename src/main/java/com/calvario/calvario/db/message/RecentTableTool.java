package com.calvario.calvario.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvario.calvario.bean.RecentItem;

/**
 * Reads and writes the unread counts of msg_recent, one row per conversation (type, uin, group).
 */
public class RecentTableTool {
    private static final String TABLE = "msg_recent";
    private static final String WHERE_ROW = "type = ? AND uin = ? AND group_uin = ?";

    private final SQLiteDatabase mDb;

    public RecentTableTool(Context context) {
        mDb = MessageDBHelper.getInstance(context).getWritableDatabase();
    }

    private static String[] rowArgs(int type, long uin, String groupUin) {
        return new String[]{String.valueOf(type), String.valueOf(uin), groupUin};
    }

    /**
     * Unread messages of one conversation; 0 when it has no row.
     */
    public int getUnReadNum(int type, long uin, String groupUin) {
        Cursor c = mDb.query(TABLE, new String[]{"un_read_num"}, WHERE_ROW, rowArgs(type, uin, groupUin), null, null, null);
        int num = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return num;
    }

    /**
     * Records the latest message of a conversation and adds its new messages to the unread count.
     */
    public void saveRecent(RecentItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("info_summary", item.getDisplayInfo());
        values.put("last_msg_time", item.getTime());
        String[] args = rowArgs(item.getType(), item.getUin(), item.getGroupUin());
        values.put("un_read_num", getUnReadNum(item.getType(), item.getUin(), item.getGroupUin()) + item.getNewNum());
        if (mDb.update(TABLE, values, WHERE_ROW, args) == 0) {
            values.put("type", item.getType());
            values.put("uin", item.getUin());
            values.put("group_uin", item.getGroupUin());
            mDb.insert(TABLE, null, values);
        }
    }

    public void clearUnReadNum(long uin, String groupUin, int type) {
        ContentValues values = new ContentValues();
        values.put("un_read_num", 0);
        mDb.update(TABLE, values, WHERE_ROW, rowArgs(type, uin, groupUin));
    }
}
