package com.calvario.calvario.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.R;
import com.calvario.calvario.utils.VolleyTool;

import java.util.List;
import java.util.Map;

/**
 * Left column of a two-level dropdown: each row shows the map's "txt" and, when hasImg, the picture
 * at its "img" URL. The selected row stands out.
 */
public class SearchMainAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Map<String, Object>> mData;
    private final int mLayoutId;
    private final boolean mHasImg;
    private int mSelectItem;

    public SearchMainAdapter(Context context, List<Map<String, Object>> data, int layoutId, boolean hasImg) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
        mHasImg = hasImg;
    }

    public void setSelectItem(int selectItem) {
        mSelectItem = selectItem;
    }

    public int getSelectItem() {
        return mSelectItem;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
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
        Map<String, Object> item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_type_name)).setText((String) item.get("txt"));
        NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.iv_type_icon);
        icon.setVisibility(mHasImg ? View.VISIBLE : View.GONE);
        if (mHasImg) {
            icon.setDefaultImageResId(R.drawable.icon_product_catalog_default);
            icon.setImageUrl((String) item.get("img"), VolleyTool.getInstance(mContext).getImageLoader());
        }
        convertView.setBackgroundColor(position == mSelectItem ? Color.WHITE : Color.TRANSPARENT);
        return convertView;
    }
}
