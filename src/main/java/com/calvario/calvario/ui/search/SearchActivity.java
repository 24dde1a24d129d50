/*
 * Shows a search screen that starts with saved keywords from SearchHistoryTable and, once a search
 * runs, swaps that list for a product results fragment. The search button (onSearch) and a tap on
 * a history row both go through performSearch. It saves the keyword, stores it in mInputStr, hides
 * the history list, and then either creates the results fragment or resets the existing one. The
 * load listener given to that fragment asks ProductClient for pages using mInputStr, so the
 * keyword must be stored before the fragment is created or reset.
 */
package com.calvario.calvario.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calvario.calvario.R;
import com.calvario.calvario.SearchHistory;
import com.calvario.calvario.adapter.SearchHistoryItemAdapter;
import com.calvario.calvario.client.ProductClient;
import com.calvario.calvario.db.SearchHistoryTable;
import com.calvario.calvario.ui.product.ProductsListFragment;
import com.calvario.publiclib.utils.QLog;

import java.util.List;

/**
 * <p/>
 * 搜索页面
 */
public class SearchActivity extends FragmentActivity {

    public static final String TAG = SearchActivity.class.getSimpleName();
    /* 搜索历史列表数据 */
    private List<SearchHistory> mHistoryData;
    /* 搜索结果列表fragment */
    private ProductsListFragment mSearchResultFragment = null;
    /* View */
    private ListView mListView;
    /**
     * ListView shows this view in place of the list when the adapter has no rows, which gives the
     * "no history" state.
     */
    View mEmptyView;
    private EditText mInputView;
    private View mSearchResultLayout;

    /* 数据 */
    private SearchHistoryItemAdapter mSearchHistoryItemAdapter;
    private ProductClient mProductClient;
    /**
     * Keyword of the latest search. It starts empty and is read on every page request, so each
     * request uses whatever search ran last.
     */
    private String mInputStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mProductClient = ProductClient.getInstance(this);

        initViews();
        initData();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.search_list);
        mEmptyView = findViewById(R.id.empty_view);
        mInputView = (EditText) findViewById(R.id.search_edit);
        //设置空白视图，ListView是否显示显示根据adapter是否为空，
        //所以当没有历史记录时显示另一个layout即显示“没有历史记录”字样
        mListView.setEmptyView(mEmptyView);
        mSearchResultLayout = findViewById(R.id.search_result_layout);


        View footLayout = getLayoutInflater().inflate(R.layout.list_search_history_footview,
                mListView, false);
        footLayout.findViewById(R.id.clear_search_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除当前历史数据数组内所有数据，然后通知更新
                mHistoryData.clear();
                // The adapter was built on mHistoryData in initData, so the list is emptied first
                // and then the adapter is told to redraw; the table is cleared after the screen.
                mSearchHistoryItemAdapter.notifyDataSetChanged();
                // 清空数据库数据
                SearchHistoryTable searchHistoryTable = SearchHistoryTable.getInstance(SearchActivity.this);
                searchHistoryTable.deleteAll();
            }
        });
        // onCreate runs initViews before initData sets the adapter; older Android releases require
        // footers to be added before setAdapter.
        mListView.addFooterView(footLayout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posInList, long id) {
                //向InputView设置已有的搜索关键字
                final SearchHistory searchHistory = (SearchHistory) mSearchHistoryItemAdapter.getItem(posInList);
                if (searchHistory != null) {
                    String keyword = searchHistory.getKeyWord();
                    if (!TextUtils.isEmpty(keyword)) {
                        mInputView.setText(keyword);
                        // Puts the cursor after the inserted keyword, so the user can keep typing.
                        mInputView.setSelection(keyword.length());
                        performSearch(keyword);
                    }
                }
            }
        });
    }

    private void initData() {
        SearchHistoryTable searchHistoryTable = SearchHistoryTable.getInstance(this);
        mHistoryData = searchHistoryTable.getDataList();
        mSearchHistoryItemAdapter = new SearchHistoryItemAdapter(this, mHistoryData);
        mListView.setAdapter(mSearchHistoryItemAdapter);
    }

    private void initSearchResultFragment() {
        mSearchResultFragment = new ProductsListFragment();
        mSearchResultFragment.setOnLoadMoreLister(new ProductsListFragment.OnLoadMoreListener() {
            @Override
            public void onLoad(int orderType, int requestPageIndex, int pageSize) {
                // mInputStr is read when each page is requested, not when the listener is made, so
                // later searches reuse this same listener.
                mProductClient.requestProductListBySearchKey(mInputStr,orderType,
                        requestPageIndex, pageSize,mSearchResultFragment.getOnRequestListener());
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Takes the place of a fragment the system restored, which has no load listener.
        fragmentTransaction.replace(R.id.search_result_layout, mSearchResultFragment, "");
        fragmentTransaction.commit();
    }

    /**
     * 返回
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * 点击搜索
     */
    public void onSearch(View view) {
        QLog.i(TAG, "click search");
        final String inputStr = mInputView.getText().toString();
        // Empty input starts nothing; whitespace-only text is not empty and is searched as typed.
        if (!TextUtils.isEmpty(inputStr)) {
            performSearch(inputStr);
        }
    }

    private void performSearch(String keyword) {
        SearchHistoryTable searchHistoryTable = SearchHistoryTable.getInstance(this);
        // Every search is recorded, whether it came from typing or from a history row.
        searchHistoryTable.saveKeyword(keyword);

        // Must be set before the fragment is created or reset below, because its load listener
        // reads this field.
        mInputStr = keyword;

        // Both are hidden so the result container takes the screen.
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        // The first search shows the container and adds the fragment. Later searches reuse that
        // fragment through resetList instead of adding another.
        if (mSearchResultFragment == null) {
            mSearchResultLayout.setVisibility(View.VISIBLE);
            initSearchResultFragment();
        } else {
            mSearchResultFragment.resetList();
        }
    }

}
