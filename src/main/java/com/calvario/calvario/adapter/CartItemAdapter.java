/*
 * Shows the shopping cart as one list view built from CartItem groups: each group's first row is a
 * shop header and its other rows are products, with positions mapped by walking the groups and
 * summing getItemCount. Product rows let the user tick the item and change its quantity, either
 * inline through NumEditText or through a shared dialog. Each change is written into the
 * CartProduct, reported with the row position to an optional CartProductItemChangedListener, and
 * followed by notifyDataSetChanged. Tapping a shop header or a product row opens that shop's or
 * product's screen.
 */
package com.calvario.calvario.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.R;
import com.calvario.calvario.bean.CartItem;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.ui.product.ProductDetailActivity;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.calvario.ui.shoppingcart.CartProductItemChangedListener;
import com.calvario.calvario.utils.VolleyTool;
import com.calvario.calvario.view.NumEditText;

import java.util.List;

@SuppressLint("HandlerLeak")
public class CartItemAdapter extends BaseAdapter {
    private Context mContext;

    private List<CartItem> mData;

    private final int VIEW_TYPE_SHOP = 0;

    private final int VIEW_TYPE_PRODUCT = 1;

    /**
     * Optional; every change path checks it for null before calling it.
     */
    private CartProductItemChangedListener itemChangedListener;

    /**
     * The quantity dialog and its views are built once, on the first showDialog call, and reused
     * for every later product.
     */
    private Dialog dialog = null;

    private Button btn_ok = null;

    private Button btn_cancel = null;

    private TextView tv_price = null;

    private TextView tv_count = null;

    private NumEditText net_numedit = null;
    /**
     * Quantity pending in the dialog: seeded from the product when the dialog opens, updated while
     * editing, and written back only on OK.
     */
    int count = 1;

    public CartItemAdapter(Context contex, List<CartItem> data) {
        mContext = contex;
        mData = data;

    }

