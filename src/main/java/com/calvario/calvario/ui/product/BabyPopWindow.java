/*
 * Bottom popup that shows a product's picture, price and unit, with a quantity field that starts a
 * one-item order. The caller passes the Product with setData and opens the popup with
 * showAsDropDown, which fills the views from that product each time. OK, given a count of one to
 * nine digits, builds a single-shop, single-product BookInfo list in the wait-pay state and opens
 * OrderActivity with it. Every dismissal, whether from OK, the delete icon or an outside touch,
 * reaches the OnItemClickListener.
 */
package com.calvario.calvario.ui.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.Product;
import com.calvario.calvario.R;
import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.ui.shoppingcart.OrderActivity;
import com.calvario.calvario.utils.PriceUtil;
import com.calvario.calvario.utils.VolleyTool;

import java.util.ArrayList;

@SuppressLint("CommitPrefEdits")
public class BabyPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    private final int ADDORREDUCE = 1;

    private PopupWindow popupWindow = null; // 弹出对象
    private TextView pop_ok;
    private ImageView pop_del;

    private TextView mPriceTV; // 价格
    private TextView mUnitTV; // 单位
    private NetworkImageView mLogo; // LOGO

    private Product mProductInfo;

    private EditText mEditNum;

    private Context mContext;

    public interface OnItemClickListener {
        public void onClickOKPop();
    }

    /**
     * Inflated with no parent, so the popup's size comes only from the MATCH_PARENT by
     * WRAP_CONTENT given to the PopupWindow below.
     */
    public BabyPopWindow(Context context) {

        mContext = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_popwindow, null);
        pop_ok = (TextView) view.findViewById(R.id.pop_ok);
        pop_del = (ImageView) view.findViewById(R.id.pop_del);

        pop_ok.setOnClickListener(this);
        pop_del.setOnClickListener(this);

        mPriceTV = (TextView) view.findViewById(R.id.product_price);
        mUnitTV = (TextView) view.findViewById(R.id.product_unit);
        mLogo = (NetworkImageView) view.findViewById(R.id.iv_adapter_grid_pic);
        mEditNum = (EditText) view.findViewById(R.id.et_product_num);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        // A transparent background drawable is what lets PopupWindow dismiss on outside touches
        // and the back key on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Registered once here, so every way of closing the popup goes through onDismiss.
        popupWindow.setOnDismissListener(this);
    }

    /**
     * Only stores the reference; the views change on the next showAsDropDown.
     */
    public void setData(Product productInfo) {
        mProductInfo = productInfo;
    }

    private void updateViews() {

        // With no product set, the views keep whatever they showed before.
        if (mProductInfo != null) {
            mLogo.setDefaultImageResId(R.drawable.icon_product_default);
            mLogo.setImageUrl(mProductInfo.getIconPath(), VolleyTool
                    .getInstance(mContext).getImageLoader());
            mPriceTV.setText(PriceUtil.Format(mProductInfo.getPrice()));
            String unitName = mProductInfo.getUnitName();
            if (!TextUtils.isEmpty(unitName)) {
                // A unit of "kg" shows " /kg"; an empty or null unit clears the text so the
                // previous product's unit does not stay visible.
                mUnitTV.setText(" /" + unitName);
            } else {
                mUnitTV.setText("");
            }
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, not only after OK, including the delete icon and outside
        // touches.
        if (listener != null) {
            listener.onClickOKPop();
        }
    }

    public void showAsDropDown(View parent) {
        // Anchored at the bottom of the parent's window rather than below the parent view; the
        // focus and outside-touch flags are set after showing, and update() applies them to the
        // open popup.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        updateViews();
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pop_del:
            dissmiss();
            break;
        case R.id.pop_ok:
            // An empty or unreadable count leaves the popup open and starts no order.
            if (!mEditNum.getText().toString().matches("\\d{1,9}")) {
                break;
            }
            // Dismissing first fires the dismiss listener before OrderActivity is started.
            dissmiss();
            // With no product set, OK only closes the popup.
            if (mProductInfo != null) {
                ArrayList<BookInfo> bookInfos = new ArrayList<BookInfo>();
                Shop shop = new Shop();
                shop.setName(mProductInfo.getShopName());
                shop.setShopID(mProductInfo.getShopID());
                ArrayList<CartProduct> products = new ArrayList<CartProduct>();
                CartProduct product = new CartProduct();
                product.setProductName(mProductInfo.getName());
                product.setProductID(mProductInfo.getProductID());
                String numStr = mEditNum.getText().toString();
                // The check above allows at most nine digits, so the largest value, 999999999,
                // fits in an int; "007" becomes 7, and "0" also passes, giving a count of 0.
                product.setCount(Integer.valueOf(numStr));
                product.setPrice(mProductInfo.getPrice());
                product.setImgSrc(mProductInfo.getIconPath());
                products.add(product);
                // The order holds one shop containing one product, marked as waiting for payment.
                BookInfo waitPayInfo = new BookInfo(shop, products,
                        BookInfo.BOOK_STATE_WAIT_PAY);
                bookInfos.add(waitPayInfo);
                Intent intent = new Intent(mContext, OrderActivity.class);
                // The ArrayList goes as a Serializable extra under "book_list", so the receiving
                // screen must read it with that key.
                intent.putExtra("book_list", bookInfos);
                mContext.startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

}
