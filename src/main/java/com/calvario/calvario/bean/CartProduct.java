package com.calvario.calvario.bean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product line of a cart or an order.
 */
public class CartProduct implements Serializable {
    /**
     * The server's cart line id; null or 0 for a line that is not in the cart.
     */
    private Long mCartID;
    private long mProductID;
    private String mProductName;
    private String mImgSrc;
    private String mUnit;
    private float mPrice;
    private int mCount;
    private boolean mCheck;

    public Long getCartID() {
        return mCartID;
    }

    public void setCartID(Long cartID) {
        this.mCartID = cartID;
    }

    public long getProductID() {
        return mProductID;
    }

    public void setProductID(long productID) {
        this.mProductID = productID;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public String getImgSrc() {
        return mImgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.mImgSrc = imgSrc;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        this.mPrice = price;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        this.mCheck = check;
    }

    public float getTotalPrice() {
        return mPrice * mCount;
    }

    public String getPriceFormat() {
        return new DecimalFormat("0.00").format(mPrice);
    }

    public String getTotalPriceFormat() {
        return new DecimalFormat("0.00").format(getTotalPrice());
    }

    /**
     * The product lines of an order's OrderDetail; a null array gives an empty list.
     */
    public static List<CartProduct> resolveJsonArray(JSONArray jsonArray) {
        List<CartProduct> products = new ArrayList<CartProduct>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    CartProduct product = new CartProduct();
                    product.setProductID(json.optLong("ProductID"));
                    product.setProductName(json.optString("ProductName"));
                    product.setImgSrc(json.optString("ProductImage"));
                    product.setUnit(json.optString("ProductUnit"));
                    product.setPrice((float) json.optDouble("ProductPrice", 0));
                    product.setCount(json.optInt("Count"));
                    products.add(product);
                }
            }
        }
        return products;
    }
}
