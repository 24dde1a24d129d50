/*
 * Binds a list of products to rows showing icon, name, price and unit, one row per list entry.
 * getItem returns the entry at the position. getView fills a holder cached in the row's tag from
 * that entry and loads the icon through the app's Volley image loader.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.Product;
import com.calvario.calvario.R;
import com.calvario.calvario.utils.PriceUtil;
import com.calvario.calvario.utils.VolleyTool;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Product> mData;
	
	public ProductListAdapter(Context context, List<Product> products) {
		mContext = context;
		mData = products;
	}
	
	@Override
	public int getCount() {
		// mData must be non-null; the adapter reads the caller's list reference directly, so it
		// reflects whatever that list holds when rows are drawn.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
        // A new row inflates the layout once and keeps the looked-up views in its tag; a reused
        // row reads them back.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_productlist, null);
            viewHolder.icon = (NetworkImageView) convertView.findViewById(R.id.product_icon);
            viewHolder.summary = (TextView) convertView.findViewById(R.id.product_summary);
            viewHolder.price = (TextView) convertView.findViewById(R.id.product_price);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.product_unit);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        
        Product data = (Product) getItem(position);
        if(data != null) {
        	
        	// The catalog placeholder shows while the icon loads or when the product has no icon
        	// path.
        	viewHolder.icon.setDefaultImageResId(R.drawable.icon_product_catalog_default);
        	viewHolder.icon.setImageUrl(data.getIconPath(), VolleyTool.getInstance(mContext).getImageLoader());
        	
        	// The product's name, not its summary, goes into the view held as summary.
        	viewHolder.summary.setText(data.getName());
        	viewHolder.price.setText(PriceUtil.Format(data.getPrice()));
        	
        	
        	// Empty or null units clear the unit a recycled row showed.
        	String unit = data.getUnitName();
        	if( !TextUtils.isEmpty(unit)){
        		viewHolder.unit.setText(" /" + unit);
        	} else {
        		viewHolder.unit.setText("");
        	}
        }
        return convertView;
	}

	private class ViewHolder {
		NetworkImageView icon;
		TextView summary;
		TextView price;
		TextView unit;
	}
}
