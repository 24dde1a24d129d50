/*
 * Lists products either of one catalog type or of one shop, chosen by the call-type extra. The
 * title and the type or shop id also come from the intent. It places a ProductsListFragment in the
 * container and answers each page load the fragment asks for by requesting that page from
 * ProductClient. It passes along the fragment's own request listener, so replies go straight back
 * to the fragment.
 */
package com.calvario.calvario.ui.product;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.client.ProductClient;

public class ProductsListActivity extends FragmentActivity {

    public final static String INTENT_FLAG_TITLE = "intent_flag_name";
    public final static String INTENT_FLAG_CALL_TYPE = "intent_call_type";
    public final static String INTENT_FLAG_PRODUCT_CATALOG_ID = "intent_flag_id";

    public final static int CALL_TYPE_DEFAULT = 0;
    public final static int CALL_TYPE_SHOP = 1;

    private String mTypeName;// title
    /**
     * Any value other than CALL_TYPE_DEFAULT, not only CALL_TYPE_SHOP, selects the by-shop
     * request.
     */
    private int mCallType = CALL_TYPE_DEFAULT;
    private long mTypeID;

    private ProductClient mProductClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        mProductClient = ProductClient.getInstance(this);
        initViews();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // get data
        mTypeName = getIntent().getStringExtra(INTENT_FLAG_TITLE);
        mCallType = getIntent().getIntExtra(INTENT_FLAG_CALL_TYPE, CALL_TYPE_DEFAULT);
        // Holds a catalog id or a shop id, depending on the call type; -1 when absent.
        mTypeID = getIntent().getLongExtra(INTENT_FLAG_PRODUCT_CATALOG_ID, -1);
        // title
        ((TextView) findViewById(R.id.title)).setText(mTypeName);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final ProductsListFragment productsListFragment = new ProductsListFragment();
        // A fragment the system restored after a configuration change has no load listener, so
        // the new one takes its place.
        transaction.replace(R.id.fragment_container, productsListFragment, "");
        transaction.commit();
        // commit only schedules the transaction, so this listener is in place before the
        // fragment's view is created and its first refresh asks for a page.
        productsListFragment.setOnLoadMoreLister(new ProductsListFragment.OnLoadMoreListener() {
            @Override
            public void onLoad(int orderType,int pageIndex, int pageSize) {
                if (mCallType == CALL_TYPE_DEFAULT) {
                    // getOnRequestListener is called as each request is made, so the listener
                    // carries the fragment's request number for this page.
                    mProductClient.requestProductListByType(mTypeID, orderType, pageIndex, pageSize,
                            productsListFragment.getOnRequestListener());
                } else {
                    mProductClient.requestProductListByShop(mTypeID, orderType, pageIndex, pageSize,
                            productsListFragment.getOnRequestListener());
                }
            }
        });
    }

    /**
     * onBack button
     * @param view
     */
    public void onBack(View view) {
        finish();
    }
}
