/*
 * Feeds a list view with one row per Address from the list passed in, showing the name-and-phone
 * text, the address detail and an edit button. Rows reuse recycled views through a ViewHolder kept
 * in each view's tag. One adapter-wide flag decides whether every row's edit button is visible or
 * removed from the layout.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.bean.Address;
import com.calvario.publiclib.utils.QLog;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
    private static final String TAG = "AddressAdapter";

    private Context mContext;
    /**
     * Held by reference, not copied; a null list gives a count of zero.
     */
    private ArrayList<Address> mData;
    /**
     * Read in getView, so a change made through setShowEditButton only shows on rows bound after
     * it.
     */
    private boolean bShowEditButton = true;

    public AddressAdapter(Context context, ArrayList<Address> list) {
        mContext = context;
        mData = list;
    }

    public void setShowEditButton(boolean isShow) {
        bShowEditButton = isShow;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return mData != null && mData.size() > position ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; recycled rows get them
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_address, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.nameAndPhoneView = (TextView) convertView.findViewById(R.id.tv_name_phone);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.editButton = (ImageButton) convertView.findViewById(R.id.btn_address_edit);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Address addr = mData.get(position);
        // A null entry is only logged, and the row keeps whatever its views already held.
        if (addr == null) {
            QLog.e(TAG, "address == null");
        } else {
            holder.nameAndPhoneView.setText(addr.getNameAndPhone());
            holder.addressView.setText(addr.getAddressDetail());
            if (bShowEditButton) {
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
                holder.editButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameAndPhoneView; // 收货人姓名、电话
        TextView addressView; // 收货人地址
        ImageButton editButton; // 编辑按钮
    }
}
