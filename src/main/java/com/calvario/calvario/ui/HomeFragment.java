/*
 * Home tab that shows one HomeInfo object in a pull-to-refresh list. On the first view creation it
 * loads HomeInfo from a cached response and shop types from the local table, or syncs them from
 * the server if the table is empty, and binds the adapter. It then fetches fresh home data. Only
 * after that succeeds does it request nearby shops, so the two requests run one after the other
 * and the spinner hides when the second ends or either fails. The adapter keeps the same HomeInfo
 * instance, so every update changes that object in place and calls notifyDataSetChanged.
 */
package com.calvario.calvario.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.calvario.calvario.R;
import com.calvario.calvario.ShopType;
import com.calvario.calvario.adapter.HomeAdapter;
import com.calvario.calvario.bean.HomeInfo;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.cache.RequestJsonCache;
import com.calvario.calvario.client.HomeClient;
import com.calvario.calvario.client.NearByClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.ShopClient;
import com.calvario.calvario.db.ShopTypeTable;
import com.calvario.calvario.parser.HomeParser;
import com.calvario.calvario.parser.ShopInfoParser;
import com.calvario.calvario.ui.search.SearchActivity;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.calvario.utils.LocationUtil;
import com.calvario.publiclib.utils.QLog;
import com.handmark.pulltorefresh.library.xlistview.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 *
 */
public class HomeFragment extends BaseFragment{
    private static final String TAG = "HomeFragment";
    
  private View mLayout;
  private Context mContext;
  private View mBtnSearch;
  private ProgressBar mProgressBar;
  private XListView mHomeList;
  private HomeAdapter mHomeAdapter;
  private HomeClient mHomeClient;
  private HomeInfo mHomeInfo;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The inflated layout is kept across calls. It is detached from its old parent before being
      // returned again, since a view cannot have two parents.
      if (mLayout != null) {  
          ViewGroup parent = (ViewGroup) mLayout.getParent();
          if (parent != null) {
              parent.removeView(mLayout);
          }
          return mLayout;
      } else {
          mLayout = inflater.inflate(R.layout.fragment_home, container, false);
          mContext = getActivity();
          // initViews must run first: initData sets the adapter on the list, and the spinner shown
          // next is looked up in initViews.
          initViews(mLayout);
          initData();
          mProgressBar.setVisibility(View.VISIBLE);
          requestData();
          return mLayout;
      }
  }
  
  private void initViews(View view){
      mBtnSearch = view.findViewById(R.id.btn_search);
      mBtnSearch.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, SearchActivity.class);
            mContext.startActivity(intent);
        }
    });
        
      mHomeList = (XListView)view.findViewById(R.id.home_list);
      mHomeList.setPullRefreshEnable(true);
      // Only pull-down refresh is enabled, so onLoadMore stays empty.
      mHomeList.setPullLoadEnable(false);
      mHomeList.setXListViewListener(new XListView.IXListViewListener() {
        
        @Override
        public void onRefresh() {
            requestData();
        }
        
        @Override
        public void onLoadMore() {
            
        }
    });
      mHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            
            // 列表带有下拉刷新头部，位置需减一
            Shop shop = (Shop) mHomeAdapter.getItem(position-1);
            if (shop != null) {
                Intent intent = new Intent(mContext, ShopActivity.class);
                intent.putExtra("intent_flag_shop_id", shop.getShopID());
                intent.putExtra("intent_flag_shop_name", shop.getName());
                mContext.startActivity(intent);
            }
            
            
        }
    });
      mProgressBar = (ProgressBar)view.findViewById(R.id.content_loading);
  }
  
  /**
   * 初始化之前缓存的数据
   * */
  private HomeInfo loadCache(){
      // Falls back to an empty HomeInfo when there is no cache or parsing fails, so mHomeInfo is
      // never null after initData.
      JSONObject object = RequestJsonCache.loadFromFile(mContext, 2);
      if (object != null) {
          try {
              HomeParser parser = new HomeParser();
              return parser.parseJSON(object.getJSONObject("Data"));
          } catch (JSONException e) {
              e.printStackTrace();
          }
          
      }
      return new HomeInfo();
  }
  
  private void initData(){
      // 加载之前储存的数据并展示
      mHomeInfo = loadCache();
      
      // 加载店铺种类的数据
      List<ShopType> shopTypes = ShopTypeTable.getInstance(mContext).getAllData();
      if (shopTypes != null && !shopTypes.isEmpty()) {
          mHomeInfo.setShopTypes(shopTypes);
	}else {
	    // If the sync fails, shop types stay unset until a later view creation finds the table
	    // filled.
	    ShopClient.getInstance(mContext).syncAllShopType(new OnRequestListener() {
            
            @Override
            public void onError(int errorCode, String errorString) {
                
            }
            
            @Override
            public void onDataFinish(Object object) {
                mHomeInfo.setShopTypes(ShopTypeTable.getInstance(mContext).getAllData());
                mHomeAdapter.notifyDataSetChanged();
                
            }
        });
    }
      
      
      mHomeClient = HomeClient.getInstance(mContext);
      mHomeAdapter = new HomeAdapter(mContext, mHomeInfo);
      mHomeList.setAdapter(mHomeAdapter);
  }
  
  private void requestData(){
      mHomeClient.requestHomeList(new OnRequestListener() {
        
        @Override
        public void onError(int errorCode, String errorString) {
        	onLoaded();
        	mProgressBar.setVisibility(View.GONE);
        }
        
        @Override
        public void onDataFinish(Object object) {
            // Copies into the existing object instead of replacing it, because the adapter holds
            // that reference.
            mHomeInfo.copy((HomeInfo)object);
            mHomeAdapter.notifyDataSetChanged();
            // The nearby-shop request starts only after home data succeeds, and it is the one that
            // ends the refresh.
            requestNearbyShops();
        }
    });
  }
  
  private void requestNearbyShops() {
      Location location = LocationUtil.getLocation(mContext);
    // Queries around the device's current location, using latitude and longitude from
    // LocationUtil.
    NearByClient.getInstance(mContext).getNearByShop(location.getLatitude(), location.getLongitude(), 0L, 0L, 0, 10, new OnRequestListener() {
        
        @Override
        public void onError(int errorCode, String errorString) {
        	QLog.i(TAG, "onError"+errorString);
        	onLoaded();
        	mProgressBar.setVisibility(View.GONE);
        }
        
        @Override
        public void onDataFinish(Object object) {
            List<Shop> shops = ShopInfoParser.resolveNearByShop((JSONObject)object);
            mHomeInfo.setNearbyShops(shops);
            mHomeAdapter.notifyDataSetChanged();
            onLoaded();
            mProgressBar.setVisibility(View.GONE);
        }
    });
}
  /**
   * Stops both the header and the footer states of the list, whichever one was active.
   */
  private void onLoaded() {
	    mHomeList.stopRefresh();
    	mHomeList.stopLoadMore();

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
