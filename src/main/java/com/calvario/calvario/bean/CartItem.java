/*
 * Groups one shop with its products as a flat list for display. Position 0 is the shop and
 * position n is product n-1, so the count is products plus one, with a null list counted as empty.
 */
package com.calvario.calvario.bean;

import java.io.Serializable;
import java.util.List;

public class CartItem implements Serializable {

    private List<CartProduct> mProducts;
    private Shop mShop;

    public Shop getShop() {
        return mShop;
    }

    public void setShop(Shop mShop) {
        this.mShop = mShop;
    }

    public List<CartProduct> getProducts() {
        return mProducts;
    }

    public void setProducts(List<CartProduct> mProducts) {
        this.mProducts = mProducts;
    }

    public int getProductsCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    public int getItemCount() {
        return this.getProductsCount() + 1;
    }

    public Object getItem(int position) {
        return position == 0 ? mShop : mProducts.get(position - 1);
    }

}
