/*
 * Shows a paged product list with pull-to-refresh, load-more and a sort bar, but fetches nothing
 * itself. Each page load calls the host's OnLoadMoreListener with the sort order, page index and
 * page size 10. The host hands the reply to the listener from getOnRequestListener, which forwards
 * it to the shared handler only if no later load has started. That handler replaces the list on
 * page 0 and appends on later pages, and it advances the page index only when a full page arrives.
 * A short or failed page turns load-more off, and picking a sort order restarts from page 0.
 */
package com.calvario.calvario.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.calvario.calvario.Product;
import com.calvario.calvario.R;
import com.calvario.calvario.adapter.ProductListAdapter;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.ProductClient;
import com.calvario.calvario.impl.SortSelectedListener;
import com.calvario.calvario.ui.BaseFragment;
import com.calvario.calvario.view.ProductsListSort;
import com.handmark.pulltorefresh.library.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ProductsListFragment extends BaseFragment {

    /**
     * Page size; a reply with fewer items than this is treated as the last page.
     */
    private static final int LOAD_ITEM_NUM = 10;

    private View mLayout;
    private Activity mOwnerActivity;

    private OnRequestListener mOnRequestListener;

    private XListView mListView;
    private List<Product> mListData;
    private ProductListAdapter mListAdapter;

    private ProgressBar mProgressBar;

    private int mOrderType = ProductClient.REQUEST_ORDER_TYPE_DEFAULT; // 排序方式 1综合 2价格升序 3价格降序 5销量 7发布时间
    /**
     * A page index, not an item index: it goes up by one per full page and refreshList resets it
     * to 0.
     */
    private int mCurEndIndex = 0; // 当前加载到的索引值

    /**
     * Counts the page requests made; a reply to any but the newest one is dropped.
     */
    private int mRequestNo = 0;

    private ProductsListSort mProductListSort;


    private OnLoadMoreListener mOnLoadMoreLister;

    public void setOnLoadMoreLister(OnLoadMoreListener loadMoreLister) {
        mOnLoadMoreLister = loadMoreLister;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 避免切换Fragment不断刷新
        if (null != mLayout) {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (null != parent) {
                parent.removeView(mLayout);
            }
        } else {
            mLayout = inflater.inflate(R.layout.fragment_products_list, container, false);
            mOwnerActivity = getActivity();
            initViews(mLayout);
            // initData needs the views from initViews and starts the first load, which does
            // nothing if the host has not set the load listener yet.
            initData();
        }
        return mLayout;
    }

    /**
     * Init Views
     */
    private void initViews(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.content_loading);
        // 排序方式
        mProductListSort = (ProductsListSort) view.findViewById(R.id.gls_sort_mode);
        mProductListSort.setSortSelectedListener(new SortSelectedListener() {

            // Each sort choice stores its order type, shows the bar and restarts from page 0 in
            // that order.
            @Override
            public void SortByComplex() {
                mOrderType = ProductClient.REQUEST_ORDER_TYPE_DEFAULT;
                mProgressBar.setVisibility(View.VISIBLE);
                refreshList();
            }

            @Override
            public void SortByPriceUp() {
                mOrderType = ProductClient.REQUEST_ORDER_TYPE_PRICE_ASC;
                mProgressBar.setVisibility(View.VISIBLE);
                refreshList();
            }

            @Override
            public void SortByPriceDown() {
                mOrderType = ProductClient.REQUEST_ORDER_TYPE_PRICE_DESC;
                mProgressBar.setVisibility(View.VISIBLE);
                refreshList();
            }

            @Override
            public void SortBySales() {
                mOrderType = ProductClient.REQUEST_ORDER_TYPE_SALES_DESC;
                mProgressBar.setVisibility(View.VISIBLE);
                refreshList();
            }

            @Override
            public void SortByPublishTime() {
                mOrderType = ProductClient.REQUEST_ORDER_TYPE_UPDATE_DESC;
                mProgressBar.setVisibility(View.VISIBLE);
                refreshList();
            }
        });
        // listView
        mListView = (XListView) view.findViewById(R.id.products_list);
        mListData = new ArrayList();
        mListAdapter = new ProductListAdapter(mOwnerActivity, mListData);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // jump to detail
                Product product = (Product) mListAdapter.getItem(position - 1); // for add head
                Intent intent = new Intent(mOwnerActivity, ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.INTENT_FLAG_PRODUCT_ID, product.getProductID());
                intent.putExtra(ProductDetailActivity.INTENT_FLAG_PRODUCT_NAME, product.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        // Hidden until a reply with data arrives.
        mListView.setVisibility(View.GONE);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                loadMoreList();
            }
        });
    }

    /**
     * Init Data and request listener
     */
    private void initData() {
        mOnRequestListener = new OnRequestListener() {

            @Override
            public void onDataFinish(Object object) {
                onLoaded();
                mProgressBar.setVisibility(View.GONE);
                // request data success
                int loadSize = 0;
                if (null != object) {
                    // Page 0 replaces the list; any later page is appended.
                    if (mCurEndIndex == 0) {
                        mListData.clear();
                    }
                    List<Product> list = (List<Product>) object;
                    loadSize = list.size();
                    mListData.addAll(list);
                    mListView.setVisibility(View.VISIBLE);
                }
                // Example: a reply of 10 items keeps load-more on and moves to the next page. A
                // reply of 7 items, or a null reply, turns load-more off and keeps the index.
                if (loadSize < LOAD_ITEM_NUM) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                    mCurEndIndex++;
                }
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorString) {
                onLoaded();
                mProgressBar.setVisibility(View.GONE);
                // After an error, load-more stays off until a refresh or a later full page turns
                // it back on.
                mListView.setPullLoadEnable(false);
            }
        };
        mProgressBar.setVisibility(View.VISIBLE);
        refreshList();
    }

    /**
     * for request call back: the listener of the page request being made, which passes its reply
     * on only while no newer request has been made
     */
    public OnRequestListener getOnRequestListener() {
        // Captured when the host asks for a listener, after loadMoreList has raised mRequestNo.
        // After a sort change, for instance, the earlier page's reply carries an older number and
        // is dropped.
        final int requestNo = mRequestNo;
        return new OnRequestListener() {
            @Override
            public void onDataFinish(Object object) {
                if (requestNo == mRequestNo) {
                    mOnRequestListener.onDataFinish(object);
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {
                if (requestNo == mRequestNo) {
                    mOnRequestListener.onError(errorCode, errorString);
                }
            }
        };
    }

    /**
     * All types of listView refresh
     */
    private void refreshList() {
        mCurEndIndex = 0;
        loadMoreList();
    }

    /**
     * 重置列表：默认排序时直接刷新，否则重置排序方式
     */
    public void resetList() {
        // In the default order the list reloads from page 0; otherwise only the sort bar's
        // resetSort is called here.
        if (mOrderType == ProductClient.REQUEST_ORDER_TYPE_DEFAULT) {
            refreshList();
        } else {
            // for sort select reset
            mProductListSort.resetSort();
        }
    }

    private void loadMoreList() {
        if (mOnLoadMoreLister != null) {
            // Raised before the host is asked, so the listener it then takes carries the new
            // number and any earlier pending replies are dropped. Without a host listener, nothing
            // is requested and the number stays the same.
            mRequestNo++;
            mOnLoadMoreLister.onLoad(mOrderType, mCurEndIndex, LOAD_ITEM_NUM);
        }
    }

    private void onLoaded() {
        // Ends both pull indicators, whichever one started the load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    public interface OnLoadMoreListener {

        /**
         * @param orderType  排序方式
         * @param pageIndex 页索引
         * @param pageSize  获取多少条数据
         */
        void onLoad(int orderType,int pageIndex, int pageSize);

    }
}
