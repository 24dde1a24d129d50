/*
 * Binds a list of shops to rows with icon, name, description, address and a distance text, one row
 * per list entry. getView reuses rows through a holder in the view tag and loads each icon via the
 * app's shared Volley image loader.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.R;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.utils.LocationUtil;
import com.calvario.calvario.utils.VolleyTool;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	private List<Shop> mData;
	private Context mContext;
	
	public ShopListAdapter(Context ctx, List<Shop> list) {
		mData = list;
		mContext = ctx;
	}
	
	@Override
	public int getCount() {
		// mData must be non-null; the caller's list is read directly, so rows reflect its contents
		// when drawn.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when shops are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
        // A new row inflates the layout once and keeps its views in the tag; a reused row reads
        // them back.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_shoplist, null);
            viewHolder.icon = (NetworkImageView) convertView.findViewById(R.id.shop_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.shop_name);
            viewHolder.description = (TextView) convertView.findViewById(R.id.shop_description);
            viewHolder.address = (TextView) convertView.findViewById(R.id.shop_address);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        
        Shop data = (Shop) getItem(position);
        if(data != null) {
        	// The catalog placeholder shows while the shop icon loads or when no path is given.
        	viewHolder.icon.setDefaultImageResId(R.drawable.icon_product_catalog_default);
        	viewHolder.icon.setImageUrl(data.getIconPath(), VolleyTool.getInstance(mContext).getImageLoader());
        	
        	viewHolder.name.setText(data.getName());
        	viewHolder.description.setText(data.getDescription());
        	viewHolder.address.setText(data.getAddress());
        	// The shop's distance value is turned into display text by LocationUtil before it is
        	// shown.
        	viewHolder.distance.setText(LocationUtil.getDistanceFormat(data.getDistance()));
        }
        
        return convertView;
	}

	/**
	 * Holds one row's views so binding needs no findViewById calls on reuse.
	 */
	private class ViewHolder {
		NetworkImageView icon;
		TextView name;
		TextView description;
		TextView address;
		TextView distance;
	}
}
