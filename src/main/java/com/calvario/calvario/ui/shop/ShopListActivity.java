/*
 * Shows a paged list of nearby shops fetched through NearByClient, filtered by a shop type and a
 * distance radius, under three title buttons that open dropdown panels for area, type and
 * distance. Area and type data come from local tables in initData: each left column lists
 * top-level groups, and each right column lists "全部" plus the group's name followed by its
 * sub-items, so right row 0 stands for the group itself. Picking a type or a distance changes the
 * request fields and calls refreshList, which resets the page index to 0, while loadMoreList
 * appends pages and advances the index only after a full page. initView must run before initData,
 * which attaches adapters to the views initView finds.
 */
package com.calvario.calvario.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvario.calvario.AreaInfo;
import com.calvario.calvario.R;
import com.calvario.calvario.ShopType;
import com.calvario.calvario.adapter.SearchMainAdapter;
import com.calvario.calvario.adapter.SearchMoreAdapter;
import com.calvario.calvario.adapter.ShopListAdapter;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.client.NearByClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.db.AreaTable;
import com.calvario.calvario.db.ShopTypeTable;
import com.calvario.calvario.model.Model;
import com.calvario.calvario.parser.ShopInfoParser;
import com.calvario.calvario.utils.LocationUtil;
import com.calvario.publiclib.utils.QLog;
import com.handmark.pulltorefresh.library.xlistview.XListView;
import com.handmark.pulltorefresh.library.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopListActivity extends Activity {

	/**
	 * Extra keys read in onCreate: the type id, 0 when absent, picks the starting shop type, and
	 * the type name, when not empty, labels the second title button.
	 */
	public static final String INTENT_FLAG_TYPE_ID = "intent_flag_type_id";
	public static final String INTENT_FLAG_TYPE_NAME = "intent_flag_type_name";

	private static final String TAG = ShopListActivity.class.getSimpleName();
	/**
	 * Page size sent with each request; a reply with fewer shops than this is taken as the last
	 * page and turns pull-to-load off.
	 */
	private static final int LOAD_ITEM_NUM = 10;

	/**
	 * Top-level areas and shop types from the local tables; an item's index here equals its row in
	 * the matching left column, and its sub-group fills the right column after the leading "全部"
	 * row.
	 */
	private List<AreaInfo> mAreaInfoData;
	private List<ShopType> mShopTypeData;

	/**
	 * Type sent with each request; starts as a ShopType holding only the intent's id and is later
	 * replaced by the item picked in the type dropdown.
	 */
	private ShopType mCurrentSelectedShopType;
	private AreaInfo mCurrentSelectedAreaInfo;
	private String mCurrentTypeName;
	// The distance choice in metres; 0 (附近) sets no limit.
	private long mCurrentRadius = 0L;

	private XListView mListView;
	private List<Shop> mListData = new ArrayList<Shop>();
	private ShopListAdapter mAdapter = null;

	private TextView mShoplist_title_textbtn1;// 第一个按钮
	private TextView mShoplist_title_textbtn2;// 第二个按钮
	private TextView mShoplist_title_textbtn3;// 第三个按钮
	private ProgressBar mProgressBar;

	private ImageView mSearch_city_img;// 第一个箭头
	private ImageView mShoplist_back;//返回按钮

	private LinearLayout mShoplist_mainlist1;//第一个主列表图片
	private ListView mShoplist_toplist;// 城市列表
	private ListView mShoplist_onelist1;// 商圈
	private ListView mShoplist_twolist1;// 商圈
	private LinearLayout mShoplist_mainlist2;
	private ListView mShoplist_onelist2;// 品类
	private ListView mShoplist_twolist2;// 品类
	private ListView mShoplist_threelist;// 附近
	private SearchMoreAdapter topadapter = null;
	private SearchMoreAdapter threeadapter = null;

	private SearchMoreAdapter twoadapter1 = null;
	private SearchMainAdapter oneadapter1 = null;
	/**
	 * Row maps for the two left columns, built by initModel1 and initModel2 from the table data.
	 */
	private List<Map<String, Object>> mainList1;

	private SearchMoreAdapter twoadapter2 = null;
	private SearchMainAdapter oneadapter2 = null;
	private List<Map<String, Object>> mainList2;

	private int mStart = 1;
	private int mEnd = 5;
	private String url = null;
	private boolean flag = true;
	private boolean listBottemFlag = true;// 判断是否在列表底部
	// 控制四个图标显示
	private boolean toplistview = false;
	private boolean threelistview = false;
	private boolean mainlistview1 = false;
	private boolean mainlistview2 = false;
	
	/**
	 * Page index passed to the next request; 0 means the first page, whose reply replaces
	 * mListData instead of appending to it.
	 */
	private int mCurEndIndex = 0;
	// Counts the shop requests made; a reply to any but the newest one is dropped.
	private int mRequestNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		
		mCurrentTypeName = getIntent().getStringExtra(INTENT_FLAG_TYPE_NAME);
		mCurrentSelectedShopType = new ShopType(Long.valueOf(getIntent().getLongExtra(INTENT_FLAG_TYPE_ID, 0L)));
		
		initView();
		initData();
		
		mProgressBar.setVisibility(View.VISIBLE);
		
		refreshList();
	}

	/**
	 * Used by pull-to-refresh and by each filter change; the reply to page 0 clears the old rows.
	 */
	private void refreshList() {
		mCurEndIndex = 0;
		loadMoreList();
	}
	
	
	/**
	 * Asks for page mCurEndIndex of LOAD_ITEM_NUM shops near the current location within
	 * mCurrentRadius metres for the current type, then merges the parsed reply into mListData.
	 */
	private void loadMoreList() {
		Location location = LocationUtil.getLocation(ShopListActivity.this);
		// Example: a reload starts request 3 while request 2 is still pending; when 2 replies,
		// requestNo is 2 but mRequestNo is 3, so it returns before touching the list.
		final int requestNo = ++mRequestNo;
		NearByClient.getInstance(ShopListActivity.this).getNearByShop(location.getLatitude(),
				location.getLongitude(), mCurrentRadius, mCurrentSelectedShopType.getTypeID(), 
				mCurEndIndex, LOAD_ITEM_NUM, new OnRequestListener() {
					
					@Override
					public void onError(int errorCode, String errorString) {
						QLog.i(TAG, "onError" + errorString);
						// A stale error returns too, leaving the indicators and progress bar to
						// the newest request.
						if (requestNo != mRequestNo) {
							return;
						}
						onLoaded();
						
						mProgressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onDataFinish(Object object) {
						if (requestNo != mRequestNo) {
							return;
						}
						// Both reply paths stop the refresh and load-more indicators and hide the
						// progress bar shown before the request.
						onLoaded();
						mProgressBar.setVisibility(View.GONE);
						
						List<Shop> list = ShopInfoParser.resolveNearByShop((JSONObject) object);
						int loadSize = 0;
						// A null parse result counts as zero shops: the rows stay as they were and
						// pull-to-load turns off.
						if(list != null) {
							if(mCurEndIndex == 0) {
								mListData.clear();
							}
							
							loadSize = list.size();
							mListData.addAll(list);
							
							mListView.setVisibility(View.VISIBLE);
						}
						
						// Example: a reply of 10 shops to page 0 moves the index to 1 and keeps
						// pull-to-load on; a later reply of 4 appends them, leaves the index at 1
						// and turns pull-to-load off.
						if(loadSize < LOAD_ITEM_NUM) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							mCurEndIndex++;
						}
						
						mAdapter.notifyDataSetChanged();
					}
		});
	}
	
	/**
	 * Builds the right-column labels for left row position: entry 0 is "全部" plus the area's name
	 * and entry i+1 is sub-area i, so an area with 3 sub-areas gives 4 labels. Returns null when
	 * no areas are loaded or the position is past the end.
	 */
	private String[] getSubAreaStr(int position) {
		if (mAreaInfoData == null || position >= mAreaInfoData.size()) {
			return null;
		}
		
		List<AreaInfo> subAreaInfo = mAreaInfoData.get(position).getSubGroup();
		int len = subAreaInfo.size();
		
		String[] ret = new String[len + 1];
		ret[0] = "全部" + mAreaInfoData.get(position).getName();
		for(int i = 0; i < len; ++i) {
			AreaInfo areaInfo = subAreaInfo.get(i);
			ret[i + 1] = areaInfo.getName();
		}
		
		return ret;
	}
	
	/**
	 * Reads the layout built by getSubAreaStr backwards: right row 0 yields the top-level area
	 * itself and right row k yields sub-area k-1, so row 2 gives the second sub-area.
	 */
	private AreaInfo getSelectedAreaItem(int position1, int position2) {
		if (mAreaInfoData == null || position1 >= mAreaInfoData.size()) {
			return null;
		}
		AreaInfo areaInfo = null;
		if(position2 == 0) {
			areaInfo = mAreaInfoData.get(position1);
		} else {
			List<AreaInfo> subAreaInfo = mAreaInfoData.get(position1).getSubGroup();
			areaInfo = subAreaInfo.get(position2 - 1);
		}
		
		return areaInfo;
	}
	
	/**
	 * Finds the left row for the intent's type id by matching top-level types only; an id that
	 * matches none of them selects row 0.
	 */
	private int getInitShopTypePosition() {
		long initShopTypeID = mCurrentSelectedShopType.getTypeID();
		for(int i = 0; i < mShopTypeData.size(); ++i) {
			if(initShopTypeID == mShopTypeData.get(i).getTypeID().longValue()) {
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Same layout as getSubAreaStr, for shop types: "全部" plus the type's name first, then its
	 * sub-types, or null when the position is out of range.
	 */
	private String[] getSubShopTypeStr(int position) {
		if (mShopTypeData == null || position >= mShopTypeData.size()) {
			return null;
		}
		
		List<ShopType> subShopTypeInfo = mShopTypeData.get(position).getSubGroup();
		int len = subShopTypeInfo.size();
		
		String[] ret = new String[len + 1];
		ret[0] = "全部" + mShopTypeData.get(position).getName();
		for(int i = 0; i < len; ++i) {
			ShopType subType = subShopTypeInfo.get(i);
			ret[i + 1] = subType.getName();
		}
		
		return ret;
	}
	
	/**
	 * Maps a left row and a right row to a type as getSelectedAreaItem does for areas: right row 0
	 * is the top-level type, right row k is sub-type k-1.
	 */
	private ShopType getSelectedShopTypeItem(int position1, int position2) {
		if (mShopTypeData == null || position1 >= mShopTypeData.size()) {
			return null;
		}
		ShopType shopType = null;
		if(position2 == 0) {
			shopType = mShopTypeData.get(position1);
		} else {
			List<ShopType> subShopType = mShopTypeData.get(position1).getSubGroup();
			shopType = subShopType.get(position2 - 1);
		}
		
		return shopType;
	}

	/* 初始化数据 */
	private void initData() {
		mAreaInfoData = AreaTable.getInstance(this).getAllData();
		mShopTypeData = ShopTypeTable.getInstance(this).getAllData();
		// Found before the adapters are built so the type dropdown highlights the intent's type
		// and its right column holds that type's sub-types; the area dropdown starts on row 0 the
		// same way.
		int initShopTypePosition = getInitShopTypePosition();

		initModel1();
		initModel2();

		oneadapter1 = new SearchMainAdapter(ShopListActivity.this, mainList1,
				R.layout.shop_list1_item, false);
		oneadapter1.setSelectItem(0);
		oneadapter2 = new SearchMainAdapter(ShopListActivity.this, mainList2,
				R.layout.shop_list1_item, true);
		oneadapter2.setSelectItem(initShopTypePosition);
		// 加载附近的
		threeadapter = new SearchMoreAdapter(ShopListActivity.this,
				Model.SHOPLIST_THREELIST, R.layout.shop_list2_item);

		//设定data和adapter
		mShoplist_onelist1.setAdapter(oneadapter1);// 第一个商圈主列表
		initAdapter1(getSubAreaStr(0));
		mShoplist_onelist2.setAdapter(oneadapter2);// 第一个品类主列表
		initAdapter2(getSubShopTypeStr(initShopTypePosition));
		mShoplist_threelist.setAdapter(threeadapter);
		
		// OnItemClickListener
		mShoplist_toplist.setOnItemClickListener(new TopListOnItemclick());
		mShoplist_onelist1.setOnItemClickListener(new Onelistclick1());
		mShoplist_twolist1.setOnItemClickListener(new Twolistclick1());
		mShoplist_onelist2.setOnItemClickListener(new Onelistclick2());
		mShoplist_twolist2.setOnItemClickListener(new Twolistclick2());
		mShoplist_threelist.setOnItemClickListener(new ThreeListOnItemclick());

		// Built over mListData, which the request callback clears and fills before calling
		// notifyDataSetChanged.
		mAdapter = new ShopListAdapter(this, mListData);		
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		TextView titleTextView = (TextView)findViewById(R.id.title);
		titleTextView.setText(R.string.all_shop_list);
		
		mShoplist_title_textbtn1 = (TextView) findViewById(R.id.Shoplist_title_textbtn1);
		mShoplist_title_textbtn2 = (TextView) findViewById(R.id.Shoplist_title_textbtn2);
		// Without a name in the intent the button keeps the text from the layout.
		if(!TextUtils.isEmpty(mCurrentTypeName)) {
			mShoplist_title_textbtn2.setText(mCurrentTypeName);
		}
		mShoplist_title_textbtn3 = (TextView) findViewById(R.id.Shoplist_title_textbtn3);
		mShoplist_toplist = (ListView) findViewById(R.id.Shoplist_toplist);
		mShoplist_mainlist1 = (LinearLayout) findViewById(R.id.Shoplist_mainlist1);
		mShoplist_onelist1 = (ListView) findViewById(R.id.Shoplist_onelist1);
		mShoplist_twolist1 = (ListView) findViewById(R.id.Shoplist_twolist1);
		mShoplist_mainlist2 = (LinearLayout) findViewById(R.id.Shoplist_mainlist2);
		mShoplist_onelist2 = (ListView) findViewById(R.id.Shoplist_onelist2);
		mShoplist_twolist2 = (ListView) findViewById(R.id.Shoplist_twolist2);
		mShoplist_threelist = (ListView) findViewById(R.id.Shoplist_threelist);
		mProgressBar = (ProgressBar)findViewById(R.id.content_loading);
		
		mListView = (XListView) findViewById(R.id.ShopListView);
		
		mListView.setPullRefreshEnable(true);
		// Pull-to-load stays off until a reply brings a full page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				refreshList();
			}

			@Override
			public void onLoadMore() {
				loadMoreList();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// position counts the XListView's header row, so the shop's index in the adapter
				// is one less.
				Shop shop = (Shop) mAdapter.getItem(position - 1);
				if (shop != null) {
					Intent intent = new Intent(ShopListActivity.this, ShopActivity.class);
					intent.putExtra("intent_flag_shop_id", shop.getShopID());
					intent.putExtra("intent_flag_shop_name", shop.getName());
					startActivity(intent);
				}
			}
		});
		
		MyOnclickListener titleClickListener = new MyOnclickListener();
		mShoplist_title_textbtn1.setOnClickListener(titleClickListener);
		mShoplist_title_textbtn2.setOnClickListener(titleClickListener);
		mShoplist_title_textbtn3.setOnClickListener(titleClickListener);

	}

	// 初始化第一个列表主列表
	private void initModel1() {
		// Each area row is a map whose "txt" holds the area name; with no area data the list stays
		// empty.
		mainList1 = new ArrayList<Map<String, Object>>();
		if (mAreaInfoData != null) {
			int areaLen = mAreaInfoData.size();
			for (int i = 0; i < areaLen; ++i) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("txt", mAreaInfoData.get(i).getName());
				mainList1.add(map);
			}
		}
	}

	// 初始化第二个列表主列表
	private void initModel2() {
		// Type rows carry the icon path under "img" as well as the name under "txt"; with no type
		// data the list stays empty.
		mainList2 = new ArrayList<Map<String, Object>>();
		if (mShopTypeData != null) {
			int typeCount = mShopTypeData.size();
			for (int i = 0; i < typeCount; ++i) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", mShopTypeData.get(i).getIconPath());
				map.put("txt", mShopTypeData.get(i).getName());
				mainList2.add(map);
			}
		}
	}

	// 第一个主列表对应的适配器
	private void initAdapter1(String[] array) {
		// Replaces the right-column adapter on each left-row change instead of changing its data;
		// array is null when the left position has no area.
		twoadapter1 = new SearchMoreAdapter(ShopListActivity.this, array,
				R.layout.shop_list2_item);
		mShoplist_twolist1.setAdapter(twoadapter1);
		twoadapter1.notifyDataSetChanged();

	}

	// 第二个主列表对应的适配器
	private void initAdapter2(String[] array) {
		twoadapter2 = new SearchMoreAdapter(ShopListActivity.this, array,
				R.layout.shop_list2_item);
		mShoplist_twolist2.setAdapter(twoadapter2);
		twoadapter2.notifyDataSetChanged();
	}

	/**
	 * Back closes only the first open panel, checked in the order city list, distance, area, type,
	 * and turns that button's arrow down; with no panel open it finishes. It returns false in
	 * every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (toplistview) {
				mSearch_city_img
						.setImageResource(R.drawable.search_city);
				mShoplist_toplist.setVisibility(View.GONE);
				toplistview = false;
			} else if (threelistview) {
				Drawable drable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drable.setBounds(0, 0, drable.getMinimumWidth(),
						drable.getMinimumHeight());
				mShoplist_title_textbtn3
						.setCompoundDrawables(null, null, drable, null);
				mShoplist_threelist.setVisibility(View.GONE);
				threelistview = false;
			} else if (mainlistview1) {
				Drawable drable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drable.setBounds(0, 0, drable.getMinimumWidth(),
						drable.getMinimumHeight());
				mShoplist_title_textbtn1
						.setCompoundDrawables(null, null, drable, null);
				mShoplist_mainlist1.setVisibility(View.GONE);
				mainlistview1 = false;
			} else if (mainlistview2) {
				Drawable drable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drable.setBounds(0, 0, drable.getMinimumWidth(),
						drable.getMinimumHeight());
				mShoplist_title_textbtn2
						.setCompoundDrawables(null, null, drable, null);
				mShoplist_mainlist2.setVisibility(View.GONE);
				mainlistview2 = false;
			} else {
				finish();
			}

		}
		return false;
	}
	
	/**
	 * Stops both indicators whichever one started the load, since refresh and load-more share one
	 * reply path.
	 */
	private void onLoaded() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	

	/**
	 * Has the signature of a layout onClick handler; it closes the screen.
	 */
	public void onBack(View view) {
		finish();
	}

	/**
	 * 第三个（3）Title按钮对应的分类列表点击触发的时间
	 * */
	private class ThreeListOnItemclick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			threeadapter.setSelectItem(position);
			Drawable drable = getResources().getDrawable(
					R.drawable.ic_arrow_down_black);
			drable.setBounds(0, 0, drable.getMinimumWidth(),
					drable.getMinimumHeight());
			mShoplist_title_textbtn3.setCompoundDrawables(null, null, drable,
					null);
			mShoplist_title_textbtn3.setText(Model.SHOPLIST_THREELIST[position]);
			// 将列表隐藏
			mShoplist_threelist.setVisibility(View.GONE);
			threelistview = false;//当前列表是不显示的

			// The distance is the radius of the request, so the list reloads from page 0.
			mCurrentRadius = position == 0 ? 0L : Long.parseLong(Model.SHOPLIST_THREELIST[position].replace("米", ""));
			mProgressBar.setVisibility(View.VISIBLE);
			refreshList();
		}

	}

	/**
	 * 表二右侧列表点击事件
	 * */
	private class Twolistclick2 implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			twoadapter2.setSelectItem(position);
			Drawable drable = getResources().getDrawable(
					R.drawable.ic_arrow_down_black);
			drable.setBounds(0, 0, drable.getMinimumWidth(),
					drable.getMinimumHeight());
			mShoplist_title_textbtn2.setCompoundDrawables(null, null, drable,
					null);
			int mainPosition = oneadapter2.getSelectItem();
			// The right row is read with the left row last picked in Onelistclick2, so it chooses
			// within the group shown; the result is the type the next request sends.
			mCurrentSelectedShopType = getSelectedShopTypeItem(mainPosition, position);
			String txt2 = mCurrentSelectedShopType.getName();
			// Parent id 0 marks a top-level type, reached through the "全部" row, so the label gets
			// the same prefix that row shows.
			if (mCurrentSelectedShopType.getParentID().longValue() == 0L) {// 表明是全部
				txt2 = "全部" + txt2;
			}
			mShoplist_title_textbtn2.setText(txt2);

			mShoplist_mainlist2.setVisibility(View.GONE);
			mainlistview2 = false;
			

			mProgressBar.setVisibility(View.VISIBLE);
			// A new type changes the request, so the list restarts from page 0.
			refreshList();

		}

	}

	/**
	 * 表二左侧列表点击事件
	 * */
	private class Onelistclick2 implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A left-row click only swaps the right column and the highlight; the filter and the
			// shop list stay unchanged until a right row is picked.
			initAdapter2(getSubShopTypeStr(position)); 
			oneadapter2.setSelectItem(position); // 第二个listview更新数据
			oneadapter2.notifyDataSetChanged();

		}

	}

	/**
	 * 表一右侧列表点击事件
	 * */
	private class Twolistclick1 implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			twoadapter1.setSelectItem(position);
			Drawable drable = getResources().getDrawable(
					R.drawable.ic_arrow_down_black);
			drable.setBounds(0, 0, drable.getMinimumWidth(),
					drable.getMinimumHeight());
			mShoplist_title_textbtn1.setCompoundDrawables(null, null, drable,
					null);

			// Only the button label changes here; no field is set from the chosen area and no
			// reload starts.
			int mainPosition = oneadapter1.getSelectItem();
			AreaInfo itemAreaInfo = getSelectedAreaItem(mainPosition, position);
			String txt1 = itemAreaInfo.getName();
			if (itemAreaInfo.getParentID().longValue() == 0L) {
				txt1 = "全部" + txt1;
			}
			mShoplist_title_textbtn1.setText(txt1);
			mShoplist_mainlist1.setVisibility(View.GONE);
			mainlistview1 = false;
		}

	}

	/**
	 * 表一左侧列表点击事件
	 * */
	private class Onelistclick1 implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// As with types, choosing a left row swaps the right column without changing the label
			// or the list.
			initAdapter1(getSubAreaStr(position));
			oneadapter1.setSelectItem(position); // 第二个listview更新数据
			oneadapter1.notifyDataSetChanged();
		}

	}

	/**
	 * 顶侧列表触发的点击事件
	 * */
	private class TopListOnItemclick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			topadapter.setSelectItem(position);// 设置选中图标
			mSearch_city_img.setImageResource(R.drawable.search_city);
			mShoplist_toplist.setVisibility(View.GONE);// 将列表隐藏

			// The city list is hidden here, so the flag is cleared to keep onKeyDown from closing
			// it again.
			toplistview = false;// 退出返回时顶侧列表是不显示的
		}

	}

	/**
	 * 3个按钮的点击事件
	 * */
	private class MyOnclickListener implements OnClickListener {

		/**
		 * Toggles the panel of the tapped button and closes the other two, setting their arrows
		 * down, so after a click at most one of these three panels is open. A panel's right
		 * adapter is notified before the panel is shown.
		 */
		@Override
		public void onClick(View v) {

			int id = v.getId();
			
			Drawable drable;
			if (id == R.id.Shoplist_title_textbtn3) {
				if (!threelistview) {
					drable = getResources().getDrawable(	R.drawable.ic_arrow_up_black);
					mShoplist_threelist.setVisibility(View.VISIBLE);// 将三列表选项显示
					threeadapter.notifyDataSetChanged();
					threelistview = true;
				} else {
					drable = getResources().getDrawable(	R.drawable.ic_arrow_down_black);
					mShoplist_threelist.setVisibility(View.GONE);// 将三列表选项隐藏
					threelistview = false;
				}
				drable.setBounds(0, 0, drable.getMinimumWidth(),
						drable.getMinimumHeight());
				mShoplist_title_textbtn3.setCompoundDrawables(null, null, drable, null);
			} else {
				// A tap on either other button closes the distance panel even if it was already
				// closed, which then only resets its arrow.
				drable = getResources().getDrawable(	R.drawable.ic_arrow_down_black);
				drable.setBounds(0, 0, drable.getMinimumWidth(),drable.getMinimumHeight());
				mShoplist_title_textbtn3.setCompoundDrawables(null, null, drable, null);
				mShoplist_threelist.setVisibility(View.GONE);// 将三列表选项隐藏
				threelistview = false;
			}
			if (id == R.id.Shoplist_title_textbtn2) {
				if (!mainlistview2) {
					drable = getResources().getDrawable(
							R.drawable.ic_arrow_up_black);
					mShoplist_mainlist2.setVisibility(View.VISIBLE);
					twoadapter2.notifyDataSetChanged();
					mainlistview2 = true;
				} else {
					drable = getResources().getDrawable(
							R.drawable.ic_arrow_down_black);
					mShoplist_mainlist2.setVisibility(View.GONE);
					mainlistview2 = false;
				}
				drable.setBounds(0, 0, drable.getMinimumWidth(),
						drable.getMinimumHeight());
				mShoplist_title_textbtn2.setCompoundDrawables(null, null,
						drable, null);
			} else {
				drable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drable.setBounds(0, 0, drable.getMinimumWidth(),
						drable.getMinimumHeight());
				mShoplist_title_textbtn2.setCompoundDrawables(null, null,
						drable, null);
				mShoplist_mainlist2.setVisibility(View.GONE);
				mainlistview2 = false;
			}
			if (id == R.id.Shoplist_title_textbtn1) {
				if (!mainlistview1) {
					drable = getResources().getDrawable(
							R.drawable.ic_arrow_up_black);
					mShoplist_mainlist1.setVisibility(View.VISIBLE);
					twoadapter1.notifyDataSetChanged();
					mainlistview1 = true;
				} else {
					drable = getResources().getDrawable(
							R.drawable.ic_arrow_down_black);
					mShoplist_mainlist1.setVisibility(View.GONE);
					mainlistview1 = false;
				}
				drable.setBounds(0, 0, drable.getMinimumWidth(),
						drable.getMinimumHeight());
				mShoplist_title_textbtn1.setCompoundDrawables(null, null,
						drable, null);
			} else {
				drable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drable.setBounds(0, 0, drable.getMinimumWidth(),
						drable.getMinimumHeight());
				mShoplist_title_textbtn1.setCompoundDrawables(null, null,
						drable, null);
				mShoplist_mainlist1.setVisibility(View.GONE);
				mainlistview1 = false;
			}
		}

	}

}
