package com.calvario.calvario.bean;

import com.calvario.calvario.ProductType;
import com.calvario.calvario.R;
import com.calvario.calvario.ShopType;

import java.util.ArrayList;
import java.util.List;

public class HomeInfo {
    public static final int MAX_RECOMMEND_SHOP_COUNTS = 4;
    public static final int MAX_RECOMMEND_PRODUCT_COUNTS = 6;
    private List<ShopType> mShopTypes;

    private Shop[] mRecommendShops;
    private ProductType[] mRecommendProducts;

    private List<Shop> mNearbyShops;

    public List<ShopType> getShopTypes() {
        return mShopTypes;
    }

    /**
     * Null leaves the current list in place. More than four types keep the first three plus an
     * all-categories entry with type ID -1, so the grid holds four entries.
     */
    public void setShopTypes(List<ShopType> mShopTypes) {
        if (mShopTypes != null) {
            if (mShopTypes.size() > MAX_RECOMMEND_SHOP_COUNTS) {
                this.mShopTypes = new ArrayList<ShopType>();
                this.mShopTypes.addAll(mShopTypes.subList(0, MAX_RECOMMEND_SHOP_COUNTS - 1));

                ShopType shopType = new ShopType();
                shopType.setTypeID(-1);
                shopType.setDefaultResIcon(R.drawable.icon_shop_type_all);
                shopType.setName("全部分类");
                this.mShopTypes.add(shopType);
            } else {
                this.mShopTypes = mShopTypes;
            }
        }
    }

    public Shop[] getRecommendShops() {
        return mRecommendShops;
    }

    /**
     * Fixed-length arrays whose slots stay null until filled; the setters replace them without
     * checking length.
     */
    public HomeInfo() {
        mRecommendShops = new Shop[MAX_RECOMMEND_SHOP_COUNTS];
        mRecommendProducts = new ProductType[MAX_RECOMMEND_PRODUCT_COUNTS];

    }

    public void setRecommendShops(Shop[] mRecommendShops) {
        this.mRecommendShops = mRecommendShops;
    }

    public ProductType[] getRecommendProductTypes() {
        return mRecommendProducts;
    }

    public void setRecommendProductTypes(ProductType[] mRecommendProducts) {
        this.mRecommendProducts = mRecommendProducts;
    }

    /**
     * Arrays are shared with info. Lists are taken by reference if this has none, otherwise
     * refilled in place so the existing instance is kept. A list already shared with info is left
     * as it is. Null lists in info leave this unchanged.
     */
    public void copy(HomeInfo info) {
        if (info != null) {
            this.mRecommendShops = info.mRecommendShops;
            this.mRecommendProducts = info.mRecommendProducts;

            if (info.mShopTypes != null) {
                if (this.mShopTypes == null) {
                    this.mShopTypes = info.mShopTypes;
                } else if (this.mShopTypes != info.mShopTypes) {
                    this.mShopTypes.clear();
                    this.mShopTypes.addAll(info.mShopTypes);
                }
            }

            if (info.mNearbyShops != null) {
                if (this.mNearbyShops == null) {
                    this.mNearbyShops = info.mNearbyShops;
                } else if (this.mNearbyShops != info.mNearbyShops) {
                    this.mNearbyShops.clear();
                    this.mNearbyShops.addAll(info.mNearbyShops);
                }
            }
        }
    }


    public List<Shop> getNearbyShops() {
        return mNearbyShops;
    }

    public void setNearbyShops(List<Shop> mNearbyShops) {
        this.mNearbyShops = mNearbyShops;
    }

}
