/*
 * Shows one shop's details and product list in a pull-to-refresh XListView. The shop id and name
 * come from the launching Intent. A placeholder Shop and an empty product list are given to
 * ShopDetailAdapter. requestData then fetches from ShopClient and copies the reply into those same
 * objects before notifying the adapter. Pull-to-refresh runs requestData again, and load-more is
 * turned off. Tapping a product opens ProductDetailActivity, and onCallPhone asks for confirmation
 * in a QDialog before calling the shop's phone.
 */
package com.calvario.calvario.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvario.calvario.Product;
import com.calvario.calvario.R;
import com.calvario.calvario.adapter.ShopDetailAdapter;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.ShopClient;
import com.calvario.calvario.ui.product.ProductDetailActivity;
import com.calvario.calvario.view.QDialog;
import com.handmark.pulltorefresh.library.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends Activity {

    /**
     * Read in initData; if the id extra is absent the shop id becomes 0.
     */
    public static final String INTENT_FLAG_SHOP_ID = "intent_flag_shop_id";
    public static final String INTENT_FLAG_SHOP_NAME = "intent_flag_shop_name";
    private ShopClient mShopClient;

    /**
     * Updated field by field rather than replaced, so the instance handed to the adapter is the
     * one that changes.
     */
    private Shop mShopInfo;
    private List<Product> mProducts;
    private XListView mListView;
    private ShopDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        mShopClient = ShopClient.getInstance(this);
        initViews();
        initData();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.shop_detail));
        mListView = (XListView) findViewById(R.id.shop_detail_list);
        // Only pull-to-refresh is used, which is why onLoadMore below does nothing.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indexes, so position 1 maps to the first
                // product at index 0.
                final Product product = (Product) mAdapter.getItem(position - 1);
                if (product != null) {
                    Intent intent = new Intent(ShopActivity.this, ProductDetailActivity.class);
                    intent.putExtra("intent_flag_product_id", product.getProductID());
                    intent.putExtra("intent_flag_product_name", product.getName());
                    // With CLEAR_TOP, if ProductDetailActivity is already in the task, the
                    // activities above it are finished instead of stacking a new copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 跳转先上的出入栈的管理
                    startActivity(intent);
                }
            }
        });
    }


    private void initData() {
        mShopInfo = new Shop();
        mShopInfo.setShopID(getIntent().getLongExtra(INTENT_FLAG_SHOP_ID, 0));
        // The name from the Intent is shown until the request returns and replaces it.
        mShopInfo.setName(getIntent().getStringExtra(INTENT_FLAG_SHOP_NAME));

        mProducts = new ArrayList<Product>();

        mAdapter = new ShopDetailAdapter(this, mShopInfo, mProducts);
        mListView.setAdapter(mAdapter);

        requestData();
    }

    private void requestData() {
        mShopClient.requestShopInfo(mShopInfo.getShopID(), new OnRequestListener() {
            @Override
            public void onDataFinish(Object object) {
                // Runs first on success and error alike, so the refresh indicator always stops.
                onLoaded();
                // The reply is expected as an Object array with the Shop at index 0 and the
                // product list at index 1.
                Object[] ret = (Object[]) object;
                Shop shop = (Shop) ret[0];
                // A null shop keeps the values already shown; the shop id is never overwritten, so
                // refreshes keep asking for the same shop.
                if (shop != null) {
                    mShopInfo.setName(shop.getName());
                    mShopInfo.setPhone(shop.getPhone());
                    mShopInfo.setAddress(shop.getAddress());
                    mShopInfo.setDescription(shop.getDescription());
                    mShopInfo.setIconPath(shop.getIconPath());
                    mShopInfo.setPicturePaths(shop.getPicturePaths());
                    mShopInfo.setExpressAreaIDs(shop.getExpressAreaIDs());
                    mShopInfo.setExpressAreaNames(shop.getExpressAreaNames());
                }
                List<Product> products = (List<Product>) ret[1];
                // A null list keeps the current products; a non-null list replaces the contents of
                // the same list object the adapter was given.
                if (products != null) {
                    mProducts.clear();
                    mProducts.addAll(products);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String error) {
                // On failure only the indicators stop, and data already loaded stays on screen.
                onLoaded();
            }
        });
    }

    private void onLoaded() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    public void onBack(View v) {
        finish();
    }

    public void onCallPhone(View v) {
        final String phoneNum = mShopInfo.getPhone();
        // With no phone number the tap does nothing.
        if (!TextUtils.isEmpty(phoneNum)) {
            final QDialog dialog = new QDialog(this);
            dialog.setData("拨打电话：" + phoneNum);
            dialog.setListener(new QDialog.OnDialogClickListener() {
                @Override
                public void onRightConfirm() {
                    dialog.cancel();
                    // ACTION_CALL places the call directly, without opening the dialer first, and
                    // needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                    startActivity(intent);
                }

                @Override
                public void onLeftCancel() {
                    dialog.cancel();
                }
            });
            dialog.show();
        }

    }
}
