/*
 * Turns message beans into rows of one chat table and hands them to ChatProvider through the
 * content resolver. The constructor fixes the chat URI from the chat number and type code, so each
 * instance works on a single table. PortfolioMsgTableTool reuses the protected resolver and URI
 * fields to query that table.
 */
package com.calvario.calvario.db.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.calvario.calvario.bean.MessageItem;

import java.util.List;


public class ChatTableTool
{
    /**
     * Type codes that getChatTypeName turns into the type part of the table name.
     */
    public static final int TABLE_TYPE_FRIEND = 1;

    public static final int TABLE_TYPE_TROOP = 2;

    public static final int TABLE_TYPE_PORTFOLIO = 3;

    protected Uri mChatUri;

    protected Context mContext;

    protected ContentResolver mContentResolver;

    public ChatTableTool(Context context, long chatUin, int chatType)
    {
        init(context, chatUin, chatType);
    }

    /**
     * The URI is worked out once here. For example, chatUin 42 with TABLE_TYPE_TROOP targets table
     * message_troop_42.
     */
    private void init(Context context, long chatUin, int chatType)
    {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mChatUri = ChatProvider.getContentUri(chatUin, getChatTypeName(chatType));
    }

    /**
     * Codes 1, 2 and 3 map to friend, troop and portfolio. Any other code gives "unknown", which
     * still yields a usable table name.
     */
    public static String getChatTypeName(int tableType)
    {
        String ret = "unknown";
        switch (tableType)
        {
            case TABLE_TYPE_FRIEND:
                ret = "friend";
                break;
            case TABLE_TYPE_TROOP:
                ret = "troop";
                break;
            case TABLE_TYPE_PORTFOLIO:
                ret = "portfolio";
                break;
            default:
                break;
        }
        return ret;
    }

    public Uri saveMsg(MessageItem entity)
    {

        return null;
    }

    /**
     * A null list is ignored, but an empty list still goes to bulkInsert with a zero-length array
     * and triggers notifyChange.
     */
    public void saveMsg(List<MessageItem> itemArray)
    {
        if (itemArray == null)
        {
            return;
        }
        int len = itemArray.size();
        ContentValues[] valuesArray = new ContentValues[len];
        for (int i = 0; i < len; i++)
        {
            MessageItem entity = itemArray.get(i);

            // _id and delFlag are not put, so _id is autoincremented on insert and delFlag is left
            // to the column's default. msgID is the key the provider uses to choose between insert
            // and update.
            valuesArray[i] = new ContentValues();

            valuesArray[i].put(ChatProvider.COLNAME_MSGID, entity.getMsgID());
            valuesArray[i].put(ChatProvider.COLNAME_SENDER_UIN, entity.getSenderUin());
            valuesArray[i].put(ChatProvider.COLNAME_RECEIVER_UIN, entity.getReceiverUin());
            valuesArray[i].put(ChatProvider.COLNAME_MSG_TYPE, entity.getMsgType());
            valuesArray[i].put(ChatProvider.COLNAME_MSG_TYPE_ID, entity.getMsgTypeID());
            valuesArray[i].put(ChatProvider.COLNAME_MSG_STATUS, entity.getMsgState());
            valuesArray[i].put(ChatProvider.COLNAME_MSG_DATA, entity.getData());
            valuesArray[i].put(ChatProvider.COLNAME_MSG_DATA_TYPE, entity.getDataType());
            valuesArray[i].put(ChatProvider.COLNAME_VOICE_STATUS, entity.getVoiceStatus());
            valuesArray[i].put(ChatProvider.COLNAME_IMG_STATUS, entity.getImgStatus());
            valuesArray[i].put(ChatProvider.COLNAME_PUSH_CONTENT, entity.getPushContent());
            valuesArray[i].put(ChatProvider.COLNAME_VERSION, entity.getVersion());
            valuesArray[i].put(ChatProvider.COLNAME_DEVICE, entity.getDevice());
            valuesArray[i].put(ChatProvider.COLNAME_CREATE_TIME, entity.getCreateTime());
            valuesArray[i].put(ChatProvider.COLNAME_UPDATE_TIME, entity.getUpdateTime());
            valuesArray[i].put(ChatProvider.COLNAME_SENDER_NAME, entity.getSenderName());
        }

        // bulkInsert runs the whole batch in the provider's single transaction. Observers of this
        // chat URI are notified only after it returns.
        mContentResolver.bulkInsert(mChatUri, valuesArray);
        mContentResolver.notifyChange(mChatUri, null);
    }

    /**
     * Passing no selection and no arguments makes ChatProvider.delete drop this chat's table
     * entirely, not just its rows.
     */
    public void dropTable()
    {
        mContentResolver.delete(mChatUri, null, null);
    }
}
