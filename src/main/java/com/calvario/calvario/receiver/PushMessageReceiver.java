/*
 * Handles the push service's broadcasts and ignores every action other than a received custom
 * message. The message text is parsed as JSON for the sender name and content; text that is not
 * JSON is logged and dropped. A MessageItem built from it is saved in the portfolio chat table
 * with id 0. A recent entry is then saved through RecentTableTool, and a broadcast that
 * PersonalFragment's action names is sent. Both saves come before the broadcast.
 */
package com.calvario.calvario.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.calvario.calvario.bean.MessageItem;
import com.calvario.calvario.bean.RecentItem;
import com.calvario.calvario.db.message.ChatTableTool;
import com.calvario.calvario.db.message.RecentTableTool;
import com.calvario.calvario.ui.PersonalFragment;
import com.calvario.publiclib.utils.QLog;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the push service's custom messages into the message centre: the message, whose text is
 * the JSON the centre shows (MsgContent, MsgFromName, MsgFromIcon), goes into the system
 * messages, one more unread is counted, and the open screens are told.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String data = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        MessageItem item = new MessageItem();
        try {
            // optString gives an empty string for a missing key, so only text that is not a JSON
            // object reaches the catch.
            JSONObject message = new JSONObject(data);
            item.setSenderName(message.optString("MsgFromName"));
            item.setPushContent(message.optString("MsgContent"));
        } catch (JSONException e) {
            QLog.e(TAG, "not a message: " + data);
            return;
        }
        // One timestamp serves as create time, update time and the recent entry's time, so all
        // three match.
        long now = System.currentTimeMillis();
        // The push service sends the message id as a string; it is parsed into the stored message
        // id.
        item.setMsgID(Long.parseLong(intent.getStringExtra(JPushInterface.EXTRA_MSG_ID)));
        item.setMsgType(MessageItem.MSG_TYPE_PORTFOLIO);
        item.setDataType(MessageItem.DATA_TYPE_SYSTEM);
        // The whole raw JSON is kept as the item's data, not only the two fields parsed above.
        item.setData(data);
        item.setPushTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
        item.setCreateTime(now);
        item.setUpdateTime(now);
        new ChatTableTool(context, 0, ChatTableTool.TABLE_TYPE_PORTFOLIO).saveMsg(Collections.singletonList(item));
        // The recent entry shows the same sender name and content as the stored message, stamped
        // with the same time.
        new RecentTableTool(context).saveRecent(new RecentItem(RecentItem.TYPE_STOCK_PORTFOLIO, 0, "0",
                item.getSenderName(), item.getPushContent(), 1, now));
        // Sent last, after both saves, to the screens that listen for this action.
        context.sendBroadcast(new Intent(PersonalFragment.MESSAGE_RECEIVED_ACTION));
    }
}
