/*
 * Shows an order confirmation screen for the BookInfo list passed in the launching intent, loads
 * the receiver address and points balance through PersonalClient, and submits the order through
 * BookClient. onCreate binds the views first, then starts the address and points requests. Their
 * callbacks fill mAddress and the integral fields, which handleScore, the checkbox listener, the
 * pay-way dialog and submitBookInfo all read. While the loading indicator is visible, submission
 * is blocked. After a successful submit, the cart rows are deleted and either the screen closes or
 * PayUtils starts online payment for what remains after arrival payments and points.
 */
package com.calvario.calvario.ui.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.adapter.OrderAdapter;
import com.calvario.calvario.bean.Address;
import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.client.BookClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.PersonalClient;
import com.calvario.calvario.client.ShoppingCartClient;
import com.calvario.calvario.ui.pay.PayUtils;
import com.calvario.calvario.ui.personal.EditAddressActivity;
import com.calvario.calvario.ui.personal.SelectAddressActivity;
import com.calvario.calvario.ui.personal.SelectPayDialog;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends Activity {
    private static final String TAG = "OrderActivity";
    /**
     * Extra key under which the caller puts a serializable ArrayList of BookInfo; initData leaves
     * mListData null when it is absent.
     */
    public static final String INTENT_EXTRA_BOOK_LIST = "book_list";
    /**
     * Both request codes are matched in onActivityResult to tell which address screen returned.
     */
    private static final int REQUEST_CODE_ADDRESS_ADD = 0;  //新建收货地址
    private static final int REQUEST_CODE_ADDRESS_SELECT = 1;   //选择收货地址
    private Context mContext;
    private MyHandler mMyHandler;
    private ArrayList<BookInfo> mListData;
    private ListView mListView;
    private View mAddressView;
    private View mEmptyView;
    private View mAddressInfoView;
    private View mPayButton;
    private TextView mTotalMoneyView;
    private TextView mReceiverInfoView;
    private TextView mReceiverAddressView;
    private View mLoadingView;
    /**
     * Receiver address sent with the order; it is null until the address list loads or a selection
     * returns, and submitBookInfo refuses to submit while it is null.
     */
    private Address mAddress;
    private View mScoreLayout;
    private TextView mScoreTextView;
    private CheckBox mScoreCheckBox;

    private int mMemberIntegral; // 用户目前剩余多少积分
    private int mMinOrderAmount; // 最低积分金额
    private int mMinIntegral; // 最低积分点数
    private int mMaxIntegral; // 最高积分点数
    private int mIntegralRatio; // 积分比率
    private int mCanUseIntegral; // 当前能使用多少积分

    /**
     * Mirrors the score checkbox; read when totals are recomputed after a pay-way change and when
     * the order is submitted, where it also tells the server whether points are spent.
     */
    boolean isUseScore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData runs, because initData and the request callbacks
        // write to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initViews();
        initData();
    }

    private void initViews() {
        mContext = this;
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.confirmed_order));
        mListView = (ListView) findViewById(R.id.order_list);
        mAddressView = findViewById(R.id.layout_address);
        mEmptyView = findViewById(R.id.tv_address_null);
        mAddressInfoView = findViewById(R.id.layout_address_info);
        mPayButton = findViewById(R.id.btn_go_pay);
        mPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBookInfo();
            }
        });
        mTotalMoneyView = (TextView) findViewById(R.id.order_all_price);
        mReceiverInfoView = (TextView) findViewById(R.id.tv_receiver_info);
        mReceiverAddressView = (TextView) findViewById(R.id.tv_receiver_address);
        mLoadingView = findViewById(R.id.pb_loading);
        // Starts hidden; getAddressList shows it again while its request runs.
        mLoadingView.setVisibility(View.GONE);
        mScoreLayout = findViewById(R.id.layout_score);
        mScoreTextView = (TextView) findViewById(R.id.tv_score);
        mScoreCheckBox = (CheckBox) findViewById(R.id.cb_score);
        mScoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The total is rebuilt from the list on every toggle rather than adjusted, so
                // repeated toggling never deducts the points twice. Example: total 30.00 with 500
                // usable points at ratio 100 shows 25.00 when checked.
                float total = BookInfo.getTotalMoneyByList(mListData);
                if (isChecked) {
                    total = total - mCanUseIntegral / (float) mIntegralRatio;
                    isUseScore = true;
                } else {
                    isUseScore = false;
                }
                mTotalMoneyView.setText(String.format("%s%.2f", getString(R.string.cart_all_price), total));
            }
        });

        // Stays hidden until handleScore finds the points usable.
        mScoreLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // The handler must exist before any submit callback posts to it.
        mMyHandler = new MyHandler(this);
        // Until an address arrives, the empty-address prompt shows in place of the receiver
        // details.
        mAddressInfoView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        //  点击收货地址
        mAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SelectAddressActivity.class);
                // The chosen address comes back through onActivityResult with
                // REQUEST_CODE_ADDRESS_SELECT.
                startActivityForResult(intent, REQUEST_CODE_ADDRESS_SELECT);
            }
        });
        // Started before the book list is read; its result lands later, asynchronously, in
        // mAddress.
        getAddressList();

        //  接收支付清单列表
        mListData = (ArrayList<BookInfo>) getIntent().getSerializableExtra(INTENT_EXTRA_BOOK_LIST);
        // Without the extra, no adapter or total is set, and submitBookInfo rejects the empty
        // order.
        if (mListData != null) {
            //  刷新页面
            final OrderAdapter adapter = new OrderAdapter(mContext, mListData);
            adapter.setOnItemClickPayWayListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The new pay way is written onto this item with setPayWay, and the adapter is
                    // refreshed to show it.
                    final BookInfo payItem = (BookInfo) adapter.getItem(position);
                    final SelectPayDialog dialog = new SelectPayDialog(mContext);
                    // Only pay on arrival selects that option; any other value selects online
                    // payment.
                    if (payItem.getPayWay().equals(BookInfo.PAY_BY_ARRIVE)) {
                        dialog.setCurSelectId(SelectPayDialog.PAY_BY_ARRIVE);
                    } else {
                        dialog.setCurSelectId(SelectPayDialog.PAY_BY_ALI);
                    }

                    dialog.setOnClickConfirmBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Any selection other than online payment is stored as pay on arrival.
                            if (dialog.getCurSelectId() == SelectPayDialog.PAY_BY_ALI) {
                                payItem.setPayWay(BookInfo.PAY_BY_ALI);
                            } else {
                                payItem.setPayWay(BookInfo.PAY_BY_ARRIVE);
                            }
                            dialog.cancel();
                            adapter.notifyDataSetChanged();
                            // The total keeps the points deduction while the score box is checked.
                            mTotalMoneyView.setText(String.format("%s%.2f", getString(R.string.cart_all_price), BookInfo.getTotalMoneyByList(mListData)
                                    - (isUseScore ? mCanUseIntegral / (float) mIntegralRatio : 0)));
                        }
                    });

                    dialog.setOnClickCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            });
            mListView.setAdapter(adapter);
            // This first total ignores points, since the points data has not loaded yet and the
            // checkbox starts unchecked.
            mTotalMoneyView.setText(getString(R.string.cart_all_price) + BookInfo.getTotalMoneyByListFormat(mListData));
        }

        // Requested after the list is set, because handleScore compares the order total with the
        // minimum order amount.
        getScoreInfo();

    }

    private void testScore(){
        mMemberIntegral = 125;
        mMinOrderAmount = 10;
        mMinIntegral = 100;

        handleScore();
    }

    /**
     * 获取最新的用户积分信息
     */
    private void getScoreInfo() {
        // A reply without Data.IntegralInfo, or an error, hides the points row.
        PersonalClient.getInstance(mContext).getIntegralInfo(new OnRequestListener() {
            @Override
            public void onDataFinish(Object obj) {
                JSONObject jObj = (JSONObject) obj;
                JSONObject jData = jObj.optJSONObject("Data");
                if (jData != null) {
                    JSONObject jInfo = jData.optJSONObject("IntegralInfo");
                    if (jInfo != null) {
                        // optInt yields 0 for a missing key, so an absent MaxIntegral means no cap
                        // in handleScore.
                        mMemberIntegral = jInfo.optInt("MemberIntegral");
                        mMinOrderAmount = jInfo.optInt("MinOrderAmount");
                        mMinIntegral = jInfo.optInt("MinIntegral");
                        mMaxIntegral = jInfo.optInt("MaxIntegral");
                        mIntegralRatio = jInfo.optInt("IntegralRatio");
                        handleScore();
                        return;
                    }
                }
                mScoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(int error, String errroMsg) {
                mScoreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 处理积分的逻辑并显示
     */
    private void handleScore() {
        float totalMoney = BookInfo.getTotalMoneyByList(mListData);
        // Points apply only when the balance is positive, strictly above the minimum points, and
        // the order total reaches the minimum amount; otherwise the row is hidden.
        if (mMemberIntegral > 0 && mMemberIntegral > mMinIntegral && mMinOrderAmount <= totalMoney) {
            mScoreLayout.setVisibility(View.VISIBLE);
            mCanUseIntegral = mMemberIntegral;
            // Example: 1200 points with max 1000 caps the usable amount at 1000.
            if (mMaxIntegral > 0 && mMemberIntegral > mMaxIntegral) {
                mCanUseIntegral = mMaxIntegral;
            }
            // Continuing the example at ratio 100 with total 8.00: 1000 points are worth 10.00,
            // more than 8.00, so the usable amount drops to 800.
            if ((float) mCanUseIntegral / mIntegralRatio > totalMoney) {
                // The cast truncates, so the deduction never exceeds the total; a total of 12.345
                // at ratio 100 gives 1234 points.
                mCanUseIntegral = (int) (totalMoney * mIntegralRatio);
            }
            mScoreTextView.setText(String.format("可用%d积分抵扣%.2f元", mCanUseIntegral, mCanUseIntegral / (float) mIntegralRatio));
        } else {
            mScoreLayout.setVisibility(View.GONE);
        }
    }

    private void getAddressList() {
        // The indicator also blocks submission until the address request ends.
        mLoadingView.setVisibility(View.VISIBLE);
        PersonalClient.getInstance(mContext).requestGetAddressList(new OnRequestListener() {
            @Override
            public void onDataFinish(Object obj) {
                mLoadingView.setVisibility(View.GONE);
                ArrayList<Address> addressList = Address.resolveJsonList((JSONObject) obj);
                if (addressList == null || addressList.isEmpty()) {
                    QToast.showShortTime(mContext, "您还没有添加收货地址，请确认收货地址");
                    Intent intent = new Intent(mContext, EditAddressActivity.class);
                    // With no saved address, the user is sent to create one, and a successful
                    // result reloads this list.
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS_ADD);
                } else {
                    // The first address in the reply becomes the default receiver.
                    mAddress = addressList.get(0);
                    setAddress();
                }
            }

            @Override
            public void onError(int code, String errRsp) {
                // On failure mAddress is left unchanged, so submission stays blocked if no address
                // was set before.
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Toggles between the receiver details and the empty prompt depending on whether mAddress is
     * set.
     */
    private void setAddress() {
        if (mAddress != null) {
            String nameAndPhone = mAddress.getNameAndPhone();
            String detailAddress = mAddress.getAddressDetail();
            mReceiverInfoView.setText(String.format("收货人：%s", nameAndPhone));
            mReceiverAddressView.setText(String.format("收货地址：%s", detailAddress));
            mEmptyView.setVisibility(View.GONE);
            mAddressInfoView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mAddressInfoView.setVisibility(View.GONE);
        }
    }

    public void onBack(View view) {
        // Closes the screen without submitting anything.
        finish();
    }

    private void submitBookInfo(){
        //  提交支付清单
        if (mListData == null || mListData.size() == 0) {
            QToast.showShortTime(mContext, "订单为空，无法提交");
            return;
        }

        //  处于加载编辑过程中，禁止点击
        if(mLoadingView.getVisibility() == View.VISIBLE){
            return;
        }

        //  没有收货地址时无法提交
        if (mAddress == null) {
            QToast.showShortTime(mContext, "抱歉，没有收货地址，无法完成订单");
            return;
        }

        //  从购物车里提交过来的订单需要进行清除购物车操作
        int len = mListData.size();
        final List<Long> deleteIDs = new ArrayList<Long>();
        for (int i = 0; i < len; i++) {
            BookInfo bookInfo = mListData.get(i);
            List<CartProduct> cartProducts = bookInfo.getProducts();
            // Only nonzero cart ids are collected; a null or 0 id is skipped.
            for (int j = 0; j < bookInfo.getProductsCount(); j++) {
                Long cartID = cartProducts.get(j).getCartID();
                if (cartID != null && cartID != 0) {
                    deleteIDs.add(cartID);
                }
            }
        }

        // Shown before the request, so a second tap returns early at the busy check above.
        mLoadingView.setVisibility(View.VISIBLE);
        OnRequestListener listener = new OnRequestListener() {
            @Override
            public void onDataFinish(Object obj) {
                QLog.i(TAG, "onDataFinish:" + obj);
                mLoadingView.setVisibility(View.GONE);
                JSONArray jBookList = ((JSONObject) obj).optJSONArray("Data");
                if (jBookList == null || jBookList.length() == 0) {
                    QToast.showShortTime(mContext, "系统繁忙，请稍后再试");
                    return;
                }
                // The first element of the Data array is taken as the order id that payment is
                // tied to.
                String bookId = jBookList.optString(0);
                if(TextUtils.isEmpty(bookId)) {
                    QToast.showShortTime(mContext, "系统繁忙，请稍后再试");
                    return;
                }
                // The cart is cleared only once the order exists.
                if (deleteIDs.size() != 0) {
                    //  执行删除购物车操作
                    ShoppingCartClient.getInstance(mContext).requestDelete(deleteIDs, null);
                }
                // Only items not paid on arrival count toward the online amount. Example: online
                // items of 20.00 and 5.50, an arrival item of 10.00, and 300 points at ratio 100
                // give 22.50.
                float realPay = 0;
                for (BookInfo item : mListData) {
                    if (!item.isPayArrive()) {
                        realPay += item.getPayMoney();
                    }
                }
                if(isUseScore){
                    realPay -= mCanUseIntegral / (float)mIntegralRatio;
                }
                // An amount that shows as 0.00, or less when the points cover more than the online
                // part, means nothing is due online, so the order finishes without starting payment.
                if(Math.round(realPay * 100) <= 0){
                    QToast.showShortTime(mContext, "订单提交成功");
                    finish();
                }else {
                    // The amount is passed with two decimals, the same rounding used in the zero
                    // check above.
                    PayUtils payUtils = new PayUtils(OrderActivity.this, bookId, String.format("%.2f", realPay));
                    payUtils.pay();
                    // The loading view is hidden through the handler once payment starts.
                    mMyHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(int code, String errRsp) {
                QLog.i(TAG, "" + errRsp);
                // Errors only hide the loading view and leave the cart untouched, so the user can
                // tap pay again.
                mMyHandler.sendEmptyMessage(0);
            }
        };
        // The server receives the points choice and count along with the items and the address id.
        BookClient.getInstance(mContext).submitBookInfo(mListData, mAddress.getId(), isUseScore, mCanUseIntegral, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new-address result either reloads the list after a successful edit or clears mAddress
        // after a failed one; other result codes change nothing.
        if (requestCode == REQUEST_CODE_ADDRESS_ADD) {
            if (resultCode == EditAddressActivity.ACTIVITY_RESULT_EDIT_SUCCESS) {
                getAddressList();
            } else if (resultCode == EditAddressActivity.ACTIVITY_RESULT_EDIT_FAIL) {
                QToast.showShortTime(mContext, "抱歉，没有收货地址，无法完成订单");
                mAddress = null;
            }
        } else if (requestCode == REQUEST_CODE_ADDRESS_SELECT) {
            // No selection keeps the current address.
            if (resultCode == SelectAddressActivity.SELECT_FLAG_NO) {
            } else if (resultCode == SelectAddressActivity.SELECT_FLAG_YES) {
                // The selected address arrives under the select_address extra.
                mAddress = (Address) data.getSerializableExtra("select_address");
                setAddress();
            }
        }
    }

    /**
     * Hides the loading view on any message, whatever its what value, as long as the activity is
     * still reachable through the reference.
     */
    class MyHandler extends Handler {
        private WeakReference<OrderActivity> mReference;

        public MyHandler(OrderActivity activity) {
            mReference = new WeakReference<OrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mReference != null) {
                OrderActivity activity = mReference.get();
                if (activity != null) {
                    activity.mLoadingView.setVisibility(View.GONE);
                }
            }
        }
    }
}