    public void setCartProductItemChangedListener(CartProductItemChangedListener listener) {
        itemChangedListener = listener;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mData != null) {
            for (CartItem categroy : mData) {
                count += categroy.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // categroyFirstIndex tracks the list position of each group's first row, and the local
        // index is passed to CartItem.getItem. Example with groups of 3 and 2 rows: position 4
        // gives local index 4 in the first group, too large, then 1 in the second group, so that
        // group's getItem(1) is returned.
        if (mData != null && (position >= 0 && position <= getCount())) {
            int categroyFirstIndex = 0;

            for (CartItem categroy : mData) {
                int size = categroy.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    return categroy.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        if (mData != null && (position >= 0 && position <= getCount())) {
            // Only a local index of exactly 0 means a shop header; with groups of 3 and 2 rows,
            // positions 0 and 3 are headers and the rest are products. The loop runs on past the
            // position, since negative local indexes never equal 0.
            int categroyFirstIndex = 0;

            for (CartItem categroy : mData) {
                int size = categroy.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex == 0) {
                    return VIEW_TYPE_SHOP;
                }
                categroyFirstIndex += size;
            }
        }
        return VIEW_TYPE_PRODUCT;
    }

    @Override
    public int getViewTypeCount() {
        // Two row types, matching the constants 0 and 1 that getItemViewType returns.
        return 2;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        ProductViewHolder holder;
        switch (viewType) {
        case VIEW_TYPE_SHOP:
            ShopViewHolder shopHolder;
            if (contentView == null) {
                shopHolder = new ShopViewHolder();
                contentView = View.inflate(mContext, R.layout.list_item_cart_shop, null);
                shopHolder.spanView = contentView.findViewById(R.id.span_view);
                shopHolder.shopLayout = contentView.findViewById(R.id.shop_layout);
                shopHolder.shopName = (TextView) contentView.findViewById(R.id.tv_cart_shop_name);

                contentView.setTag(shopHolder);
            } else {
                shopHolder = (ShopViewHolder) contentView.getTag();
            }
            // Header rows are expected to hold a Shop; a null result leaves the recycled views as
            // they were.
            Shop shop = (Shop) getItem(position);
            if (shop != null) {
                // The spacer above a header is hidden only on the list's first row, so groups are
                // separated without a gap at the top.
                if (position == 0) {
                    shopHolder.spanView.setVisibility(View.GONE);
                } else {
                    shopHolder.spanView.setVisibility(View.VISIBLE);
                }
                // A new listener per bind carries this shop's id and name to ShopActivity.
                shopHolder.shopLayout.setOnClickListener(new OnShopClickListener(shop.getShopID(), shop.getName()));
                shopHolder.shopName.setText(shop.getName());
            }
            break;
        case VIEW_TYPE_PRODUCT:
            if (contentView == null) {
                contentView = View.inflate(mContext, R.layout.list_item_cart_product, null);

                holder = new ProductViewHolder();
                holder.productLayout = contentView.findViewById(R.id.product_layout);
                holder.name = (TextView) contentView.findViewById(R.id.tv_cart_name);
                holder.icon = (NetworkImageView) contentView.findViewById(R.id.iv_cart_pic);
                holder.price = (TextView) contentView.findViewById(R.id.tv_cart_price);
                holder.checked = (CheckBox) contentView.findViewById(R.id.cb_cart_item_check);
                holder.sum = (TextView) contentView.findViewById(R.id.tv_cart_item_sum);
                holder.count = (NumEditText) contentView.findViewById(R.id.net_cart_count);
                holder.productUint = (TextView) contentView.findViewById(R.id.product_unit);
                contentView.setTag(holder);
            } else
                holder = (ProductViewHolder) contentView.getTag();
            // The listeners below are replaced on each bind and capture this row's item and
            // position, so a recycled view updates the product it now shows, not the one it showed
            // before.
            final CartProduct item = (CartProduct) getItem(position);
            holder.count.setNumChangedListener(new NumEditText.NumChangedListener() {
                @Override
                public void numchanged(int num) {
                    // The inline change goes straight into the product; notifyDataSetChanged then
                    // rebinds rows so the sum line shows the new total.
                    item.setCount(num);
                    if (itemChangedListener != null) {
                        itemChangedListener.itemNumChanged(position, num);
                    }
                    notifyDataSetChanged();
                }
            });
            holder.count.setNumEditClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the number opens the dialog editor instead of editing in place.
                    showDialog(position);
                }
            });
            holder.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setChecked further down fires this listener when the recycled box's state
                    // differs from the item's, which writes the item's own value back and notifies
                    // the listener.
                    item.setCheck(isChecked);
                    if (itemChangedListener != null) {
                        itemChangedListener.itemCheckChanged(position, isChecked);
                    }
                    notifyDataSetChanged();
                }
            });

            // 设置商品图片
            {
                // The default image shows while the URL loads.
                holder.icon.setDefaultImageResId(R.drawable.icon_product_default);
                holder.icon.setImageUrl(item.getImgSrc(), VolleyTool.getInstance(mContext).getImageLoader());
            }

            // 设置其他信息
            {
                holder.productLayout
                        .setOnClickListener(new OnProductClickListener(item.getProductID(), item.getProductName()));
                holder.name.setText(item.getProductName());
                // Price and sum lines put localized labels from string resources before the
                // formatted values.
                holder.price.setText(mContext.getResources().getString(R.string.cart_price) + item.getPriceFormat());
                holder.productUint.setText("/" + item.getUnit()); // 商品单位
                holder.checked.setChecked(item.isCheck());
                holder.sum.setText(mContext.getResources().getString(R.string.cart_item_sum) + item.getTotalPriceFormat());
                holder.count.setNum(item.getCount());
            }
            break;
        default:
            break;
        }

        return contentView;
    }

    /**
     * Carries the shop's id and name as extras to ShopActivity; FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing ShopActivity in the task to the top, closing activities above it, instead of
     * stacking another.
     */
    private class OnShopClickListener implements View.OnClickListener {
        private long mShopID;

        private String mShopName;

        public OnShopClickListener(long shopID, String shopName) {
            this.mShopID = shopID;
            this.mShopName = shopName;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ShopActivity.class);
            intent.putExtra("intent_flag_shop_id", mShopID);
            intent.putExtra("intent_flag_shop_name", mShopName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    private class OnProductClickListener implements View.OnClickListener {
        private long productID;

        private String productName;

        public OnProductClickListener(long productID, String productName) {
            this.productID = productID;
            this.productName = productName;
        }

        @Override
        public void onClick(View v) {
            // Starts the activity from the clicked view's context, while the shop listener uses
            // the adapter's context.
            Context context = v.getContext();
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("intent_flag_product_id", this.productID);
            intent.putExtra("intent_flag_product_name", this.productName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Static holders keep no reference to the adapter; the enclosing class still reaches their
     * private fields.
     */
    static class ShopViewHolder {
        private View spanView;

        private View shopLayout;

        private TextView shopName;
    }

    static class ProductViewHolder {

        private View productLayout;

        private TextView name;

        private NetworkImageView icon;

        private TextView price;

        private CheckBox checked;

        private NumEditText count;

        private TextView sum;

        private TextView productUint;
    }

    private void showDialog(int positon) {
        // Shop headers have no quantity, so the dialog is never shown for them.
        if (getItemViewType(positon) == VIEW_TYPE_SHOP) {
            return;
        }
        final CartProduct productItem = (CartProduct) getItem(positon);
        if (productItem != null) {
            count = productItem.getCount();

            if (dialog == null) {
                dialog = new Dialog(mContext, R.style.dialog_cart_num_edit);
                View view = View.inflate(mContext, R.layout.dialog_edit_cart_num, null);
                btn_ok = (Button) view.findViewById(R.id.btn_cart_dialog_ok);
                btn_cancel = (Button) view.findViewById(R.id.btn_cart_dialog_cancel);
                tv_price = (TextView) view.findViewById(R.id.tv_dialog_cart_price);
                tv_count = (TextView) view.findViewById(R.id.tv_dialog_cart_count);
                net_numedit = (NumEditText) view.findViewById(R.id.net_dialog_count);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(false);

            }
            // The shared dialog is reset to this product's count and price on each opening.
            net_numedit.setNum(count);
            tv_count.setText(String.valueOf(count));
            tv_price.setText(productItem.getPriceFormat());
            // Listeners are rebound on every opening so the editor and OK act on this product and
            // position, not on one from an earlier opening.
            net_numedit.setNumChangedListener(new NumEditText.NumChangedListener() {
                @Override
                public void numchanged(int num) {
                    count = num;
                    tv_count.setText(String.valueOf(num));
                }

            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses; count is reseeded on the next opening, so the edited
                    // value is dropped.
                    dialog.dismiss();
                }
            });
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty number field keeps the dialog open and changes nothing.
                    if (net_numedit.isEmpty()) {
                        return;
                    }
                    // Same write, report and refresh sequence as the inline editor, using the
                    // count gathered while the dialog was open.
                    productItem.setCount(count);
                    if (itemChangedListener != null) {
                        itemChangedListener.itemNumChanged(positon, count);
                    }
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
