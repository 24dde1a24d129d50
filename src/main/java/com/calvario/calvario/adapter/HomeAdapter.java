/*
 * Feeds an AdapterView a fixed header section followed by one row per nearby shop, all read from
 * the HomeInfo given at construction. Positions 0 to 3 are the shop-type grid, the
 * recommended-shop strip, the recommended-product-type strip and the hot-product title, and each
 * later position i shows nearby shop i-4. getItemViewType maps a position to one of five types,
 * and getView inflates or reuses a holder-tagged row for that type and binds it. getItem supplies
 * the shop for nearby rows. Taps in the grid and strips start shop-list, shop or product-list
 * activities with id and name extras.
 */
package com.calvario.calvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.ProductType;
import com.calvario.calvario.R;
import com.calvario.calvario.ShopType;
import com.calvario.calvario.bean.HomeInfo;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.ui.product.ProductsListActivity;
import com.calvario.calvario.ui.shop.ShopActivity;
import com.calvario.calvario.ui.shop.ShopListActivity;
import com.calvario.calvario.utils.LocationUtil;
import com.calvario.calvario.utils.VolleyTool;
import com.calvario.calvario.view.NoScrollGridView;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    /**
     * Number of recommended-shop slots in the strip layout. It sizes the holder arrays and caps
     * how many recommended shops are bound, so it must not exceed the length of
     * RecommendShopViewHolder.IDS and IDS_IMG.
     */
    private static final int RECOMMEND_SHOP_COUNT = 4;
    /**
     * Number of product-type slots in the product strip. It plays the same role for the four id
     * arrays of RecommendProductTypeViewHolder.
     */
    private static final int RECOMMEND_PRODUCT_COUNT = 6;
    private Context mContext;
    private HomeInfo mHomeInfo;
    private LayoutInflater mInflater;

    /**
     * View type ids handed to the framework, which buckets recycled views by them. They must stay
     * distinct and lie in 0 to getCount()-1, because getViewTypeCount reports getCount().
     */
    private static class ViewType{
        private static final int SHOP_CATALOG = 0;
        private static final int RECOMMEND_SHOP = 1;
        private static final int RECOMMEND_PRODUCT = 2;
        private static final int HOT_PRODUCT_TITLE = 3;
        private static final int HOT_PRODUCT = 4;

        /**
         * Must equal the number of constants above, so that every type id stays below the reported
         * count.
         */
        public static int getCount(){
            return 5;
        }
    }

    /**
     * The HomeInfo is held by reference, so getCount and getView read its current lists each time
     * they run.
     */
    public HomeAdapter(Context context, HomeInfo homeInfo) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHomeInfo = homeInfo;
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.getCount();
    }

    /**
     * Fixed positional mapping: 0 to 3 name the four header rows, and every position from 4 up is
     * a nearby-shop row. Position 3 is only requested when getCount() includes the title row,
     * which happens only when there are nearby shops.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ViewType.SHOP_CATALOG;
        switch (position){
            case 0:
                type = ViewType.SHOP_CATALOG;
                break;
            case 1:
                type = ViewType.RECOMMEND_SHOP;
                break;
            case 2:
                type = ViewType.RECOMMEND_PRODUCT;
                break;
            case 3:
                type = ViewType.HOT_PRODUCT_TITLE;
                break;
            default:
                type = ViewType.HOT_PRODUCT;
        }
        return type;
    }

    /**
     * The three upper header rows are always present. With nearby shops, the hot-product title row
     * and one row per shop are added. Example: no shops gives 3 rows, while five shops give 3 + 5
     * + 1 = 9 rows, with the shops at positions 4 to 8. mHomeInfo must be non-null here.
     */
    @Override
    public int getCount() {
        int count = 3;
        List<Shop> shops = mHomeInfo.getNearbyShops();
        if(shops == null || shops.isEmpty()){

        }else{
            count += shops.size() + 1;
        }
        return count;
    }

    /**
     * Header rows have no item and return null. For i above 3, the shop at index i-4 is returned,
     * so position 4 is shop 0. A null or empty shop list also gives null.
     */
    @Override
    public Object getItem(int i) {
        Object object = null;
        // Nearby shops follow the four fixed header rows
        if(i > 3){
            List<Shop> shops = mHomeInfo.getNearbyShops();
            if(shops == null || shops.isEmpty()){
            }else{
                object =  shops.get(i-4);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Row 1, the recommended-shop strip, is reported as disabled, so the list does not deliver
     * item clicks for it. Its four slots handle taps through their own OnShopClickListener. Other
     * rows use the BaseAdapter default.
     */
    @Override
    public boolean isEnabled(int position) {
        return position == 1 ? false : super.isEnabled(position);
    }

    /**
     * Each branch reuses convertView when one is passed, otherwise it inflates the type's layout
     * and stores a holder in the view's tag. The framework only passes a convertView created for
     * the same view type, so casting its tag to that type's holder matches. The title row needs no
     * holder because it carries no data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        View view = convertView;
        switch (type) {
            case ViewType.SHOP_CATALOG:
                ShopTypeViewHolder viewHolder;
                if(view == null){
                    viewHolder = new ShopTypeViewHolder();
                    view = mInflater.inflate(R.layout.list_item_home_shop_type, null);
                    viewHolder.gridView = (NoScrollGridView)view.findViewById(R.id.listview_item_gridview);
                    view.setTag(viewHolder);
                }else{
                    viewHolder = (ShopTypeViewHolder)view.getTag();
                }

                // The grid adapter and its click listener are rebuilt on every bind, so the grid
                // reflects the current getShopTypes() list each time the row is shown.
                final ShopTypeHomeListGridAdapter gridViewAdapter = new ShopTypeHomeListGridAdapter(mContext, mHomeInfo.getShopTypes());
                viewHolder.gridView.setAdapter(gridViewAdapter);
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, ShopListActivity.class);
                        // The clicked grid position indexes the grid adapter, giving the ShopType
                        // whose id and name are sent to ShopListActivity under the type extras.
                        ShopType shopType = (ShopType) gridViewAdapter.getItem(position);
                        intent.putExtra("intent_flag_type_id", shopType.getTypeID());
                        intent.putExtra("intent_flag_type_name", shopType.getName());
                        mContext.startActivity(intent);
                    }
                });
                break;
            case ViewType.RECOMMEND_SHOP:
                RecommendShopViewHolder recommendShopViewHolder;
                if(view == null){
                    recommendShopViewHolder = new RecommendShopViewHolder();
                    view = mInflater.inflate(R.layout.list_item_home_recommend_shop, null);

                    // Slot i is found through IDS[i] and IDS_IMG[i], so both id arrays need at
                    // least RECOMMEND_SHOP_COUNT entries.
                    for(int i = 0; i < RECOMMEND_SHOP_COUNT; ++ i){
                        recommendShopViewHolder.layoutView[i] = view.findViewById(RecommendShopViewHolder.IDS[i]);
                        recommendShopViewHolder.img[i] = (NetworkImageView) view.findViewById(RecommendShopViewHolder.IDS_IMG[i]);
                    }

                    view.setTag(recommendShopViewHolder);
                }else{
                    recommendShopViewHolder = (RecommendShopViewHolder)view.getTag();
                }
                if(mHomeInfo != null){
                    Shop[] shops = mHomeInfo.getRecommendShops();
                    if(shops != null && shops.length != 0){
                        int length = shops.length;
                        // At most RECOMMEND_SHOP_COUNT shops are bound. With six shops, only shops
                        // 0 to 3 fill the slots. With two shops, only slots 0 and 1 are set, and
                        // slots 2 and 3 are not touched.
                        if(length > RECOMMEND_SHOP_COUNT){
                            length = RECOMMEND_SHOP_COUNT;
                        }
                        Shop shop = null;
                        for(int i = 0; i < length; ++ i){
                            shop = shops[i];
                            // A null entry leaves its slot unbound. Each filled slot gets a
                            // listener carrying that shop's id and name, and its icon loads
                            // through the image loader from VolleyTool.getInstance.
                            if(shop != null){
                                recommendShopViewHolder.layoutView[i].setOnClickListener(new OnShopClickListener(shop.getShopID(),shop.getName()));
                                recommendShopViewHolder.img[i].setImageUrl(shop.getIconPath(), VolleyTool.getInstance(mContext).getImageLoader());
                            }
                        }
                    }
                }

                break;
            case ViewType.RECOMMEND_PRODUCT:
                RecommendProductTypeViewHolder recommendProductTypeViewHolder;
                if(view == null){
                    recommendProductTypeViewHolder = new RecommendProductTypeViewHolder();
                    view = mInflater.inflate(R.layout.list_item_home_recommend_product_type, null);

                    // Same slot lookup as the shop strip, but over four id arrays indexed up to
                    // RECOMMEND_PRODUCT_COUNT.
                    for(int i = 0; i < RECOMMEND_PRODUCT_COUNT; ++ i){
                        recommendProductTypeViewHolder.layoutView[i] = view.findViewById(RecommendProductTypeViewHolder.IDS[i]);
                        recommendProductTypeViewHolder.name[i] = (TextView) view.findViewById(RecommendProductTypeViewHolder.IDS_NAME[i]);
                        recommendProductTypeViewHolder.prompt[i] = (TextView) view.findViewById(RecommendProductTypeViewHolder.IDS_PROMPT[i]);
                        recommendProductTypeViewHolder.img[i] = (NetworkImageView) view.findViewById(RecommendProductTypeViewHolder.IDS_IMG[i]);
                    }

                    view.setTag(recommendProductTypeViewHolder);
                }else{
                    recommendProductTypeViewHolder = (RecommendProductTypeViewHolder)view.getTag();
                }

                if(mHomeInfo != null){
                    ProductType[] productTypes = mHomeInfo.getRecommendProductTypes();
                    if(productTypes != null && productTypes.length != 0){
                        int length = productTypes.length;
                        // Capped at six product types, and a null entry skips its slot. A bound
                        // slot shows the type's name, uses its description as the prompt text and
                        // loads its icon. A tap on the slot opens the product list for the type's
                        // catalog id.
                        if(length > RECOMMEND_PRODUCT_COUNT){
                            length = RECOMMEND_PRODUCT_COUNT;
                        }
                        ProductType productType = null;
                        for(int i = 0; i < length; ++ i){
                            productType = productTypes[i];
                            if(productType != null){
                                recommendProductTypeViewHolder.layoutView[i].setOnClickListener(new OnProductTypeClickListener(productType.getCatalogID(),productType.getName()));
                                recommendProductTypeViewHolder.name[i].setText(productType.getName());
                                recommendProductTypeViewHolder.prompt[i].setText(productType.getDescription());
                                recommendProductTypeViewHolder.img[i].setImageUrl(productType.getIconPath(), VolleyTool.getInstance(mContext).getImageLoader());
                            }
                        }
                    }
                }

                break;
            case ViewType.HOT_PRODUCT_TITLE:
                // The title row is static, so a recycled view is returned unchanged.
                if(view == null){
                    view = mInflater.inflate(R.layout.list_item_home_hot_product_title, null);
                }
                break;
            case ViewType.HOT_PRODUCT:
                ViewHolder holder;
                if(view == null){
                    holder = new ViewHolder();
                    view = View.inflate(mContext, R.layout.list_item_shoplist, null);
                    holder.icon = (NetworkImageView)view.findViewById(R.id.shop_icon);
                    holder.name = (TextView)view.findViewById(R.id.shop_name);
                    holder.description = (TextView)view.findViewById(R.id.shop_description);
                    holder.address = (TextView)view.findViewById(R.id.shop_address);
                    holder.distance = (TextView)view.findViewById(R.id.shop_distance);
                    view.setTag(holder);
                }else{
                    holder = (ViewHolder)view.getTag();
                }
                // For nearby-shop rows, getItem yields shop position-4. The null check covers a
                // missing or empty list, where getItem returns null.
                Shop shop = (Shop) getItem(position);
                if (shop != null) {
                    // The default image is set before the URL, so NetworkImageView shows it while
                    // the icon loads or when the URL is empty.
                    holder.icon.setDefaultImageResId(R.drawable.icon_product_catalog_default);
                    holder.icon.setImageUrl(shop.getIconPath(),
                            VolleyTool.getInstance(mContext).getImageLoader());
                    holder.name.setText(shop.getName());
                    holder.description.setText(shop.getDescription());
                    holder.address.setText(shop.getAddress());
                    holder.distance.setText(LocationUtil.getDistanceFormat(shop
                            .getDistance()));
                }
                break;
            default:

        }
        return view;
    }

    /**
     * Holder for the catalog row. Only the grid reference is cached, because its adapter is
     * replaced on every bind.
     */
    private static class ShopTypeViewHolder{
        GridView gridView;
    }

    /**
     * Holder for the recommended-shop strip. The static id arrays give each slot's root and image
     * view ids in slot order, and the instance arrays cache the views found through them.
     */
    private static class RecommendShopViewHolder{
        public static final int IDS[] = new int[]{
            R.id.recommend_shop_1, R.id.recommend_shop_2, R.id.recommend_shop_3,R.id.recommend_shop_4
        };
        public static final int IDS_IMG[] = new int[]{
            R.id.recommend_shop_1_img, R.id.recommend_shop_2_img, R.id.recommend_shop_3_img,R.id.recommend_shop_4_img
        };

        View[] layoutView = new View[RECOMMEND_SHOP_COUNT];
        NetworkImageView[] img = new NetworkImageView[RECOMMEND_SHOP_COUNT];
    }

    /**
     * Holder for the product-type strip, with one id array per view in each of the six slots: the
     * slot root, the name, the description text and the image.
     */
    private static class RecommendProductTypeViewHolder{
        public static final int IDS[] = new int[]{
                R.id.recommend_product_1, R.id.recommend_product_2, R.id.recommend_product_3,R.id.recommend_product_4, R.id.recommend_product_5, R.id.recommend_product_6
        };
        public static final int IDS_NAME[] = new int[]{
                R.id.recommend_product_1_name, R.id.recommend_product_2_name, R.id.recommend_product_3_name,R.id.recommend_product_4_name, R.id.recommend_product_5_name, R.id.recommend_product_6_name
        };
        public static final int IDS_PROMPT[] = new int[]{
                R.id.recommend_product_1_description, R.id.recommend_product_2_description, R.id.recommend_product_3_description,R.id.recommend_product_4_description, R.id.recommend_product_5_description, R.id.recommend_product_6_description
        };
        public static final int IDS_IMG[] = new int[]{
                R.id.recommend_product_1_img, R.id.recommend_product_2_img, R.id.recommend_product_3_img,R.id.recommend_product_4_img, R.id.recommend_product_5_img, R.id.recommend_product_6_img
        };

        View[] layoutView = new View[RECOMMEND_PRODUCT_COUNT];
        TextView[] name = new TextView[RECOMMEND_PRODUCT_COUNT];
        TextView[] prompt = new TextView[RECOMMEND_PRODUCT_COUNT];
        NetworkImageView[] img = new NetworkImageView[RECOMMEND_PRODUCT_COUNT];
    }

    /**
     * Non-static so that onClick can start the activity from the adapter's mContext. The id and
     * name are fixed when the slot is bound.
     */
    private class OnProductTypeClickListener implements View.OnClickListener{
        private long mProductTypeID;
        private String mProductTypeName;

        public OnProductTypeClickListener(long productTypeID, String productTypeName) {
            mProductTypeID = productTypeID;
            mProductTypeName = productTypeName;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ProductsListActivity.class);

            intent.putExtra("intent_flag_id", mProductTypeID);
            intent.putExtra("intent_flag_name", mProductTypeName);

            // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP. This
            // makes the activities above an existing ProductsListActivity in the task get cleared,
            // rather than a new instance being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    /**
     * Counterpart for recommended-shop slots: it opens ShopActivity with the shop id and name
     * under the shop extras, using the same clear-top flag.
     */
    private class OnShopClickListener implements View.OnClickListener{
        private long mShopID;
        private String mShopName;

        public OnShopClickListener(long shopID,String shopName){
            mShopID = shopID;
            mShopName = shopName;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ShopActivity.class);

            intent.putExtra("intent_flag_shop_id", mShopID);
            intent.putExtra("intent_flag_shop_name", mShopName);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    /**
     * Holder for nearby-shop rows, which reuse the shop-list row layout and its view ids.
     */
    private class ViewHolder
    {
        NetworkImageView icon;
        TextView name;
        TextView description;
        TextView address;
        TextView distance;
    }
}
