/*
 * Flattens a list of BookInfo orders into one list view where each order takes a run of
 * consecutive rows: a shop header first, a pay footer last, and product rows in between. getCount
 * sums each order's getItemCount, and getItemViewType and getItem both walk the orders,
 * subtracting each run's length until the position falls inside one, so the two must agree on that
 * layout. The footer row shows the amount due and the action buttons for the order's state, and
 * forwards their clicks to an optional OnBookItemClickListener.
 */
package com.calvario.calvario.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.R;
import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.utils.VolleyTool;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;

import java.util.ArrayList;

public class BookAdapter extends BaseAdapter {
    private static final String TAG = "BookAdapter";

    /**
     * Used for the Volley image loader and for the toast shown when reminding.
     */
    private Activity mActivity;
    private ArrayList<BookInfo> mData;
    private LayoutInflater mInflater;
    private OnBookItemClickListener mListener;

    /**
     * Row types must stay within 0 to getViewTypeCount() - 1, which is why VIEW_TYPE_TOTAL equals
     * the number of types.
     */
    private final int VIEW_TYPE_SHOP = 0;
    private final int VIEW_TYPE_PRODUCT = 1;
    private final int VIEW_TYPE_PAY = 2;
    private final int VIEW_TYPE_TOTAL = 3;

