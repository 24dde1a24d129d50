/*
 * A plain value object for one cart row: the product with its name, shop, unit price, quantity and
 * last change time, with no session link.
 */
package com.calvario.calvario;

/**
 * Entity handled by ShoppingCartDao: one product in the local cart, keyed by its product id, so a
 * product has one row whatever its count.
 */
public class ShoppingCart {

    private Long productID;
    private String name;
    private Long shopID;
    /**
     * The price is boxed, so an unknown price can stay null, while count is a primitive and is 0
     * in a cart built with the no-argument constructor.
     */
    private Float price;
    private int count;
    /**
     * Nothing in this class fills this in, so it stays null until a caller sets it.
     */
    private Long updateTime;

    public ShoppingCart() {
    }

    public ShoppingCart(Long productID, String name, Long shopID, Float price, int count, Long updateTime) {
        this.productID = productID;
        this.name = name;
        this.shopID = shopID;
        this.price = price;
        this.count = count;
        this.updateTime = updateTime;
    }

    public Long getProductID() {
        return productID;
    }

    public void setProductID(Long productID) {
        this.productID = productID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getShopID() {
        return shopID;
    }

    public void setShopID(Long shopID) {
        this.shopID = shopID;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
