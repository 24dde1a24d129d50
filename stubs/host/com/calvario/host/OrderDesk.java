package com.calvario.host;

import static com.calvario.host.StoreServer.integer;
import static com.calvario.host.StoreServer.number;
import static com.calvario.host.StoreServer.text;

import com.calvario.host.MemberDesk.Member;
import com.calvario.host.StoreServer.Refusal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server stand-in's shopping: members' carts, orders with their amounts and states, delivery
 * addresses and points. Part of StoreServer.
 */
public class OrderDesk {
    public static final String PAY_ONLINE = "5422519937857781182";
    public static final String PAY_ON_ARRIVAL = "5617635051683847747";
    public static final int DONE = 1;
    public static final int TO_PAY = 501;
    public static final int TO_SEND = 502;
    public static final int TO_RECEIVE = 503;
    public static final int CANCELLED = 504;

    /** Points rules: an order of 20 yuan or more may spend points, 100 points a yuan, 500 at most, by a member who has more than 100. */
    public static final int MIN_ORDER_AMOUNT = 20;
    public static final int MIN_INTEGRAL = 100;
    public static final int MAX_INTEGRAL = 500;
    public static final int INTEGRAL_RATIO = 100;

    static class CartLine {
        long id;
        long member;
        JSONObject product;
        int count;
    }

    public static class Order {
        public long id;
        public String num;
        long member;
        JSONObject shop;
        final List<CartLine> lines = new ArrayList<CartLine>();
        public double amount;
        public int points;
        public String payType;
        public int status;
        public String msg;
    }

    static class Address {
        long id;
        long member;
        String name;
        String mobile;
        long area;
        String detail;
        String zip;
    }

    private final StoreServer mStore;
    private final MemberDesk mMembers;
    private final List<CartLine> mCart = new ArrayList<CartLine>();
    private final List<Order> mOrders = new ArrayList<Order>();
    private final List<Address> mAddresses = new ArrayList<Address>();
    private long mNextId = 1;

    OrderDesk(StoreServer store, MemberDesk members) {
        mStore = store;
        mMembers = members;
    }

    synchronized Object answer(String path, Map<String, String> p) throws Refusal, JSONException {
        switch (path) {
            case "AddShopCart":
                return addToCart(mMembers.member(number(p, "MemberID")), mStore.product(number(p, "ProductID")), integer(p, "Count"));
            case "DeleteShopCart":
                for (String id : text(p, "IDs").split(",")) {
                    removeCartLine(id.trim());
                }
                return null;
            case "ClearShopCart":
                clearCart(mMembers.member(number(p, "MemberID")));
                return null;
            case "GetMemberShopCartList":
                return cart(mMembers.member(number(p, "MemberID")));
            case "SubmitOrderInfo":
                return submit(mMembers.member(number(p, "MemberID")), new JSONArray(text(p, "orderJson")));
            case "GetMemberOrderList":
                return orderList(mMembers.member(number(p, "memberID")), integer(p, "type"), integer(p, "pageIndex"), integer(p, "pageSize"));
            case "CancelOrder":
                return cancel(order(number(p, "orderID")));
            case "MemberCompleteOrder":
                return complete(order(number(p, "orderID")));
            case "DeleteMemberOrder":
                return delete(order(number(p, "orderID")));
            case "AddMemberAddress":
                return saveAddress(mMembers.member(number(p, "MemberID")), p);
            case "DeleteMemberAddress":
                mAddresses.remove(address(number(p, "AddressID")));
                return null;
            case "GetMemberAddressList":
                return addressList(mMembers.member(number(p, "MemberID")));
            case "GetMemberIntegral":
                return integralInfo(mMembers.member(number(p, "memberID")));
            default:
                return StoreServer.NOT_FOUND;
        }
    }

    // ---- cart ----

    private Object addToCart(Member member, JSONObject product, int count) throws Refusal, JSONException {
        if (count <= 0) {
            throw new Refusal(0, "数量错误");
        }
        for (CartLine line : mCart) {
            if (line.member == member.id && line.product == product) {
                line.count += count;
                return null;
            }
        }
        CartLine line = new CartLine();
        line.id = mNextId++;
        line.member = member.id;
        line.product = product;
        line.count = count;
        mCart.add(line);
        return null;
    }

    private void removeCartLine(String id) {
        for (Iterator<CartLine> it = mCart.iterator(); it.hasNext(); ) {
            if (String.valueOf(it.next().id).equals(id)) {
                it.remove();
            }
        }
    }

    private void clearCart(Member member) {
        for (Iterator<CartLine> it = mCart.iterator(); it.hasNext(); ) {
            if (it.next().member == member.id) {
                it.remove();
            }
        }
    }

    /** For tests: a line the member put in the cart earlier. */
    public synchronized void putInCart(long memberId, long productId, int count) throws Refusal, JSONException {
        addToCart(mMembers.member(memberId), mStore.product(productId), count);
    }

