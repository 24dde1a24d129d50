/*
 * Binds shop types to grid cells with an icon and a name, and stores a selected position for
 * callers. A null list is treated as empty by getCount. The selected position is only stored and
 * returned; getView does not read it.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.R;
import com.calvario.calvario.ShopType;
import com.calvario.calvario.utils.VolleyTool;

import java.util.List;

public class ShopTypeHomeListGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopType> mData;
	/**
	 * Starts at the first cell and is not checked against the data size when set.
	 */
	private int mSelectedPosition = 0;// 选中的位置默认
	
	public ShopTypeHomeListGridAdapter(Context context, List<ShopType> data) {
		mContext = context;
		mData = data;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero cells, so the grid never calls getItem on it.
		if(mData==null){ 
			return 0;
		}else {
			return mData.size();
		}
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
     * 设置选中的position 
     */  
    public void setSelectItem(int selectItem) {  
            mSelectedPosition = selectItem;      
    }  
	  
    /** 
     * 获取选中的position 
     */  
    public int getSelectItem() {  
            return mSelectedPosition;  
    } 

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_home_shop_type_grid_item, null);
            viewHolder.icon = (NetworkImageView) convertView.findViewById(R.id.shop_type_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.shop_type_alias);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        
        ShopType data = (ShopType) getItem(position);
        if(data != null) {
        	
        	// A shop type without its own default drawable falls back to the generic catalog icon.
        	// Otherwise its own resource shows while the big icon loads or when it is missing.
        	if(data.getDefaultResIcon()== null){
        		viewHolder.icon.setDefaultImageResId(R.drawable.icon_product_catalog_default);
        	}else {
				viewHolder.icon.setDefaultImageResId(data.getDefaultResIcon());
			}
        	// The big icon path is loaded through the app's shared Volley image loader.
        	viewHolder.icon.setImageUrl(data.getIconBigPath(), VolleyTool.getInstance(mContext).getImageLoader());
        	
        	viewHolder.name.setText(data.getName());
        }
        
        return convertView;
	}

	/**
	 * Static because it needs no reference to the adapter; one instance is kept in each cell's
	 * tag.
	 */
	private static class ViewHolder {
		NetworkImageView icon;
		TextView name;
	}
}
