/*
 * Shows one product's details. The product id and name arrive as intent extras, and a request
 * fetches the full record. Its fields are copied into the single Product object the list adapter
 * was built around, so notifying the adapter redraws the page. The comma-separated picture paths
 * in the reply become image views in a pager that heads the list, and tapping one opens a
 * full-screen browser at that image. Three buttons act only after the login check: add to cart
 * (offering first to empty a cart that holds another shop's products), show the buy-now pop-up
 * over a shadow layer, or open the cart screen.
 */
package com.calvario.calvario.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvario.calvario.Product;
import com.calvario.calvario.R;
import com.calvario.calvario.adapter.ProductDetailAdapter;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.ProductClient;
import com.calvario.calvario.client.ShoppingCartClient;
import com.calvario.calvario.db.ShoppingCartTable;
import com.calvario.calvario.ui.shoppingcart.ShoppingCartActivity;
import com.calvario.calvario.utils.UserUtils;
import com.calvario.calvario.view.ProductDetailListView;
import com.calvario.calvario.view.ProductImageView;
import com.calvario.calvario.view.QDialog;
import com.calvario.calvario.view.pagerindicator.CirclePageIndicator;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends Activity {

    private final String TAG = ProductDetailActivity.class.getSimpleName();

    public final static String INTENT_FLAG_PRODUCT_ID = "intent_flag_product_id";
    public final static String INTENT_FLAG_PRODUCT_NAME = "intent_flag_product_name";

    private ProductDetailListView mListView;

    private ProductDetailAdapter mListAdapter;

    private ProgressBar mProgressBar;

    private Product mProductInfo;

    private ProductClient mProductClient;

    private ShoppingCartClient mShoppingCartClient;

    private Context mContext;

    /**
     * Stays 0 when no account id is stored, and is then sent as-is with the cart requests.
     */
    private long mUserID = 0;
    /**
     * -1 when the intent carries no product id.
     */
    private long mProductID; // 商品id
    private String mProductName; // 商品名称

    private ViewPager mViewPager;// 轮播图片的ViewPager
    private ViewPagerAdapter mHeadPageAdapter;// 轮播图片填充器
    private ArrayList<View> mProductPictureViews;// 轮播图片集合

    private BabyPopWindow popWindow; // 商品立即购买
    private View mShadowLayout; // 立即购买背景阴影
    private QDialog mQDialog;

    private View mBtnPayNow, mBtnAddToCar, mBtnJumpToCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mContext = this;
        // initViews must run first: it reads the intent extras and builds the list and its pager
        // header, which initData and the request reply then fill.
        initViews();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // get data
        mProductID = getIntent().getLongExtra(INTENT_FLAG_PRODUCT_ID, -1);
        mProductName = getIntent().getStringExtra(INTENT_FLAG_PRODUCT_NAME);

        // title
        ((TextView) findViewById(R.id.title)).setText(R.string.goods_details);

        mListView = (ProductDetailListView) findViewById(R.id.product_detail);
        mProgressBar = (ProgressBar) findViewById(R.id.content_loading);
        // PayNow
        mBtnPayNow = findViewById(R.id.go_to_pay_now);
        mBtnPayNow.setOnClickListener(new OnBtnClickListener());
        // Add to car
        mBtnAddToCar = findViewById(R.id.add_to_cart);
        mBtnAddToCar.setOnClickListener(new OnBtnClickListener());
        // Jump to Car
        mBtnJumpToCar = findViewById(R.id.jump_to_cart);
        mBtnJumpToCar.setOnClickListener(new OnBtnClickListener());

        // 立即购买背景阴影
        mShadowLayout = findViewById(R.id.shadow_layout);
        // 轮播图片
        initListHead();
        // 立即购买弹出框
        popWindow = new BabyPopWindow(this);
        // When the pop-up's OK is clicked, the shadow that onBuyNow showed is hidden again, since
        // 1 means hide.
        popWindow.setOnItemClickListener(new BabyPopWindow.OnItemClickListener() {
            @Override
            public void onClickOKPop() {
                setBackgroundBlack(mShadowLayout, 1);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取用户id
        String uin = Utils.getAccountUin(mContext);
        if (!TextUtils.isEmpty(uin)) {
            // The stored account string is parsed as a decimal long.
            mUserID = Long.valueOf(uin);
        }

        // 初始化客户端
        mProductClient = ProductClient.getInstance(this);
        mShoppingCartClient = ShoppingCartClient.getInstance(this);
        // 初始化适配器
        mProductInfo = new Product();
        // The adapter holds this same object, so the reply later fills it in place instead of
        // replacing it. Until then, name and summary are empty strings.
        mProductInfo.setName("");
        mProductInfo.setSummary("");
        mListAdapter = new ProductDetailAdapter(this, mProductInfo);
        mListView.setAdapter(mListAdapter);
        // 请求数据
        requestData();
    }

    // 请求商品详情数据
    private void requestData() {
        // The bar is hidden again in both the success callback and the error callback.
        mProgressBar.setVisibility(View.VISIBLE);
        mProductClient.requestProductDetail(mProductID, new OnRequestListener() {

            @Override
            public void onDataFinish(Object object) {
                mProgressBar.setVisibility(View.GONE);
                // A null reply leaves the page and the pager as they were, apart from hiding the
                // bar.
                Product responseData = (Product) object;
                if (responseData != null) {
                    // update UI
                    mProductInfo.setProductID(responseData.getProductID());// 商品ID
                    mProductInfo.setName(responseData.getName());// 商品名称
                    mProductInfo.setSummary(responseData.getSummary());// 商品简介
                    mProductInfo.setPrice(responseData.getPrice());// 价格
                    mProductInfo.setMarketPrice(responseData.getMarketPrice());// 市场价格
                    mProductInfo.setIconPath(responseData.getIconPath());// 商品图标
                    mProductInfo.setPicturePaths(responseData.getPicturePaths());// 商品其他图标
                    mProductInfo.setInventory(responseData.getInventory());// 商品库存
                    mProductInfo.setShopID(responseData.getShopID());// 店铺ID
                    mProductInfo.setShopName(responseData.getShopName());// 店铺名称
                    mProductInfo.setShopIcon(responseData.getShopIcon());// 店铺图标
                    mProductInfo.setUnitID(responseData.getUnitID());// 商品单位ID
                    mProductInfo.setUnitName(responseData.getUnitName());// 商品单位名称
                    mProductInfo.setExpressAreaIDs(responseData.getExpressAreaIDs());// 运送地区IDs
                    mProductInfo.setExpressAreaNames(responseData.getExpressAreaNames());// 运送地区名称


                    // For example, "a.jpg,b.jpg" gives two image views at indexes 0 and 1.
                    // Clicking either one opens the browser at its own index, with the whole
                    // array.
                    String[] imgUrls = responseData.getPicturePaths().split(",");
                    if (imgUrls != null) {
                        // Old views are removed first so that a repeated reply does not append
                        // duplicates.
                        mProductPictureViews.clear();
                        for (int i = 0; i < imgUrls.length; i++) {
                            QLog.i(TAG, "url:"+imgUrls[i]);

                            ProductImageView imageView = new ProductImageView(ProductDetailActivity.this);
                            imageView.setImageUrl(imgUrls[i]);
                            imageView.setOnClickListener(new OnProductImageViewClick(i, imgUrls));
                            mProductPictureViews.add(imageView);
                        }
                        // The pager adapter holds this same list, so notifying it is enough to
                        // show the new views.
                        mHeadPageAdapter.notifyDataSetChanged();
                    }

                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * onBack button
     *
     * @param view
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * 添加商品图片轮播头部
     */
    private void initListHead() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because addHeaderView attaches it to the list below.
        View headview = inflater.inflate(R.layout.list_header_product_detail, null);
        mViewPager = (ViewPager) headview.findViewById(R.id.child_pager);

        // 初始化轮播图片集合
        mProductPictureViews = new ArrayList<View>();
        mHeadPageAdapter = new ViewPagerAdapter(mProductPictureViews);
        mViewPager.setAdapter(mHeadPageAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) headview
                .findViewById(R.id.min_line_indicator);
        // The indicator follows the pager's page count and current page.
        indicator.setViewPager(mViewPager);

        mListView.addHeaderView(headview);
    }

    /**
     * 图片浏览处理
     *
     * @param pos      图片位置
     * @param imgUrls  图片URL列表
     */
    private void imageBrowse(int pos, String[] imgUrls) {
        // ImagePagerActivity must read the same two extra keys, "image_urls" and "image_index",
        // for the start position to apply.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imgUrls);
        intent.putExtra("image_index", pos);
        startActivity(intent);
    }

    /**
     * Captures the index and the full URL array when created, so each pager image opens the
     * browser at itself.
     */
    private class OnProductImageViewClick implements View.OnClickListener {

        private int mPosition;
        private String[] mImgUrls;

        public OnProductImageViewClick(int pos, String[] imgUrls) {
            mPosition = pos;
            mImgUrls = imgUrls;
        }

        @Override
        public void onClick(View view) {
            imageBrowse(mPosition, mImgUrls);
        }
    }

    /**
     * ViewPager顶部商品图片轮播
     *
     */
    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * The same list object the activity fills; it is assigned, not copied, so changes show
         * once notifyDataSetChanged is called.
         */
        private List<View> views;

        public ViewPagerAdapter(List<View> list) {
            views = list;
        }

        @Override
        public void finishUpdate(View container) {
            super.finishUpdate(container);
        }

        /**
         * Pages are the stored views themselves: instantiateItem adds the view at that position
         * and returns it as the key, isViewFromObject matches by identity, and destroyItem removes
         * the view again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * 加入购物车
     */
    private void requestAddProductToCart() {
        // Always adds a quantity of 1. The local cart table saves the product only after the
        // server accepts the add.
        mShoppingCartClient.requestAdd(mUserID, mProductID, 1,
                new OnRequestListener() {
                    @Override
                    public void onDataFinish(Object object) {
                        QLog.i(TAG, "加入成功");
                        QToast.show(ProductDetailActivity.this, "加入成功", Toast.LENGTH_SHORT);
                        // mProductInfo is the object the detail reply filled.
                        ShoppingCartTable.getInstance(mContext).saveItem(mProductInfo);
                    }

                    @Override
                    public void onError(int errorCode, String errorString) {
                        QLog.i(TAG, "加入失败");
                        QToast.show(ProductDetailActivity.this, "加入失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 立即购买
     */
    private void onBuyNow(View view) {
        // The pop-up receives the shared product object, so it shows whatever the detail reply has
        // copied in so far.
        popWindow.setData(mProductInfo);
        popWindow.showAsDropDown(view);
        // 0 shows the shadow behind the pop-up; the pop-up's OK handler hides it with 1.
        setBackgroundBlack(mShadowLayout, 0);
    }

    /**
     * btn click listener
     */
    private class OnBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // When the login check fails, none of the three buttons does anything here.
            if (UserUtils.checkLogin(ProductDetailActivity.this)) {
                if (view == mBtnAddToCar) {
                    // Add To Car
                    if (mProductInfo.getProductID() != 0) {
                        final ShoppingCartTable shoppingCartTable = ShoppingCartTable
                                .getInstance(mContext);
                        // When this check on the local table is true, a confirmation dialog about
                        // clearing the cart comes first. Otherwise the product is added straight
                        // away.
                        if (shoppingCartTable.isExistUnDifferentShop(mProductInfo.getShopID())) {
                            // 判断原来的购物车中是否存在其他店铺的商品
                            mQDialog = new QDialog(mContext);
                            mQDialog.setData("将该商品加入购物车会清空原来购物车中其它商家的商品，您确定吗？");
                            mQDialog.setListener(new QDialog.OnDialogClickListener() {
                                @Override
                                public void onRightConfirm() {
                                    mQDialog.cancel();
                                    // The local cart is emptied before the request, so it stays
                                    // empty if the add then fails. The server's cart is emptied
                                    // too, before the product goes in.
                                    shoppingCartTable.deleteAll();
                                    // The add happens only after the server clear succeeds. If the
                                    // clear fails, the user sees the failure toast and nothing is
                                    // added.
                                    mShoppingCartClient.requestClearAll(mUserID, new OnRequestListener() {
                                        @Override
                                        public void onDataFinish(Object object) {
                                            requestAddProductToCart();
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorString) {
                                            QToast.show(ProductDetailActivity.this, "加入失败", Toast.LENGTH_SHORT);
                                        }
                                    });
                                }

                                @Override
                                public void onLeftCancel() {
                                    // Cancelling leaves both the local cart and the server cart
                                    // untouched.
                                    mQDialog.cancel();
                                }
                            });
                            mQDialog.show();

                        } else {
                            requestAddProductToCart();
                        }
                    }
                } else if (view == mBtnPayNow) {
                    // Pay Now
                    onBuyNow(view);
                } else if (view == mBtnJumpToCar) {
                    // Jump to Car
                    Intent intent = new Intent(ProductDetailActivity.this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 显示或隐藏阴影背景
     * 0 显示
     * 1 隐藏
     */
    public void setBackgroundBlack(View view, int what) {
        // Any value other than 0 or 1 leaves the visibility unchanged.
        switch (what) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
        }
    }
}