    /** For tests: an order of one product the member placed earlier, now in the given state. */
    public synchronized Order placeOrder(long memberId, long productId, String payType, int status) throws Refusal, JSONException {
        Order order = new Order();
        order.id = mNextId++;
        order.num = String.format("2026%08d", order.id);
        order.member = memberId;
        CartLine line = new CartLine();
        line.product = mStore.product(productId);
        line.count = 1;
        order.lines.add(line);
        order.shop = mStore.shopOf(line.product);
        order.amount = line.product.getDouble("price");
        order.payType = payType;
        order.status = status;
        mOrders.add(order);
        return order;
    }

    /** For tests: an address the member saved earlier. */
    public synchronized void addAddress(long memberId, String name, String mobile, long area, String detail) {
        Address address = new Address();
        address.id = mNextId++;
        address.member = memberId;
        address.name = name;
        address.mobile = mobile;
        address.area = area;
        address.detail = detail;
        address.zip = "";
        mAddresses.add(address);
    }

    /** For tests: the member's addresses as the app gets them. */
    public synchronized JSONObject addressesOf(long memberId) throws Refusal, JSONException {
        return addressList(mMembers.member(memberId));
    }

    /** For tests: the member's cart, product id to count. */
    public synchronized Map<Long, Integer> cartOf(long memberId) throws JSONException {
        Map<Long, Integer> counts = new LinkedHashMap<Long, Integer>();
        for (CartLine line : mCart) {
            if (line.member == memberId) {
                counts.put(line.product.getLong("id"), line.count);
            }
        }
        return counts;
    }

    /** The member's cart lines, grouped by shop in the order the shops were first added. */
    private JSONObject cart(Member member) throws JSONException {
        Map<Long, JSONObject> shops = new LinkedHashMap<Long, JSONObject>();
        for (CartLine line : mCart) {
            if (line.member != member.id) {
                continue;
            }
            JSONObject shop = mStore.shopOf(line.product);
            JSONObject group = shops.get(shop.getLong("id"));
            if (group == null) {
                group = new JSONObject().put("BusinessID", shop.getLong("id")).put("BusinessName", shop.getString("name"))
                        .put("ShopCartDetail", new JSONArray());
                shops.put(shop.getLong("id"), group);
            }
            group.getJSONArray("ShopCartDetail").put(lineJson(line).put("ShopCartID", line.id));
        }
        return new JSONObject().put("ShopCart", new JSONArray(shops.values()));
    }

    private JSONObject lineJson(CartLine line) throws JSONException {
        JSONObject product = line.product;
        return new JSONObject().put("ProductID", product.getLong("id")).put("ProductName", product.getString("name"))
                .put("ProductImage", mStore.url(product.getJSONArray("pics").getString(0)))
                .put("ProductPrice", product.getDouble("price")).put("ProductUnit", product.getString("unit"))
                .put("Count", line.count);
    }

    // ---- orders ----

