package com.calvario.calvario.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.calvario.calvario.R;
import com.calvario.calvario.ShopType;
import com.calvario.calvario.adapter.SearchMainAdapter;
import com.calvario.calvario.adapter.SearchMoreAdapter;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.client.NearByClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.db.ShopTypeTable;
import com.calvario.calvario.parser.ShopInfoParser;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.publiclib.utils.QToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页附近
 *
 */
public class NearbyFragment extends BaseFragment implements
		LocationSource, AMapLocationListener {
	private static final float DEFAULT_ZOOM_LEVEL = 18;
	private AMap aMap;
	private View mLayout;
	private MainActivity mMainActivity;
	private MapView mMapView;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private NearByClient mNearByClient;
	private Marker mSelfMarker;
	AMapLocation aCurLocation;
	private LatLng mCurrentLatlng;

	private List<ShopType> mShopTypeData;
	private long mCurShopType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once and reused. A View can have only one parent, so it is
		// detached from the old container before being returned; otherwise adding it to the new
		// one throws IllegalStateException.
		if (mLayout != null) {
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
			return mLayout;
		}
		mLayout = inflater
				.inflate(R.layout.fragment_nearby, container, false);
		mMainActivity = (MainActivity) getActivity();
		mMapView = (MapView) mLayout.findViewById(R.id.map);
		// MapView needs onCreate with the saved state before getMap is used. initView and initMap
		// must run before initData, which uses aMap and the list views they set up.
		mMapView.onCreate(savedInstanceState);
		initView();
		initMap();
		initData();
		return mLayout;
	}

	private void initData() {
		mNearByClient = NearByClient.getInstance(mMainActivity);
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				enterShopDetail(marker);
				// Returning false leaves the map's default marker handling in place alongside
				// opening the shop page.
				return false;
			}
		});

		mShopTypeData = ShopTypeTable.getInstance(mMainActivity).getAllData();
		initModel2();
		initAdapter2(getSubShopTypeStr(0));
		oneadapter2 = new SearchMainAdapter(mMainActivity, mainList2,
				R.layout.shop_list1_item, true);
		// 默认选中第一个
		oneadapter2.setSelectItem(0);
		mShoplist_onelist2.setAdapter(oneadapter2);
		mShoplist_onelist2.setOnItemClickListener(new Onelistclick2());
		mShoplist_twolist2.setOnItemClickListener(new Twolistclick2());
	}

	private ArrayList<Shop> mNearByShops;

	private void enterShopDetail(Marker marker) {
		Intent intent = new Intent(mMainActivity, ShopActivity.class);

		// 当前位置标记的对象为-1
		int pos = (Integer) (marker.getObject());
		if (pos >= 0) {
			Shop shop = mNearByShops.get(pos);
			intent.putExtra("intent_flag_shop_id", shop.getShopID());
			intent.putExtra("intent_flag_shop_name", shop.getName());
			mMainActivity.startActivity(intent);

		}
	}

	private void initView() {
		ImageButton locationBtn = (ImageButton) mLayout
				.findViewById(R.id.btn_location);
		locationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAMapLocationManager == null)
					mAMapLocationManager = LocationManagerProxy
							.getInstance(mMainActivity);
				// The arguments are provider, minimum interval of 2000 ms and minimum distance of
				// 10 m. onLocationChanged removes updates after the first fix, so each press gives
				// one fresh fix and one shop query.
				mAMapLocationManager.requestLocationData(
						"lbs", 2000, 10, NearbyFragment.this);
			}
		});

		MyOnclickListener mOnclickListener = new MyOnclickListener();
		mShoplist_mainlist2 = (LinearLayout) mLayout
				.findViewById(R.id.Shoplist_mainlist2);
		mShoplist_onelist2 = (ListView) mLayout
				.findViewById(R.id.Shoplist_onelist2);
		mShoplist_title_textbtn2 = (TextView) mLayout
				.findViewById(R.id.Shoplist_title_textbtn2);
		mShoplist_title_textbtn2.setOnClickListener(mOnclickListener);
		mShoplist_twolist2 = (ListView) mLayout
				.findViewById(R.id.Shoplist_twolist2);
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// setUpMap runs once per AMap instance, even if initMap is called again.
		if (aMap == null) {
			aMap = mMapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setScaleControlsEnabled(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null)
			mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null)
			mMapView.onDestroy();
	}

	/**
	 * 定位监听
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null && aMap != null) {
			// Updates stop after the first fix. Every fix starts a shop request and redraws all
			// markers, so continuous updates would keep refreshing the map.
			mAMapLocationManager.removeUpdates(this);
			aCurLocation = aLocation;
			mCurrentLatlng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			// The camera is centred first, then zoomed to DEFAULT_ZOOM_LEVEL (18).
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentLatlng));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM_LEVEL));
			// The query uses the type filter currently held in mCurShopType.
			getNearByShop(mCurrentLatlng.latitude,
					mCurrentLatlng.longitude, 0);
		}
	}

	private void getNearByShop(Double lat, Double lng, long range) {
		mNearByClient.getNearByShop(lat, lng, range, mCurShopType, 0, 50,
				new OnRequestListener() {

					@Override
					public void onError(int result, String errorMassage) {
					}

					@Override
					public void onDataFinish(Object object) {
						// The list is replaced wholesale before markers are redrawn, so marker
						// indices always match this list.
						mNearByShops = ShopInfoParser
								.resolveNearByShop((JSONObject) object);

						showShopOnMap();
					}
				});
	}

	/**
	 * Each shop marker is a bitmap rendered from an inflated layout showing the shop name.
	 */
	private BitmapDescriptor getMarkerBitmap(String title) {
		View v = LayoutInflater.from(mMainActivity).inflate(
				R.layout.marker_item, null);
		TextView titleView = (TextView) v.findViewById(R.id.tv_title);
		titleView.setText(title);
		return BitmapDescriptorFactory.fromView(v);
	}

	private void showShopOnMap() {
		// clear() also removes the self marker, so it is added again after the shops. When the
		// list is empty, a toast is shown but the self marker is still drawn.
		aMap.clear();
		if (mNearByShops.size() == 0) {
			QToast.showShortTime(mMainActivity, "抱歉，附近没有签约商店");
		}
		for (int i = 0; i < mNearByShops.size(); i++) {
			Shop shop = mNearByShops.get(i);
			Marker marker = aMap
					.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(
									new LatLng(shop.getLatitude(), shop
											.getLongitude()))
							.draggable(true)
							.icon(getMarkerBitmap(shop.getName())));
			// The index is the link back to mNearByShops used by enterShopDetail.
			marker.setObject(i);
		}

		mSelfMarker = aMap
				.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.draggable(true)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_current_position))
						.position(mCurrentLatlng));
		// -1 marks the current-position marker; enterShopDetail ignores negative tags.
		mSelfMarker.setObject(-1);
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// A request is made only when no manager exists. deactivate and the location button both
		// rely on this null check.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(mMainActivity);
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		// The manager is destroyed and nulled, so activate or the location button will create a
		// new one.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	private boolean isShowList;

	private LinearLayout mShoplist_mainlist2;
	private ListView mShoplist_onelist2;
	private TextView mShoplist_title_textbtn2;
	private ListView mShoplist_twolist2;
	private List<Map<String, Object>> mainList2;
	private SearchMoreAdapter twoadapter2 = null;// 右侧商铺子类型listview适配器
	private SearchMainAdapter oneadapter2 = null;// 左侧商铺大类listview适配器

	private boolean mainlistview2 = false;

	/**
	 * 获得当前选中商铺类型名字子类型的名字
	 * 
	 * @param position
	 *            大商类型位置
	 * @return 第一项为"全部"加大类名，其后为子类型名；无对应类型时为null
	 */
	private String[] getSubShopTypeStr(int position) {
		String[] ret = null;
		// Returns null when the type table is not loaded or position is out of range.
		if (mShopTypeData != null && position < mShopTypeData.size()) {
			List<ShopType> subShopTypeInfo = mShopTypeData.get(position)
					.getSubGroup();
			int len = subShopTypeInfo.size();
			// There is one extra slot because row 0 is the "全部" entry for the parent type. For
			// example, a parent with 3 subtypes gives 4 rows.
			ret = new String[len + 1];
			ret[0] = "全部" + mShopTypeData.get(position).getName();
			for (int i = 0; i < len; i++) {
				ShopType subType = subShopTypeInfo.get(i);
				ret[i + 1] = subType.getName();
			}
		}
		return ret;
	}

	/**
	 * 获得当前选中的商铺类型子类型项
	 * 
	 * @param position
	 * @return
	 */
	private ShopType getSelectedShopTypeItem(int position, int subPosition) {
		ShopType type = null;
		if (mShopTypeData != null && position < mShopTypeData.size()) {
			// Row 0 stands for the parent type itself. Row n maps to subgroup index n-1, matching
			// the layout built by getSubShopTypeStr.
			if (subPosition == 0) {
				type = mShopTypeData.get(position);
			} else {
				List<ShopType> subShopType = mShopTypeData.get(position)
						.getSubGroup();
				type = subShopType.get(subPosition - 1);
			}
		}
		return type;
	}

	// initialize the second listview's adapter, right listview

	private void initAdapter2(String[] array) {
		twoadapter2 = new SearchMoreAdapter(mMainActivity, array,
				R.layout.shop_list2_item);
		mShoplist_twolist2.setAdapter(twoadapter2);
		twoadapter2.notifyDataSetChanged();
	}

	// initialize the main list data source, left listview

	private void initModel2() {
		mainList2 = new ArrayList<Map<String, Object>>();
		if (mShopTypeData != null) {
			int typeCount = mShopTypeData.size();
			for (int i = 0; i < typeCount; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", mShopTypeData.get(i).getIconPath());
				map.put("txt", mShopTypeData.get(i).getName());
				mainList2.add(map);
			}
		}
	}

	private class MyOnclickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Shoplist_title_textbtn2: {
				Drawable drawable;
				// Toggles the dropdown panel and swaps the arrow icon on the title to match.
				if (mainlistview2 == false) {
					drawable = getResources().getDrawable(
							R.drawable.icon_nearby_arrow_up);
					mShoplist_mainlist2.setVisibility(View.VISIBLE);
					twoadapter2.notifyDataSetChanged();
					mainlistview2 = true;
				} else {
					drawable = getResources().getDrawable(
							R.drawable.icon_nearby_arrow_down);
					mShoplist_mainlist2.setVisibility(View.GONE);
					mainlistview2 = false;
				}

				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set from its minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mShoplist_title_textbtn2.setCompoundDrawables(null, null,
						drawable, null);

			}
				break;
			default: {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_nearby_arrow_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mShoplist_title_textbtn2
						.setCompoundDrawables(null, null, drawable, null);
				mShoplist_mainlist2.setVisibility(View.GONE);
				mainlistview2 = false;
			}
				break;

			}

		}

	}

	/**
	 * 子类型listview监听事件
	 * 
	 * **/
	private class Twolistclick2 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			twoadapter2.setSelectItem(position);
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_nearby_arrow_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mShoplist_title_textbtn2.setCompoundDrawables(null, null, drawable,
					null);
			// The parent type comes from whichever left-hand row is currently selected.
			int mainPosition = oneadapter2.getSelectItem();
			ShopType itemShopType = getSelectedShopTypeItem(mainPosition,
					position);
			String txtName = itemShopType.getName();
			// A top-level type (parent ID 0), which the "全部" row returns, gets the same prefix as
			// that row in the title.
			if (itemShopType.getParentID() == 0) {
				txtName = "全部" + txtName;
			}
			mShoplist_title_textbtn2.setText(txtName);
			mShoplist_mainlist2.setVisibility(View.GONE);
			mainlistview2 = false;
			mCurShopType = itemShopType.getTypeID();
			// Before the first fix only the filter is stored. The next fix's query applies it.
			if (aCurLocation != null) {
				getNearByShop(aCurLocation.getLatitude(),
						aCurLocation.getLongitude(), 0);
			}
		}
	}

	/**
	 * 商铺大类listview监听事件
	 * 
	 * **/

	private class Onelistclick2 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Rebuilds the right list for the chosen category. The left selection is updated
			// afterwards, because Twolistclick2 reads it.
			initAdapter2(getSubShopTypeStr(position));
			oneadapter2.setSelectItem(position);
			oneadapter2.notifyDataSetChanged();
		}
	}
}
