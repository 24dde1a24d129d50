/*
 * Lists search-history keywords under a title row. Position 0 is the title, and positions 1 to n
 * map to entries 0 to n-1 of the list. With an empty history the count is 0, so not even the title
 * appears.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.SearchHistory;

import java.util.List;

public class SearchHistoryItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<SearchHistory> mData;
	
	public SearchHistoryItemAdapter(Context context, List<SearchHistory> data) {
		mContext = context;
		mData = data;
	}
	
	@Override
	public int getCount() {
		// One extra row for the title when there is any history, e.g. 3 entries give 4 rows and 0
		// entries give 0.
		int count = mData.size();
		if(count != 0)
			count += 1;
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		// The title row has no item; keyword rows shift down by one, so position 1 returns entry
		// 0.
		if(position == 0)
			return null;
		else
			return mData.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override public int getItemViewType(int position) {
		// Type 0 for the title and 1 for keyword rows, so a title view is never handed to a
		// keyword row for reuse.
		return position == 0 ? 0 : 1;
      }

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if(position == 0) {
			// The title layout binds no data, so a reused title view is returned unchanged.
			if(convertView == null)
				convertView = View.inflate(mContext, R.layout.list_item_search_history_title, null);
		} else {
			ViewHolder viewHolder;
	        if (convertView == null) {
	        	viewHolder = new ViewHolder();
	            convertView = View.inflate(mContext, R.layout.list_item_search_history, null);
	            viewHolder.keywordTV = (TextView) convertView.findViewById(R.id.search_keyword_tv);
	            convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder)convertView.getTag();
	        }
	        
	        SearchHistory data = (SearchHistory) getItem(position);
	        if(data != null) {
	        	viewHolder.keywordTV.setText(data.getKeyWord());
	        }
		}
        return convertView;
	}

	private class ViewHolder {
		TextView keywordTV;
	}
}
