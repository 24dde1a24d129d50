/*
 * Lays out a list of BookInfo groups, where each group spans getItemCount() consecutive rows: a
 * shop header first, a pay row last and cart products in between. getCount sums the group sizes.
 * getItemViewType and getItem both walk the groups, subtracting sizes to find a position's group
 * and offset. getView binds each row from its BookInfo or CartProduct. The pay row writes the
 * typed message back into its BookInfo, remembers which message box was last touched so focus
 * survives rebinding, and hands pay-way taps to the listener set through
 * setOnItemClickPayWayListener.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.R;
import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.utils.VolleyTool;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BookInfo> mData;

    private final int VIEW_TYPE_SHOP = 0;
    private final int VIEW_TYPE_PRODUCT = 1;
    private final int VIEW_TYPE_PAY = 2;
    private final int VIEW_TYPE_TOTAL = 3;

    /**
     * Position of the pay row whose message box was last touched, which getView restores. It
     * starts at 0, and that never matches a pay row, because getItemViewType classifies offset 0
     * of every group, and therefore position 0, as a shop header.
     */
    private int mCurFocusiIndex;

    /**
     * A null list is allowed and yields an empty adapter.
     */
    public OrderAdapter(Context context, ArrayList<BookInfo> data) {
        mData = data;
        mContext = context;
    }

    /**
     * Walks the groups, subtracting each size until the position falls inside one. Offset 0 is the
     * shop header, offset size-1 is the pay row, and anything else is a product. Example with
     * sizes 4 and 3: position 4 is offset 0 of the second group (shop), 5 is offset 1 (product)
     * and 6 is offset 2 (pay). Negative or past-the-end positions give the product type.
     */
    @Override
    public int getItemViewType(int position) {

        if (mData == null || position < 0 || position > getCount()) {
            return VIEW_TYPE_PRODUCT;
        }

        int curPosition = position;
        int size = 0;

        for (BookInfo category : mData) {
            size = category.getItemCount();
            if (curPosition < size) {
                if (curPosition == 0) {
                    return VIEW_TYPE_SHOP;

                } else if (curPosition == size - 1) {
                    return VIEW_TYPE_PAY;

                } else {
                    return VIEW_TYPE_PRODUCT;
                }
            } else {
                curPosition -= size;
            }
        }

        return VIEW_TYPE_PRODUCT;
    }

    /**
     * Sum of each group's getItemCount(). The same sizes drive the position walk in
     * getItemViewType and getItem, so all three methods stay consistent only while those sizes are
     * stable.
     */
    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        } else {
            int size = 0;
            for (BookInfo category : mData) {
                size += category.getItemCount();
            }
            return size;
        }
    }

    /**
     * Uses the same walk as getItemViewType. Header and pay offsets return the BookInfo itself,
     * while a middle offset k returns getProducts().get(k-1). With sizes 4 and 3, position 5
     * returns the second group's product 0. Positions outside the rows return null.
     */
    @Override
    public Object getItem(int position) {
        if (mData == null || position < 0 || position > getCount()) {
            return null;
        }

        int curPosition = position;
        int size = 0;
        Object object = null;

        for (BookInfo category : mData) {
            object = category;
            size = category.getItemCount();
            if (curPosition < size) {
                if (curPosition == 0) {
                    return object;

                } else if (curPosition == size - 1) {
                    return object;

                } else {
                    object = category.getProducts().get(curPosition - 1);
                }
                return object;
            } else {
                curPosition -= size;
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType only returns types 0 to 2, so VIEW_TYPE_TOTAL counts them.
        return VIEW_TYPE_TOTAL;
    }

    /**
     * The row type picks the layout and the holder stored in the view's tag. A reused convertView
     * carries the holder for its own type, because the framework recycles views per type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        View view = convertView;

        switch (itemType) {
            case VIEW_TYPE_PRODUCT:
                ProductViewHolder productViewHolder;

                // 1.加载当前条目的布局
                if (view == null) {
                    view = View.inflate(mContext, R.layout.list_item_book_product, null);
                    productViewHolder = new ProductViewHolder();

                    productViewHolder.productPicView = (NetworkImageView) view.findViewById(R.id.iv_cart_pic);
                    productViewHolder.productNameView = (TextView) view.findViewById(R.id.tv_cart_name);
                    productViewHolder.productNumView = (TextView) view.findViewById(R.id.tv_cart_product_num);
                    productViewHolder.productPriceView = (TextView) view.findViewById(R.id.tv_cart_price);

                    view.setTag(productViewHolder);
                } else {
                    productViewHolder = (ProductViewHolder) view.getTag();
                }

                // Product rows get a CartProduct from getItem. The count is turned into a String
                // by concatenation, because setText with a bare int would be read as a resource
                // id.
                CartProduct product = (CartProduct) getItem(position);
                productViewHolder.productNameView.setText(product.getProductName());
                productViewHolder.productNumView.setText(product.getCount() + "");
                productViewHolder.productPriceView.setText(product.getTotalPriceFormat());
                productViewHolder.productPicView.setImageUrl(product.getImgSrc(),
                        VolleyTool.getInstance(mContext).getImageLoader());

                break;
            case VIEW_TYPE_SHOP:
                ShopViewHolder shopViewHolder;

                // 1.加载当前条目的布局
                if (view == null) {
                    view = View.inflate(mContext, R.layout.list_item_book_shop, null);
                    shopViewHolder = new ShopViewHolder();

                    shopViewHolder.shopNameView = (TextView) view.findViewById(R.id.tv_cart_shop_name);

                    shopViewHolder.payStateView = (TextView) view.findViewById(R.id.tv_pay_state);
                    // Hidden once at inflation and not changed by any later bind, so every shop
                    // header here hides the pay state.
                    shopViewHolder.payStateView.setVisibility(View.GONE);

                    view.setTag(shopViewHolder);
                } else {
                    shopViewHolder = (ShopViewHolder) view.getTag();
                }

                BookInfo bookInfo = (BookInfo) getItem(position);
                shopViewHolder.shopNameView.setText(bookInfo.getShop().getName());

                break;

            case VIEW_TYPE_PAY:
                final PayViewHolder payViewHolder;
                // 1.加载当前条目的布局
                if (view == null) {
                    view = View.inflate(mContext, R.layout.list_item_order_pay, null);
                    payViewHolder = new PayViewHolder();

                    payViewHolder.totalMoneyView = (TextView) view.findViewById(R.id.tv_total_money);
                    payViewHolder.payWayLayout = view.findViewById(R.id.layout_pay_way);
                    payViewHolder.payWayTextView = (TextView) view.findViewById(R.id.tv_pay_way);
                    payViewHolder.msgView = (EditText) view.findViewById(R.id.et_msg);

                    view.setTag(payViewHolder);
                } else {
                    payViewHolder = (PayViewHolder) view.getTag();
                }

                // Pay rows get the whole BookInfo, whose subtotal is shown. Any pay way other than
                // PAY_BY_ALI is displayed as pay on arrival.
                final BookInfo payItem = (BookInfo) getItem(position);
                payViewHolder.totalMoneyView.setText("小计：" + payItem.getSubTotalMoneyFormat());
                if (payItem.getPayWay().equals(BookInfo.PAY_BY_ALI)) {
                    payViewHolder.payWayTextView.setText(R.string.pay_by_ali);
                } else {
                    payViewHolder.payWayTextView.setText(R.string.pay_by_arrive);
                }

                payViewHolder.payWayLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Forwards the tap as an item click with no parent or view and an id of 0,
                        // so only the position identifies the row.
                        if(mItemClickPayWayListener != null){
                            mItemClickPayWayListener.onItemClick(null, null, position, 0);
                        }
                    }
                });

                payViewHolder.msgView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Records the row when the touch is released, and returns false so the
                        // EditText still receives the event and handles focus and the cursor
                        // itself.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mCurFocusiIndex = position;
                        }
                        return false;
                    }
                });
                // Cleared first so that a recycled box does not keep focus while showing another
                // row. Focus is requested again below only for the recorded row.
                payViewHolder.msgView.clearFocus();

                // Detach the watcher bound to the item this recycled view showed before
                if (payViewHolder.msgWatcher != null) {
                    payViewHolder.msgView.removeTextChangedListener(payViewHolder.msgWatcher);
                }
                // The text is set only after the old watcher is detached, so this call cannot copy
                // payItem's message into the previously bound BookInfo. The new watcher is added
                // afterwards, so this initial setText does not trigger it.
                payViewHolder.msgView.setText(payItem.getMsg());
                // Restore index of which editview had focus
                if (mCurFocusiIndex != -1 && mCurFocusiIndex == position) {
                    // The cursor moves to the end of the restored text before focus is requested,
                    // so typing continues after the existing message.
                    payViewHolder.msgView.setSelection(payViewHolder.msgView.getText().length());
                    payViewHolder.msgView.requestFocus();
                }

                // Each bind creates a fresh watcher tied to this row's payItem and keeps it in the
                // holder, so the next rebind can detach it.
                payViewHolder.msgWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit is stored immediately in the BookInfo, so the message
                        // survives the row scrolling away and being rebound.
                        payItem.setMsg(s.toString());
                    }
                };
                payViewHolder.msgView.addTextChangedListener(payViewHolder.msgWatcher);

                break;

            case VIEW_TYPE_TOTAL:

                break;
        }

        return view;
    }

    class ShopViewHolder {
        TextView shopNameView;
        TextView payStateView;
    }

    class ProductViewHolder {
        NetworkImageView productPicView;
        TextView productNameView;
        TextView productNumView;
        TextView productPriceView;
    }

    class PayViewHolder {
        TextView totalMoneyView;
        TextView payWayTextView;
        EditText msgView;
        View payWayLayout;
        TextWatcher msgWatcher;
    }

    /**
     * Optional receiver of pay-way taps; while it is null, those taps are ignored.
     */
    private AdapterView.OnItemClickListener mItemClickPayWayListener;

    public void setOnItemClickPayWayListener(AdapterView.OnItemClickListener listener) {
        mItemClickPayWayListener = listener;
    }
}
