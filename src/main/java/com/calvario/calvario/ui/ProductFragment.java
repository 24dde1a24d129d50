/*
 * Shows a two-pane product catalogue: the left list holds the top-level product types and the
 * right list holds the sub-groups of the chosen type. The inflated layout is kept in mLayout, so a
 * later onCreateView reuses it instead of inflating again. Both lists are always filled from the
 * local ProductTypeTable. initData loads the table at once, and requestData asks ProductClient for
 * fresh types, then reloads from the table on success. initViews must run before initData, because
 * initData sets the adapter on the list view that initViews looks up.
 */
package com.calvario.calvario.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calvario.calvario.ProductType;
import com.calvario.calvario.R;
import com.calvario.calvario.adapter.ProductTypeIIListAdapter;
import com.calvario.calvario.adapter.ProductTypeIListAdapter;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.ProductClient;
import com.calvario.calvario.db.ProductTypeTable;
import com.calvario.calvario.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseFragment {

	private Context mContext;

	private ProductClient mProductClient;

	private ProgressBar mProgressBar;

	private View mBtnSearch;

	private ListView mProductCatalogList_I;
	private ListView mProductCatalogList_II;

	private ProductTypeIListAdapter mProductTypeIListAdapter;
	private ProductTypeIIListAdapter mProductTypeIIListAdapter;

	private List<ProductType> mProductCatalogIArray;

	private View mLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mLayout != null) {
			// A reused layout may still be attached to its previous container, and adding a view
			// that already has a parent fails, so it is detached first.
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
			// On reuse the network is asked again only if the earlier load left the left list with
			// no types.
			if (mProductCatalogIArray == null || mProductCatalogIArray
					.isEmpty()) {
				requestData();
			}
		} else {
			mLayout = inflater.inflate(R.layout.fragment_product, container,
					false);
			mContext = getActivity();
			initViews(mLayout);
			initData();
			requestData();
		}
		return mLayout;
	}

	private void initViews(View view) {
		mProgressBar = (ProgressBar) view.findViewById(R.id.content_loading);
		mBtnSearch = view.findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				mContext.startActivity(intent);
			}
		});

		mProductCatalogList_I = (ListView)view.findViewById(R.id.product_catalog_list_I);
		mProductCatalogList_I.setOnItemClickListener(new AdapterView
				.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int
					position, long id) {
				// The left adapter marks the tapped row, and the right list gets a new adapter
				// over that type's sub-groups rather than having its data updated.
				mProductTypeIListAdapter.setSelectItem(position);
				mProductTypeIListAdapter.notifyDataSetChanged();

				ProductType itemChild = mProductCatalogIArray.get(position);
				mProductTypeIIListAdapter = new ProductTypeIIListAdapter(mContext, itemChild.getSubGroup());
				mProductCatalogList_II.setAdapter(mProductTypeIIListAdapter);
			}
		});
		// The click listener above reads this field only when a row is tapped, so looking it up
		// after the listener is set still works.
		mProductCatalogList_II = (ListView)view.findViewById(R.id.product_catalog_list_II);
	}

	private void initData() {
		mProductClient = ProductClient.getInstance(mContext);

		mProductCatalogIArray = new ArrayList<ProductType>();
		// The adapter holds this same list instance, which reLoadDB clears and refills, so
		// notifyDataSetChanged is enough to refresh it.
		mProductTypeIListAdapter = new ProductTypeIListAdapter(mContext, mProductCatalogIArray);
		mProductCatalogList_I.setAdapter(mProductTypeIListAdapter);
		reLoadDB();
	}

	public void requestData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Both callbacks hide the spinner, but only success reloads the table; on error the lists
		// keep what the table held before.
		mProductClient.requestProductType(new OnRequestListener() {
			@Override
			public void onDataFinish(Object object) {
				mProgressBar.setVisibility(View.GONE);
				reLoadDB();
			}

			@Override
			public void onError(int errorCode, String errorString) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	private void reLoadDB() {
		ProductTypeTable productTypeTable = ProductTypeTable.getInstance(mContext);

		mProductCatalogIArray.clear();
		mProductCatalogIArray.addAll(productTypeTable.getAllData());
		mProductTypeIListAdapter.notifyDataSetChanged();

		// If the table is empty the right list keeps its current adapter. Otherwise it shows the
		// first type's sub-groups, and the left adapter's selected row is not changed here.
		if (mProductCatalogIArray.size() > 0) {
			ProductType itemFirst = mProductCatalogIArray.get(0);
			mProductTypeIIListAdapter = new ProductTypeIIListAdapter(mContext, itemFirst.getSubGroup());
			mProductCatalogList_II.setAdapter(mProductTypeIIListAdapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
