package com.calvario.calvario.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvario.calvario.ProductType;
import com.calvario.calvario.R;

import java.util.List;

/**
 * The top-level product categories; the selected one stands out.
 */
public class ProductTypeIListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ProductType> mData;
    private int mSelectItem;

    public ProductTypeIListAdapter(Context context, List<ProductType> data) {
        mContext = context;
        mData = data;
    }

    public void setSelectItem(int selectItem) {
        mSelectItem = selectItem;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.shop_list2_item, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_type_name);
        text.setText(mData.get(position).getName());
        boolean selected = position == mSelectItem;
        text.setTextColor(mContext.getResources().getColor(selected ? R.color.tv_red : R.color.tv_black));
        convertView.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        return convertView;
    }
}
