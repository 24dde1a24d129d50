/*
 * Reads the messages of one portfolio from the shared portfolio chat table, message_portfolio_0.
 * Rows are picked by msgTypeID matching the portfolio id given to the constructor, and each cursor
 * row is mapped back into a MessageItem.
 */
package com.calvario.calvario.db.message;

import android.content.Context;
import android.database.Cursor;

import com.calvario.calvario.bean.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class PortfolioMsgTableTool extends ChatTableTool
{
    private long mPortfolioID = 0;

    private static final String TAG = PortfolioMsgTableTool.class.getSimpleName();

    private static final String WHERE_PORTFOLIO_ROW = ChatProvider.COLNAME_MSG_TYPE_ID + " =? ";

    public PortfolioMsgTableTool(Context context, long portfolioID)
    {
        // Chat number 0 with the portfolio type means every instance shares one table, and
        // mPortfolioID tells portfolios apart.
        super(context, 0, TABLE_TYPE_PORTFOLIO);
        mPortfolioID = portfolioID;
    }

    public List<MessageItem> getPortfolioGroup()
    {
        List<MessageItem> messageItems = new ArrayList<>();

        MessageItem messageItem;

        String[] selectionArgs = new String[]{String.valueOf(mPortfolioID)};
        // A null projection returns all columns in table order, which is what the ChatProvider
        // index constants used below assume. Rows come newest updateTime first.
        Cursor c = mContentResolver.query(mChatUri, null, WHERE_PORTFOLIO_ROW, selectionArgs, ChatProvider.COLNAME_UPDATE_TIME + " desc");

        // A null cursor or one with no rows gives an empty list, never null. Only the fields set
        // below are filled, and others such as msgID keep MessageItem's defaults.
        if (c != null)
        {
            while (c.moveToNext())
            {
                messageItem = new MessageItem();
                messageItem.setDataType(c.getInt(ChatProvider.COLNAME_MSG_DATA_TYPE_INDEX));
                messageItem.setData(c.getString(ChatProvider.COLNAME_MSG_DATA_INDEX));
                messageItem.setMsgType(c.getInt(ChatProvider.COLNAME_MSG_TYPE_INDEX));
                messageItem.setMsgTypeID(c.getInt(ChatProvider.COLNAME_MSG_TYPE_ID_INDEX));

                messageItem.setUpdateTime(c.getLong(ChatProvider.COLNAME_UPDATE_TIME_INDEX));
                messageItem.setSenderUin(c.getLong(ChatProvider.COLNAME_SENDER_UIN_INDEX));

                messageItem.setSenderName(c.getString(ChatProvider.COLNAME_SENDER_NAME_INDEX));

                messageItem.setPushContent(c.getString(ChatProvider.COLNAME_PUSH_CONTENT_INDEX));

                messageItems.add(messageItem);
            }
            c.close();
        }

        return messageItems;
    }
}
