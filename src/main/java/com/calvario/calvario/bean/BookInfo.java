/*
 * Models one order as a CartItem (a shop and its products) plus paid amount, status code, order
 * number, ID and payment way. An order is built either from a shop and product list, summing
 * product totals, or from server JSON through resolveBookList and resolveBookInfo. Two-decimal
 * formatting and a status-to-label switch serve display. getTotalMoneyByList totals subtotals over
 * orders, leaving out those paid on arrival.
 */
package com.calvario.calvario.bean;

import com.calvario.calvario.parser.ShopInfoParser;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookInfo extends CartItem implements Serializable {

    /**
     * Payment-way IDs are compared with the "PayTypeID" read from JSON; payWay starts as
     * PAY_BY_ALI until it is set.
     */
    public static final String PAY_BY_ARRIVE = "5617635051683847747";
    public static final String PAY_BY_ALI = "5422519937857781182";

    /**
     * Status codes as read from "OrderStatus"; getStateFormat maps each one to a label.
     */
    public static final int BOOK_STATE_SUCCESS = 1;
    public static final int BOOK_STATE_WAIT_PAY = 501;
    public static final int BOOK_STATE_WAIT_SEND = 502;
    public static final int BOOK_STATE_WAIT_RECEIVE = 503;
    public static final int BOOK_STATE_CANCEL = 504;

    private String id;

    private float payMoney;
    private int payState;
    private String msg;
    private String bookPayId;
    private String payWay = PAY_BY_ALI;

    public BookInfo() {
    }

    /**
     * payMoney is fixed here as the sum of product totals, e.g. totals 12.5 and 7.5 give 20.0.
     * Later changes to the products do not update it, and a null list throws in the loop.
     */
    public BookInfo(Shop shop, List<CartProduct> products, int bookState) {
        this.setShop(shop);
        this.setProducts(products);
        this.setState(bookState);
        float total = 0f;
        for (CartProduct product : products) {
            total += product.getTotalPrice();
        }
        this.setPayMoney(total);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookPayId() {
        return bookPayId;
    }

    public void setBookPayId(String bookPayId) {
        this.bookPayId = bookPayId;
    }

    /**
     * The "0.00" pattern always prints two decimals, e.g. 20.0 becomes "20.00".
     */
    public String getPayPriceFormat() {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(getPayMoney());
    }

    public float getPayMoney() {
        return payMoney;
    }

    /**
     * Any code not listed, such as 0 from a missing "OrderStatus", shows the same pending-payment
     * label as BOOK_STATE_WAIT_PAY.
     */
    public String getStateFormat() {
        String stateText;
        switch (this.getState()) {
            case BOOK_STATE_SUCCESS:
                stateText = "交易成功";
                break;
            case BOOK_STATE_WAIT_PAY:
                stateText = "待付款";
                break;
            case BOOK_STATE_WAIT_SEND:
                stateText = "待发货";
                break;
            case BOOK_STATE_WAIT_RECEIVE:
                stateText = "待收货";
                break;
            case BOOK_STATE_CANCEL:
                stateText = "已取消";
                break;
            default:
                stateText = "待付款";
                break;
        }
        return stateText;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public int getState() {
        return payState;
    }

    public void setState(int payState) {
        this.payState = payState;
    }

    public boolean isPayArrive() {
        return this.getPayWay().equals(PAY_BY_ARRIVE);
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    /**
     * Reports one more position than CartItem's shop-plus-products count, so an order with two
     * products reports four.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * Recomputed from the products on each call, so it can differ from getPayMoney, which for
     * parsed orders holds "PayAmount".
     */
    public float getSubTotalMoney() {
        float payMoney = 0.0f;
        for (CartProduct product : getProducts()) {
            payMoney += product.getTotalPrice();
        }
        return payMoney;
    }

    public String getSubTotalMoneyFormat() {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(getSubTotalMoney());
    }

    public static String getTotalMoneyByListFormat(ArrayList<BookInfo> bookList) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(getTotalMoneyByList(bookList));
    }

    /**
     * Example: a 30.00 order paid by PAY_BY_ALI and a 20.00 order paid on arrival give 30.00.
     */
    public static float getTotalMoneyByList(ArrayList<BookInfo> bookList) {
        float allMoney = 0.0f;
        for (BookInfo bookInfo : bookList) {
            if (!bookInfo.isPayArrive()) {
                allMoney += bookInfo.getSubTotalMoney();
            }
        }
        return allMoney;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A null object or an absent "OrderList" yields an empty list. A non-object element becomes an
     * empty BookInfo through resolveBookInfo's null branch.
     */
    public static ArrayList<BookInfo> resolveBookList(JSONObject jsonObject) {
        ArrayList<BookInfo> bookInfos = new ArrayList<BookInfo>();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("OrderList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    bookInfos.add(resolveBookInfo(jsonArray.optJSONObject(i)));
                }
            }
        }
        return bookInfos;
    }

    /**
     * A missing "PayAmount" gives NaN from optDouble, a missing "OrderStatus" gives 0, and a
     * missing "PayTypeID" gives "", which does not count as pay-on-arrival. The shop is parsed
     * from the same object as the order fields.
     */
    public static BookInfo resolveBookInfo(JSONObject jsonObject) {
        BookInfo bookInfo = new BookInfo();
        if (jsonObject != null) {
            Shop shop = ShopInfoParser.resolveSimpleInfo(jsonObject);
            bookInfo.setShop(shop);

            JSONArray jsonArray = jsonObject.optJSONArray("OrderDetail");
            bookInfo.setProducts(CartProduct.resolveJsonArray(jsonArray));

            bookInfo.setPayMoney((float) jsonObject.optDouble("PayAmount"));
            bookInfo.setState(jsonObject.optInt("OrderStatus"));
            bookInfo.setBookPayId(jsonObject.optString("OrderNum"));
            bookInfo.setId(jsonObject.optString("OrderID"));
            bookInfo.setPayWay(jsonObject.optString("PayTypeID"));
        }
        return bookInfo;
    }

}
