package com.calvario.calvario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvario.calvario.R;

/**
 * Right column of a two-level dropdown: one row a text; no rows for a null array. The selected row
 * is shown in red.
 */
public class SearchMoreAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mData;
    private final int mLayoutId;
    private int mSelectItem = -1;

    public SearchMoreAdapter(Context context, String[] data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    public void setSelectItem(int selectItem) {
        mSelectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, mLayoutId, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_type_name);
        text.setText(mData[position]);
        text.setTextColor(mContext.getResources().getColor(position == mSelectItem ? R.color.tv_red : R.color.tv_black));
        return convertView;
    }
}
