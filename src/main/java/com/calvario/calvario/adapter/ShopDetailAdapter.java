/*
 * Shows one shop's page as a list. Row 0 is a summary with cover, icon, name, address, phone and
 * delivery area. Then comes one row per product. When there is at least one product, a final row
 * opens ProductsListActivity for all of the shop's products. getCount, getItem and getItemViewType
 * derive the row kind from the product count the same way. getView inflates or reuses each kind's
 * layout through holders kept in view tags.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.Product;
import com.calvario.calvario.R;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.ui.product.ProductsListActivity;
import com.calvario.calvario.utils.PriceUtil;
import com.calvario.calvario.utils.VolleyTool;

import java.util.List;

public class ShopDetailAdapter extends BaseAdapter {
	
	/**
	 * Row-kind constants used as view-type indexes, so they must stay below getCount() here.
	 */
	private static class ViewType {
		private static final int SHOP_SUMMARY = 0;
		private static final int SHOP_PRODUCT_ITEM = 1;
		private static final int SHOP_PRODUCT_ALL = 2;
		
		public static int getCount() { return 3; }
	}
	
	private Context mContext;
	private Shop mShopInfo;
	private List<Product> mProducts;
	
	public ShopDetailAdapter(Context context, Shop shopDetailData, List<Product> products) {
		mContext = context;
		mShopInfo = shopDetailData;
		mProducts = products;
	}
	
	@Override
	public int getCount() {
		// With n products the count is 1 + n + 1, e.g. 3 products give 5 rows: summary, three
		// products, then the all-products row. With none, only the summary row remains.
		int len = mProducts.size();
		if (len > 0) len++;
		
		return 1 + len;
	}

	@Override
	public Object getItem(int position) {
		// Positions 1 to n map to product position minus 1. Position 0 and the last row, n+1,
		// return null; e.g. with 3 products, position 4 gives null.
		if(position > 0) {
			int len = mProducts.size();
			if(len > 0 && position != (1 + len)) {
				return mProducts.get(position - 1);
			}
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return ViewType.getCount();
	}
	
	@Override public boolean isEnabled(int position) {
		// Only the summary row is disabled; product rows and the all-products row stay enabled.
		return position == 0 ? false : true;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Product rows cover every position from 1 to n; only position 0 and the row after the
		// last product differ.
		int itemViewType = ViewType.SHOP_PRODUCT_ITEM;
		if (position == 0) { 
			itemViewType = ViewType.SHOP_SUMMARY;
		} else {
			int len = mProducts.size();
			// The all-products row exists only when there are products, at position n+1, e.g. 4
			// for 3 products.
			if(len > 0 && position == (1 + len)) {
				itemViewType = ViewType.SHOP_PRODUCT_ALL;
			}
		}
	
		return itemViewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		int viewType = getItemViewType(position);
		switch(viewType) {
		case ViewType.SHOP_SUMMARY:
			ViewHolderSummary viewHolderSummary;
            if (convertView == null) {
            	viewHolderSummary = new ViewHolderSummary();
            	convertView = View.inflate(mContext, R.layout.list_item_shop_detail_summary, null);
            	viewHolderSummary.mShopCoverImageView = (NetworkImageView) convertView.findViewById(R.id.shop_cover_bg);
            	viewHolderSummary.mShopIconImageView = (NetworkImageView) convertView.findViewById(R.id.shop_icon);
            	// The placeholder does not depend on data, so it is set once when the row is
            	// created.
            	viewHolderSummary.mShopIconImageView.setDefaultImageResId(R.drawable.icon_product_default);
            	viewHolderSummary.mShopNameTextView = (TextView) convertView.findViewById(R.id.shop_name);
            	viewHolderSummary.mAddressBtn = (TextView) convertView.findViewById(R.id.btn_shop_address);
            	viewHolderSummary.mPhoneBtn = (TextView) convertView.findViewById(R.id.btn_shop_phone);
            	viewHolderSummary.expressArea = (TextView) convertView.findViewById(R.id.product_express_area);
                convertView.setTag(viewHolderSummary);
            } else {
            	viewHolderSummary = (ViewHolderSummary) convertView.getTag();
            }
            
            if (mShopInfo != null) {
            	viewHolderSummary.mShopIconImageView.setImageUrl(mShopInfo.getIconPath(), VolleyTool.getInstance(mContext).getImageLoader());
            	viewHolderSummary.mShopCoverImageView.setImageUrl(mShopInfo.getPicturePaths(), VolleyTool.getInstance(mContext).getImageLoader());
            	viewHolderSummary.mShopNameTextView.setText(mShopInfo.getName());
            	// Address and phone are written only when non-empty, leaving the layout's own text
            	// otherwise.
            	if (!TextUtils.isEmpty(mShopInfo.getAddress())) {
            		viewHolderSummary.mAddressBtn.setText(mShopInfo.getAddress());
				}
            	if (!TextUtils.isEmpty(mShopInfo.getPhone())) {
            		// The number is wrapped in <u> so Html.fromHtml renders it underlined after
            		// the phone label.
            		viewHolderSummary.mPhoneBtn.setText(Html.fromHtml("电话："+"<u>" + mShopInfo.getPhone()+"</u>"));
				}
            	String expressArea = mShopInfo.getExpressAreaNames();
    		    // The delivery-area line shows in bold only for a non-empty value and is hidden
    		    // otherwise.
    		    if(!TextUtils.isEmpty(expressArea)) {
    		    	viewHolderSummary.expressArea.setVisibility(View.VISIBLE);
    		    	viewHolderSummary.expressArea.setText("配送范围："+expressArea);
    		    	viewHolderSummary.expressArea.getPaint().setFakeBoldText(true);
    		    } else {
    		    	viewHolderSummary.expressArea.setVisibility(View.GONE);
    		    }
            }
			break;
		case ViewType.SHOP_PRODUCT_ITEM:
			ViewHolder viewHolder;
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
	        
	        // getItem returns a product for positions 1 to n, which are exactly the positions
	        // given this view type.
	        Product data = (Product) getItem(position);
	        if(data != null) {
	        	viewHolder.icon.setDefaultImageResId(R.drawable.icon_product_catalog_default);
	        	viewHolder.icon.setImageUrl(data.getIconPath(), VolleyTool.getInstance(mContext).getImageLoader());
	        	viewHolder.summary.setText(data.getName());
	        	viewHolder.price.setText(PriceUtil.Format(data.getPrice()));
	        	
	        	
	        	// An empty unit clears the text, so a recycled row does not keep the previous
	        	// product's unit.
	        	String unit = data.getUnitName();
	        	if( !TextUtils.isEmpty(unit)){
	        		viewHolder.unit.setText(" /" + unit);
	        	} else {
	        		viewHolder.unit.setText("");
	        	}
	        }
			break;
		case ViewType.SHOP_PRODUCT_ALL:
            // The click listener is attached only when the row is first inflated. It reads
            // mShopInfo at click time, so it uses whichever shop the adapter holds when tapped.
            if (convertView == null) {
            	convertView = View.inflate(mContext, R.layout.list_item_shop_detail_products_more, null);
            	View itemLayout = convertView.findViewById(R.id.all_product_view);
            	itemLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductsListActivity.class);
                        // ProductsListActivity receives the shop call type plus the shop's ID and
                        // name as extras.
                        intent.putExtra("intent_call_type", ProductsListActivity.CALL_TYPE_SHOP);
                        intent.putExtra("intent_flag_id", mShopInfo.getShopID());
                        intent.putExtra("intent_flag_name", mShopInfo.getName());
                        mContext.startActivity(intent);
                    }
                });
            } 
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Caches the summary row's views in its tag so a reused summary row skips the lookups.
	 */
	private class ViewHolderSummary {
		private NetworkImageView mShopCoverImageView;
		private NetworkImageView mShopIconImageView;
		private TextView mShopNameTextView;
		private TextView mAddressBtn;
		private TextView mPhoneBtn;
		TextView expressArea;
	}
	
	/**
	 * Same fields as the product list row, since product rows inflate the same layout.
	 */
	private class ViewHolder {
		NetworkImageView icon;
		TextView summary;
		TextView price;
		TextView unit;
	}
}
