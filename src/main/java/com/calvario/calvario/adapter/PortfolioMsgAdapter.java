/*
 * Shows a list of MessageItem rows, all in one message layout. Each row's time comes from
 * TimeUtil.getChatTime applied to the item's update time. Its data string is parsed as a JSON
 * object whose MsgContent, MsgFromName and MsgFromIcon fields fill the message text, sender name
 * and head image.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.bean.MessageItem;
import com.calvario.calvario.view.HeadImageView;
import com.calvario.publiclib.utils.TimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioMsgAdapter extends BaseAdapter {
    private static final String TAG = PortfolioMsgAdapter.class.getSimpleName();

    private static final int VIEW_TYPE_SYSTEM = 0;

    /**
     * Must be non-null, since getCount and getItem use it directly. Positions index it as given.
     */
    private List<MessageItem> mData;

    private Context mContext;
    private LayoutInflater mInflater;

    public PortfolioMsgAdapter(Context context, List<MessageItem> data) {
        mData = data;

        mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There is only one view type, matching getViewTypeCount returning 1, so every recycled view
     * carries a ViewSystemHolder tag.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_SYSTEM;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int itemType = getItemViewType(position);
        View view = convertView;

        switch (itemType) {
            case VIEW_TYPE_SYSTEM:
                ViewSystemHolder viewHolder;


                // A newly inflated row gets its holder stored in the tag here. The tag is then
                // read back below for both new and recycled rows.
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_my_portfolio_msg_system, null);
                    viewHolder = new ViewSystemHolder();

                    viewHolder.itemLayout = view.findViewById(R.id.item_layout);
                    viewHolder.headImageView = (HeadImageView) view.findViewById(R.id.head_img);
                    viewHolder.nameTV = (TextView) view.findViewById(R.id.user_name);
                    viewHolder.portfolioMsg = (TextView) view.findViewById(R.id.tv_portfolio_msg);
                    viewHolder.timeTV = (TextView) view.findViewById(R.id.tv_time);

                    view.setTag(viewHolder);
                }

                viewHolder = (ViewSystemHolder) view.getTag();
                MessageItem item = (MessageItem) getItem(position);

                viewHolder.timeTV.setText(TimeUtil.getChatTime(item.getUpdateTime()));

                String data = item.getData();
                // When data is empty or not valid JSON, the name, message and head image stay
                // blank instead of keeping a recycled row's.
                viewHolder.portfolioMsg.setText("");
                viewHolder.nameTV.setText("");
                viewHolder.headImageView.setShopImageUrl("");
                if (!TextUtils.isEmpty(data)) {
                    // Malformed data throws JSONException, which is caught and leaves the blanks
                    // set above in place.
                    try {
                        JSONObject json = new JSONObject(data);

                        // optString returns an empty string for a missing key, so an object
                        // lacking a field blanks that view instead of failing.
                        viewHolder.portfolioMsg.setText(json.optString("MsgContent"));

                        viewHolder.nameTV.setText(json.optString("MsgFromName"));

                        String headUrl = json.optString("MsgFromIcon");
                        viewHolder.headImageView.setShopImageUrl(headUrl);

                    } catch (JSONException e) {
                    }
                }

                break;

            default:
        }

        return view;
    }

    class ViewSystemHolder {
        View itemLayout;
        HeadImageView headImageView;
        TextView portfolioMsg;
        TextView nameTV;
        TextView timeTV;
    }
}
