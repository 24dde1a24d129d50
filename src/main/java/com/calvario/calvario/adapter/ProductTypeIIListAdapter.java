package com.calvario.calvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvario.calvario.ProductType;
import com.calvario.calvario.R;
import com.calvario.calvario.ui.product.ProductsListActivity;
import com.calvario.calvario.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The second-level categories of one top-level category, each over a grid of its third-level
 * categories; a third-level one opens its products.
 */
public class ProductTypeIIListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ProductType> mData;

    public ProductTypeIIListAdapter(Context context, List<ProductType> data) {
        mContext = context;
        mData = data;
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
            convertView = View.inflate(mContext, R.layout.list_item_product_type_ii, null);
        }
        ProductType type = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_type_name)).setText(type.getName());
        final List<ProductType> leaves = type.getSubGroup();
        List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
        for (ProductType leaf : leaves) {
            Map<String, Object> cell = new HashMap<String, Object>();
            cell.put("txt", leaf.getName());
            cell.put("img", leaf.getIconPath());
            cells.add(cell);
        }
        NoScrollGridView grid = (NoScrollGridView) convertView.findViewById(R.id.gv_types);
        grid.setAdapter(new SearchMainAdapter(mContext, cells, R.layout.shop_list1_item, true));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductType leaf = leaves.get(position);
                Intent intent = new Intent(mContext, ProductsListActivity.class);
                intent.putExtra("intent_flag_id", leaf.getCatalogID().longValue());
                intent.putExtra("intent_flag_name", leaf.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