    public BookAdapter(Activity activity, ArrayList<BookInfo> list) {
        mActivity = activity;
        mData = list;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // position is reused as an offset into the current order: each order's row count is
        // subtracted until it falls inside one. Example with two orders of 4 and 3 rows: position
        // 6 becomes 2 in the second order, its last row, so VIEW_TYPE_PAY; position 4 becomes 0,
        // the second order's shop row.
        if (mData != null && (position >= 0 && position <= getCount())) {
            for (BookInfo info : mData) {
                int size = info.getItemCount();
                if (position < size) {
                    // Row 0 is checked before the last row, so an order counted as a single row is
                    // treated as a shop header.
                    if (position == 0) {
                        return VIEW_TYPE_SHOP;
                    } else if (position == (size - 1)) {
                        return VIEW_TYPE_PAY;
                    } else {
                        return VIEW_TYPE_PRODUCT;
                    }
                }
                position = position - size;
            }
        }
        // Positions that match no order fall back to the product type.
        return VIEW_TYPE_PRODUCT;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mData == null) {
            return 0;
        } else {
            for (BookInfo info : mData) {
                size += info.getItemCount();
            }
            return size;
        }
    }

    @Override
    public Object getItem(int position) {
        // Same walk as getItemViewType; header and footer rows both return the BookInfo itself,
        // and middle rows return a CartProduct.
        if (mData != null && (position >= 0 && position <= getCount())) {
            for (BookInfo info : mData) {
                int size = info.getItemCount();
                // Example with orders of 4 and 3 rows: position 5 becomes 1 in the second order
                // and returns that order's getProducts().get(0).
                if (position < size) {
                    QLog.i(TAG, "getItem:" + position + ",size:" + size);
                    if (position == 0 || position == (size - 1)) {
                        return info;
                    } else {
                        // 因为总共有三种不同的条目，所以需要对position减去头部和尾部
                        return info.getProducts().get(position - 1);
                    }
                } else {
                    position = position - size;
                    continue;
                }
            }
            // Reached when the position lies past the last order.
            return null;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three row types, one per layout, so ListView keeps separate recycling pools and a
        // recycled convertView matches the type being bound.
        return VIEW_TYPE_TOTAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type picks the layout and holder class; each case casts getItem's result to the
        // class that row type returns.
        int viewType = getItemViewType(position);
        switch (viewType) {
        case VIEW_TYPE_SHOP:
            final ShopViewHolder shopHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_book_shop, null);
                shopHolder = new ShopViewHolder();
                shopHolder.shopNameView = (TextView) convertView.findViewById(R.id.tv_cart_shop_name);
                shopHolder.payStateView = (TextView) convertView.findViewById(R.id.tv_pay_state);
                convertView.setTag(shopHolder);
            } else {
                shopHolder = (ShopViewHolder) convertView.getTag();
            }

            // Header rows receive the order's BookInfo.
            BookInfo bookInfoShop = (BookInfo) getItem(position);

            shopHolder.shopNameView.setText(bookInfoShop.getShop().getName());
            shopHolder.payStateView.setText(bookInfoShop.getStateFormat());
            break;
        case VIEW_TYPE_PRODUCT:
            final ProductViewHolder productHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_book_product, null);
                productHolder = new ProductViewHolder();
                productHolder.productPicView = (NetworkImageView) convertView.findViewById(R.id.iv_cart_pic);
                productHolder.productNameView = (TextView) convertView.findViewById(R.id.tv_cart_name);
                productHolder.productNumView = (TextView) convertView.findViewById(R.id.tv_cart_product_num);
                productHolder.productPriceView = (TextView) convertView.findViewById(R.id.tv_cart_price);
                convertView.setTag(productHolder);
            } else {
                productHolder = (ProductViewHolder) convertView.getTag();
            }

            // Middle rows receive a CartProduct from the order's product list.
            CartProduct cartProduct = (CartProduct) getItem(position);

            productHolder.productNameView.setText(cartProduct.getProductName());
            // Concatenating with an empty string turns the count into text, so setText does not
            // treat the int as a string resource id.
            productHolder.productNumView.setText(cartProduct.getCount() + "");
            productHolder.productPriceView.setText(cartProduct.getTotalPriceFormat());
            // NetworkImageView loads the URL through the shared Volley image loader obtained from
            // VolleyTool.
            productHolder.productPicView.setImageUrl(cartProduct.getImgSrc(), VolleyTool.getInstance(mActivity)
                    .getImageLoader());
            break;
        case VIEW_TYPE_PAY:
            final PayViewHolder payHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_book_pay, null);
                payHolder = new PayViewHolder();
                payHolder.payMoneyView = (TextView) convertView.findViewById(R.id.tv_cart_item_sum);

                payHolder.waitPayView = convertView.findViewById(R.id.layout_wait_pay);
                payHolder.waitSendView = convertView.findViewById(R.id.layout_wait_send);
                payHolder.waitReceiveView = convertView.findViewById(R.id.layout_wait_receive);
                payHolder.finishView = convertView.findViewById(R.id.layout_finish);

                payHolder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel_book);
                payHolder.payButton = (Button) convertView.findViewById(R.id.btn_pay);
                payHolder.remindButton = (Button) convertView.findViewById(R.id.btn_remind_send);
                payHolder.confirmButton = (Button) convertView.findViewById(R.id.btn_confirm);
                payHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(payHolder);
            } else {
                payHolder = (PayViewHolder) convertView.getTag();
            }

            final BookInfo payItem = (BookInfo) getItem(position);

            // When isPayArrive is true the amount due shows as 0.00 instead of the order's pay
            // price.
            if (payItem.isPayArrive()) {
                payHolder.payMoneyView.setText("0.00");
            } else {
                payHolder.payMoneyView.setText(payItem.getPayPriceFormat());
            }

            // All four state layouts are hidden first, because a recycled footer may still show
            // the layout of another order; the switch below then shows the one matching this
            // state, and a state with no case leaves them all hidden.
            payHolder.waitPayView.setVisibility(View.GONE); // 待付款状态
            payHolder.waitSendView.setVisibility(View.GONE); // 待发货状态
            payHolder.waitReceiveView.setVisibility(View.GONE); // 待签收状态
            payHolder.finishView.setVisibility(View.GONE); // 交易完成状态

            switch (payItem.getState()) {
            case BookInfo.BOOK_STATE_SUCCESS: // 交易完成状态可以删除记录
                payHolder.finishView.setVisibility(View.VISIBLE);
                // Click listeners are set anew on every bind so they capture this row's payItem
                // rather than an order bound earlier to the same recycled view.
                payHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDelete(payItem);
                        }
                    }
                });
                break;
            case BookInfo.BOOK_STATE_WAIT_PAY: // 待付款状态可以取消订单和支付
                payHolder.waitPayView.setVisibility(View.VISIBLE);
                payHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCancel(payItem);
                        }
                    }
                });
                payHolder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onPay(payItem);
                        }
                    }
                });
                break;
            case BookInfo.BOOK_STATE_WAIT_SEND: // 待发货状态可以提醒发货
                payHolder.waitSendView.setVisibility(View.VISIBLE);
                payHolder.remindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onRemind(payItem);
                        }
                        // The toast appears on each click, whether or not a listener is set.
                        QToast.showShortTime(mActivity, "提醒");
                    }
                });
                break;
            case BookInfo.BOOK_STATE_WAIT_RECEIVE:// 待签收状态可以确认收货
                payHolder.waitReceiveView.setVisibility(View.VISIBLE);
                payHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onComplete(payItem);
                        }
                    }
                });
                break;
            }
            break;
        }
        return convertView;
    }

    /**
     * 书屋列表item点击事件的监听接口
     * */
    public interface OnBookItemClickListener {
        /**
         * 底部布局中取消按钮
         * */
        public abstract void onCancel(BookInfo info);

        /**
         * 底部布局中付款按钮
         * */
        public abstract void onPay(BookInfo info);

        /**
         * 底部布局中提醒发货按钮
         * */
        public abstract void onRemind(BookInfo info);

        /**
         * 底部布局中确认收货按钮
         * */
        public abstract void onComplete(BookInfo info);

        /**
         * 底部布局中删除记录按钮
         * */
        public abstract void onDelete(BookInfo info);
    }

    /**
     * Clicks are dropped while no listener is set; the field is read at click time, so setting it
     * later also applies to rows already shown.
     */
    public void setOnBookItemClickListener(OnBookItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 订单商铺层的ViewHolder
     * */
    class ShopViewHolder {
        TextView shopNameView;
        TextView payStateView;
    }

    /**
     * 订单商品层的ViewHolder
     * */
    class ProductViewHolder {
        NetworkImageView productPicView;
        TextView productNameView;
        TextView productNumView;
        TextView productPriceView;
    }

    /**
     * 订单交易层的ViewHolder
     * */
    class PayViewHolder {
        TextView payMoneyView; // 显示应该支付的金额

        View waitPayView; // 待付款整个布局
        View waitSendView; // 待发货整个布局
        View waitReceiveView; // 待签收整个布局
        View finishView; // 交易完成整个布局

        Button cancelButton; // 取消订单
        Button payButton; // 付款
        Button remindButton; // 提醒发货
        Button confirmButton; // 确认收货
        Button deleteButton; // 删除记录
    }
}
