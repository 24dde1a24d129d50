/*
 * Shows one product as a fixed two-row list that takes no selection. Row 0 is a summary with name,
 * summary text, price, optional unit, market price and inventory. Row 1 shows the product's shop
 * with icon, name and delivery area. Both rows read from the single Product passed in.
 * getItemViewType maps each position to a row kind, and getView inflates or reuses that kind's
 * layout through a holder kept in the view's tag. Tapping the shop row starts ShopActivity for the
 * product's shop.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.Product;
import com.calvario.calvario.R;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.calvario.utils.PriceUtil;
import com.calvario.calvario.utils.VolleyTool;

public class ProductDetailAdapter extends BaseAdapter {
	
	/**
	 * Row-kind constants that the list uses as view-type indexes for recycling, so their values
	 * must stay between 0 and getCount() minus 1.
	 */
	private static class ViewType {
		private static final int PRODUCT_SUMMARY = 0;
		private static final int PRODUCT_SHOP = 1;
		
		/**
		 * Must equal the number of constants above, since getViewTypeCount reports this value to
		 * the list.
		 */
		public static int getCount() { return 2; }
	}
	
	private Context mContext;
	private Product mData;
	
	public ProductDetailAdapter(Context context, Product data) {
		mContext = context;
		mData = data;
	}
	
	@Override
	public int getCount() {
		// Always two rows, even when mData is null; in that case both rows are inflated but left
		// unfilled.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// There are no per-row item objects; both rows are rendered straight from mData.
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
	
	/**
	 * Every row is disabled for list selection; the shop row still reacts to taps through the
	 * click listener set on its shop layout.
	 */
	@Override public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The default only matters for positions other than 0 and 1, which getCount never
		// produces.
		int itemViewType = ViewType.PRODUCT_SUMMARY;
		switch(position) {
		case 0:
			itemViewType = ViewType.PRODUCT_SUMMARY;
			break;
		case 1:
			itemViewType = ViewType.PRODUCT_SHOP;
			break;
		}
		
		return itemViewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// The list only offers a convertView of the same view type, so casting the tag to that
		// branch's holder class matches the view.
		int viewType = getItemViewType(position);
		switch(viewType) {
		case ViewType.PRODUCT_SUMMARY:
			ViewHolderSummary viewHolderSummary;
            if (convertView == null) {
            	viewHolderSummary = new ViewHolderSummary();
            	convertView = View.inflate(mContext, R.layout.list_item_product_detail_summary, null);
            	viewHolderSummary.name = (TextView) convertView.findViewById(R.id.product_name);
            	viewHolderSummary.summaryInfo = (TextView) convertView.findViewById(R.id.product_detail_summary);
            	viewHolderSummary.price = (TextView) convertView.findViewById(R.id.product_price);
            	viewHolderSummary.marketPrice = (TextView) convertView.findViewById(R.id.product_market_price);
            	viewHolderSummary.inventory = (TextView) convertView.findViewById(R.id.product_inventory);
            	viewHolderSummary.unit = (TextView) convertView.findViewById(R.id.product_unit);
            	
                // Storing the holder in the tag lets a reused row skip the findViewById lookups.
                convertView.setTag(viewHolderSummary);
            } else {
            	viewHolderSummary = (ViewHolderSummary) convertView.getTag();
            }
            
            if (mData != null) {
            	viewHolderSummary.name.setText(mData.getName());
            	viewHolderSummary.summaryInfo.setText(mData.getSummary());
            	viewHolderSummary.price.setText(PriceUtil.Format(mData.getPrice()));
            	String unit = mData.getUnitName();
            	// The unit is written only when non-empty, e.g. unit "kg" shows " /kg" after the
            	// price.
            	if(!TextUtils.isEmpty(unit)){
            		viewHolderSummary.unit.setText(" /" + unit);
            	}
            	Float marketPrice = mData.getMarketPrice();
            	// A null or zero market price hides the label. Any other value, e.g. 12.5, shows
            	// the market-price label with the formatted amount, struck through. The null check
            	// must come first because comparing the Float to 0 unboxes it.
            	if (marketPrice!=null&&marketPrice!=0) {
            		viewHolderSummary.marketPrice.setVisibility(View.VISIBLE);
                	viewHolderSummary.marketPrice.setText("市场价："+PriceUtil.Format(marketPrice));
                	viewHolderSummary.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}else {
					viewHolderSummary.marketPrice.setVisibility(View.GONE);
				}	
            	Integer inventory = mData.getInventory();
            	// A null inventory is shown as unlimited stock; any number, including 0, is shown
            	// as that count.
            	if (inventory!=null) {
            		viewHolderSummary.inventory.setText("库存："+inventory);
				}else {
					viewHolderSummary.inventory.setText("库存：无限制");
				}
            	
            }
			break;
		case ViewType.PRODUCT_SHOP:
			ViewHolderShop viewHolderShop;
            if (convertView == null) {
            	viewHolderShop = new ViewHolderShop();
            	convertView = View.inflate(mContext, R.layout.list_item_product_detail_shop, null);
            	viewHolderShop.shopLayout = convertView.findViewById(R.id.shop_layout);
            	viewHolderShop.icon = (NetworkImageView) convertView.findViewById(R.id.shop_icon);
            	viewHolderShop.name = (TextView) convertView.findViewById(R.id.shop_name);
            	viewHolderShop.expressArea = (TextView) convertView.findViewById(R.id.shop_expressArea);
                convertView.setTag(viewHolderShop);
            } else {
            	viewHolderShop = (ViewHolderShop) convertView.getTag();
            }
            
            if (mData != null) {
            	// The default drawable shows while the icon loads or when no path is given; the
            	// image comes through the app's shared Volley image loader.
            	viewHolderShop.icon.setDefaultImageResId(R.drawable.icon_product_default);
            	viewHolderShop.icon.setImageUrl(mData.getShopIcon(), VolleyTool.getInstance(mContext).getImageLoader());
            	viewHolderShop.name.setText(mData.getShopName());
            	// A fresh listener is set on every bind, so a reused row always opens the shop of
            	// the current data.
            	viewHolderShop.shopLayout.setOnClickListener(new OnShopClickListener(mData.getShopID(), mData.getShopName()));
            	String expressArea = mData.getExpressAreaNames();
    		    // The delivery-area line shows in bold only for a non-empty value and is hidden
    		    // otherwise.
    		    if(!TextUtils.isEmpty(expressArea)){
    		    	viewHolderShop.expressArea.setVisibility(View.VISIBLE);
    		    	viewHolderShop.expressArea.setText("配送范围："+expressArea);
    		    	viewHolderShop.expressArea.getPaint().setFakeBoldText(true);
    		    }else{
    		    	viewHolderShop.expressArea.setVisibility(View.GONE);
    		    }
            }
			break;
		}
		
		return convertView;
	}

	/**
	 * 打开商品所属店铺
	 * 
	 */
	private class OnShopClickListener implements View.OnClickListener {
		
		private Long mShopID;
		private String mShopName;
		
		public OnShopClickListener(Long id, String name) {
			mShopID = id;
			mShopName = name;
		}
		
		@Override
		public void onClick(View v) {
			// With a null shop ID the tap does nothing.
			if(mShopID != null) {
            	Intent shopIntent = new Intent(mContext, ShopActivity.class);
            	// The shop's ID and name travel to ShopActivity as extras under these keys.
            	shopIntent.putExtra("intent_flag_shop_id", mShopID);
            	shopIntent.putExtra("intent_flag_shop_name", mShopName);
            	// If a ShopActivity is already in the task, the activities above it are closed
            	// instead of another instance being stacked on top.
            	shopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	mContext.startActivity(shopIntent);
            }
		}
	}
	
	/**
	 * Caches the summary row's views; one instance is stored in each inflated summary view's tag.
	 */
	private class ViewHolderSummary {
		TextView name;
		TextView price;
		TextView summaryInfo;
		TextView marketPrice;
		TextView unit;
		TextView inventory;
	}
	
	/**
	 * Caches the shop row's views; the layout view is kept so the click listener can be replaced
	 * on each bind.
	 */
	private class ViewHolderShop {
		View shopLayout;
		NetworkImageView icon;
		TextView name;
		TextView expressArea;
	}
}