    /**
     * One order a shop: its amount from the product prices, less the points it spends; to pay
     * when paid online, to send when paid on arrival. Data is the new order numbers.
     */
    private JSONArray submit(Member member, JSONArray books) throws Refusal, JSONException {
        List<Order> orders = new ArrayList<Order>();
        int points = 0;
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            Order order = new Order();
            order.member = member.id;
            order.shop = mStore.shop(book.getLong("BusinessID"));
            if (address(book.getLong("MemberAddressID")).member != member.id) {
                throw new Refusal(0, "收货地址不存在");
            }
            order.payType = book.getString("PayTypeID");
            if (!PAY_ONLINE.equals(order.payType) && !PAY_ON_ARRIVAL.equals(order.payType)) {
                throw new Refusal(0, "支付方式错误");
            }
            order.status = PAY_ONLINE.equals(order.payType) ? TO_PAY : TO_SEND;
            order.msg = book.optString("Msg");
            JSONArray detail = book.getJSONArray("OrderDetail");
            for (int j = 0; j < detail.length(); j++) {
                CartLine line = new CartLine();
                line.product = mStore.product(detail.getJSONObject(j).getLong("ProductID"));
                line.count = detail.getJSONObject(j).getInt("Count");
                if (line.count <= 0 || line.product.getLong("shop") != order.shop.getLong("id")) {
                    throw new Refusal(0, "订单商品错误");
                }
                order.lines.add(line);
                order.amount += line.product.getDouble("price") * line.count;
            }
            if ("1".equals(book.optString("IsIntegral"))) {
                order.points = book.getInt("PayIntegral");
                if (order.amount < MIN_ORDER_AMOUNT || member.integral <= MIN_INTEGRAL || order.points > MAX_INTEGRAL
                        || order.points <= 0 || (double) order.points / INTEGRAL_RATIO > order.amount) {
                    throw new Refusal(0, "积分不可用");
                }
                order.amount -= (double) order.points / INTEGRAL_RATIO;
                points += order.points;
            }
            order.amount = Math.round(order.amount * 100) / 100.0;
            orders.add(order);
        }
        if (points > member.integral) {
            throw new Refusal(0, "积分不足");
        }
        member.integral -= points;
        JSONArray numbers = new JSONArray();
        for (Order order : orders) {
            order.id = mNextId++;
            order.num = String.format("2026%08d", order.id);
            mOrders.add(order);
            numbers.put(order.num);
        }
        return numbers;
    }

    private Order order(long id) throws Refusal {
        for (Order order : mOrders) {
            if (order.id == id) {
                return order;
            }
        }
        throw new Refusal(0, "订单不存在");
    }

    /** For tests: a member's orders, newest first. */
    public synchronized List<Order> ordersOf(long memberId) {
        List<Order> orders = new ArrayList<Order>();
        for (Order order : mOrders) {
            if (order.member == memberId) {
                orders.add(0, order);
            }
        }
        return orders;
    }

    /** For tests: the shop sends an order. */
    public synchronized void ship(Order order) {
        if (order.status == TO_SEND) {
            order.status = TO_RECEIVE;
        }
    }

    /**
     * Type 0 all, 1 to pay, 2 to send, 3 to receive, 4 done; newest first, pageSize orders after
     * the first pageIndex ones.
     */
    private JSONObject orderList(Member member, int type, int pageIndex, int pageSize) throws JSONException {
        int[] statuses = {0, TO_PAY, TO_SEND, TO_RECEIVE, DONE};
        List<Order> found = new ArrayList<Order>();
        for (Order order : ordersOf(member.id)) {
            if (type == 0 || (type < statuses.length && order.status == statuses[type])) {
                found.add(order);
            }
        }
        JSONArray page = new JSONArray();
        for (Order order : found.subList(Math.min(found.size(), pageIndex), Math.min(found.size(), pageIndex + pageSize))) {
            JSONArray detail = new JSONArray();
            for (CartLine line : order.lines) {
                detail.put(lineJson(line));
            }
            page.put(new JSONObject().put("BusinessID", order.shop.getLong("id")).put("BusinessName", order.shop.getString("name"))
                    .put("OrderDetail", detail).put("PayAmount", order.amount).put("OrderStatus", order.status)
                    .put("OrderNum", order.num).put("OrderID", order.id).put("PayTypeID", order.payType));
        }
        return new JSONObject().put("OrderList", page);
    }

    /** Only an order still to pay may be cancelled; its points go back. */
    private Object cancel(Order order) throws Refusal {
        if (order.status != TO_PAY) {
            throw new Refusal(0, "该订单不能取消");
        }
        order.status = CANCELLED;
        mMembers.member(order.member).integral += order.points;
        return null;
    }

    /** Only an order sent may be received; the member earns a point a whole yuan. */
    private Object complete(Order order) throws Refusal {
        if (order.status != TO_RECEIVE) {
            throw new Refusal(0, "该订单不能确认收货");
        }
        order.status = DONE;
        mMembers.member(order.member).integral += (int) order.amount;
        return null;
    }

    /** Only a finished or cancelled order may be deleted. */
    private Object delete(Order order) throws Refusal {
        if (order.status != DONE && order.status != CANCELLED) {
            throw new Refusal(0, "该订单不能删除");
        }
        mOrders.remove(order);
        return null;
    }

    // ---- addresses and points ----

    private Address address(long id) throws Refusal {
        for (Address address : mAddresses) {
            if (address.id == id) {
                return address;
            }
        }
        throw new Refusal(0, "收货地址不存在");
    }

    /** A new address, or the member's own one its AddressID names. */
    private Object saveAddress(Member member, Map<String, String> p) throws Refusal {
        Address address = null;
        for (Address a : mAddresses) {
            if (String.valueOf(a.id).equals(p.get("AddressID")) && a.member == member.id) {
                address = a;
            }
        }
        String mobile = text(p, "Mobile");
        long area = number(p, "AreaID");
        if (text(p, "AcceptName").isEmpty() || !mobile.matches("\\d{11}") || mStore.areaName(area) == null || text(p, "Address").isEmpty()) {
            throw new Refusal(0, "收货地址不完整");
        }
        if (address == null) {
            address = new Address();
            address.id = mNextId++;
            address.member = member.id;
            mAddresses.add(address);
        }
        address.name = text(p, "AcceptName");
        address.mobile = mobile;
        address.area = area;
        address.detail = text(p, "Address");
        address.zip = text(p, "PostCode");
        return null;
    }

    private JSONObject addressList(Member member) throws JSONException {
        JSONArray list = new JSONArray();
        for (Address a : mAddresses) {
            if (a.member == member.id) {
                list.put(new JSONObject().put("AddressID", a.id).put("AcceptName", a.name).put("Mobile", a.mobile).put("AreaID", a.area)
                        .put("AreaName", mStore.areaName(a.area)).put("Address", a.detail).put("PostCode", a.zip));
            }
        }
        return new JSONObject().put("AddressList", list);
    }

    private JSONObject integralInfo(Member member) throws JSONException {
        return new JSONObject().put("IntegralInfo", new JSONObject().put("MemberIntegral", member.integral)
                .put("MinOrderAmount", MIN_ORDER_AMOUNT).put("MinIntegral", MIN_INTEGRAL)
                .put("MaxIntegral", MAX_INTEGRAL).put("IntegralRatio", INTEGRAL_RATIO));
    }
}
