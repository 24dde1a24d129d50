package com.calvario.host;

import com.calvario.publiclib.utils.UrlConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, which cannot be had here: a small HTTP server on the address that
 * UrlConstants names. It answers the endpoints the app calls in the server's envelope
 * {"Code", "Msg", "Data"}, computing every reply from its own data (stubs/data/store.json) and the
 * request, and serves the pictures that data names. Start a fresh one for each run.
 */
public class StoreServer {
    private static final String DATA_FILE = "stubs/data/store.json";
    private static final String PICTURE_FILE = "stubs/data/picture.png";

    /** A refused request: its reply carries this Code and Msg. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer mHttp;
    private final String mBase = UrlConstants.RequsetBaseURLString;
    private final byte[] mPicture;
    private final Set<String> mPictures = new HashSet<String>();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private final MemberDesk mMembers = new MemberDesk(mBase);
    private final OrderDesk mOrders = new OrderDesk(this, mMembers);

    private final JSONObject mUpdate;
    private final Set<String> mFailing = Collections.synchronizedSet(new HashSet<String>());
    private final List<String> mFeedback = Collections.synchronizedList(new ArrayList<String>());
    private final JSONArray mAreas;
    private final JSONArray mShopTypes;
    private final JSONArray mProductTypes;
    private final List<JSONObject> mShops = new ArrayList<JSONObject>();
    private final List<JSONObject> mProducts = new ArrayList<JSONObject>();
    private final Map<Long, JSONObject> mShopById = new HashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> mProductById = new HashMap<Long, JSONObject>();
    private final Map<Long, String> mAreaNames = new HashMap<Long, String>();
    /** Parent of each shop type and product type; top-level ones have none. */
    private final Map<Long, Long> mShopTypeParent = new HashMap<Long, Long>();
    private final Map<Long, Long> mProductTypeParent = new HashMap<Long, Long>();

    private StoreServer() throws IOException, JSONException {
        JSONObject store = new JSONObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), "UTF-8"));
        mPicture = Files.readAllBytes(new File(PICTURE_FILE).toPath());
        mUpdate = store.getJSONObject("update");
        mAreas = store.getJSONArray("areas");
        mShopTypes = store.getJSONArray("shopTypes");
        mProductTypes = store.getJSONArray("productTypes");
        for (JSONObject area : list(mAreas)) {
            mAreaNames.put(area.getLong("id"), area.getString("name"));
            for (JSONObject child : list(area.getJSONArray("children"))) {
                mAreaNames.put(child.getLong("id"), child.getString("name"));
            }
        }
        indexTypes(mShopTypes, null, mShopTypeParent);
        indexTypes(mProductTypes, null, mProductTypeParent);
        for (JSONObject shop : list(store.getJSONArray("shops"))) {
            mShops.add(shop);
            mShopById.put(shop.getLong("id"), shop);
            mPictures.add(shop.getString("logo"));
            mPictures.add(shop.getString("cover"));
        }
        for (JSONObject product : list(store.getJSONArray("products"))) {
            mProducts.add(product);
            mProductById.put(product.getLong("id"), product);
            for (String pic : strings(product.getJSONArray("pics"))) {
                mPictures.add(pic);
            }
        }
        URI root = URI.create(mBase);
        mHttp = HttpServer.create(new InetSocketAddress(root.getHost(), root.getPort()), 0);
        mHttp.createContext("/", this::handle);
    }

    private void indexTypes(JSONArray types, Long parent, Map<Long, Long> parents) throws JSONException {
        for (JSONObject type : list(types)) {
            if (parent != null) {
                parents.put(type.getLong("id"), parent);
            }
            if (type.has("pic")) {
                mPictures.add(type.getString("pic"));
            }
            if (type.has("children")) {
                indexTypes(type.getJSONArray("children"), type.getLong("id"), parents);
            }
        }
    }

    public static StoreServer start() throws IOException, JSONException {
        StoreServer server = new StoreServer();
        server.mHttp.start();
        return server;
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** The server's carts, orders and addresses, for tests. */
    public OrderDesk orders() {
        return mOrders;
    }

    /** The server's members, for tests. */
    public MemberDesk members() {
        return mMembers;
    }

    /** From now on a request to path gets a server error page, as when its service is down. */
    public void failOn(String path) {
        mFailing.add(path);
    }

    /** The paths asked so far, with their queries, oldest first. */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        }
        mRequests.add(path + (query == null ? "" : "?" + query));
        exchange.getResponseHeaders().set("Connection", "close");
        if (mFailing.contains(path)) {
            send(exchange, 500, "text/html", "<html><body>Service Unavailable</body></html>".getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("pic/")) {
            send(exchange, mPictures.contains(path) ? 200 : 404, "image/png", mPicture);
            return;
        }
        if (path.equals(mUpdate.optString("file"))) {
            send(exchange, 200, "application/vnd.android.package-archive", ("Calvario " + mUpdate.optString("versionName")).getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("upload/")) {
            byte[] image = mMembers.upload(path);
            send(exchange, image != null ? 200 : 404, "image/jpeg", image != null ? image : new byte[0]);
            return;
        }
        JSONObject reply;
        try {
            try {
                Object data = answer(path, params);
                if (data == NOT_FOUND) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                reply = new JSONObject().put("Code", 1).put("Msg", "").put("Data", data == null ? JSONObject.NULL : data);
            } catch (Refusal refusal) {
                reply = new JSONObject().put("Code", refusal.code).put("Msg", refusal.getMessage());
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
    }

    static final Object NOT_FOUND = new Object();

    /** The Data of a reply to path, NOT_FOUND for a path no endpoint has. */
    Object answer(String path, Map<String, String> p) throws Refusal, JSONException, UnsupportedEncodingException {
        switch (path) {
            case "GetIndexInfo":
                return indexInfo(integer(p, "BusinessTypeCount"));
            case "GetAllBusinessTypeList":
                return new JSONObject().put("BusinessTypeList", shopTypeTree());
            case "GetAreasList":
                return new JSONObject().put("AreasList", areaTree());
            case "GetNearbyBusinesses":
                return nearbyShops(p);
            case "GetBusinessInfo":
                return shopInfo(shop(number(p, "businessID")));
            case "GetProductTypeList":
                return new JSONObject().put("ProductTypeList", productTypeTree(mProductTypes, 1));
            case "GetProductListByType":
                return productList(p, "TypeID");
            case "GetProductListByBusiness":
                return productList(p, "BusinessID");
            case "GetProductList":
                return productList(p, "SearchKey");
            case "GetProductInfo":
                return productInfo(product(number(p, "ProductID")));
            case "CheckUpdate":
                return checkUpdate(integer(p, "clientVersion"));
            case "suggestion.feedback.do":
                return feedback(URLDecoder.decode(text(p, "param.content"), "UTF-8"));
            default:
                Object data = mMembers.answer(path, p);
                return data != NOT_FOUND ? data : mOrders.answer(path, p);
        }
    }

    // ---- catalogue ----

    private JSONObject indexInfo(int shopCount) throws JSONException {
        JSONArray shops = new JSONArray();
        for (JSONObject shop : mShops) {
            if (shop.getBoolean("recommend") && shops.length() < shopCount) {
                shops.put(new JSONObject().put("BusinessID", shop.getLong("id")).put("BusinessImage", url(shop.getString("cover"))));
            }
        }
        JSONArray types = new JSONArray();
        for (JSONObject top : list(mProductTypes)) {
            for (JSONObject second : list(top.getJSONArray("children"))) {
                for (JSONObject leaf : list(second.getJSONArray("children"))) {
                    if (leaf.has("remark")) {
                        types.put(new JSONObject().put("TypeID", leaf.getLong("id")).put("TypeName", leaf.getString("name"))
                                .put("TypeImage", url(leaf.getString("pic"))).put("TypeRemark", leaf.getString("remark")));
                    }
                }
            }
        }
        return new JSONObject().put("RecommendBusiness", shops).put("ProductType", types);
    }

    private JSONArray shopTypeTree() throws JSONException {
        JSONArray tree = new JSONArray();
        for (JSONObject type : list(mShopTypes)) {
            JSONArray children = new JSONArray();
            for (JSONObject child : list(type.getJSONArray("children"))) {
                children.put(new JSONObject().put("TypeID", child.getLong("id")).put("TypeName", child.getString("name")));
            }
            String pic = url(type.getString("pic"));
            tree.put(new JSONObject().put("TypeID", type.getLong("id")).put("TypeName", type.getString("name"))
                    .put("ThumImage", pic).put("SourceImage", pic).put("ChildList", children));
        }
        return tree;
    }

    private JSONArray areaTree() throws JSONException {
        JSONArray tree = new JSONArray();
        for (JSONObject area : list(mAreas)) {
            JSONArray children = new JSONArray();
            for (JSONObject child : list(area.getJSONArray("children"))) {
                children.put(areaJson(child.getLong("id")));
            }
            tree.put(areaJson(area.getLong("id")).put("ChildList", children));
        }
        return tree;
    }

    private JSONObject areaJson(long id) throws JSONException {
        return new JSONObject().put("AreaID", id).put("AreaName", mAreaNames.get(id));
    }

    private JSONArray productTypeTree(JSONArray types, int level) throws JSONException {
        JSONArray tree = new JSONArray();
        for (JSONObject type : list(types)) {
            JSONObject node = new JSONObject().put("TypeID", type.getLong("id")).put("TypeName", type.getString("name"));
            if (level < 3) {
                node.put("ChildList", productTypeTree(type.getJSONArray("children"), level + 1));
            } else {
                node.put("TypeImage", url(type.getString("pic")));
            }
            tree.put(node);
        }
        return tree;
    }

    /** Whether type is wanted or lies below it. */
    private static boolean isWithin(long type, long wanted, Map<Long, Long> parents) {
        for (Long t = type; t != null; t = parents.get(t)) {
            if (t == wanted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shops of a type (0 or -1 for all; a top-level type takes in its sub types), within radius
     * metres when radius is above 0, nearest first, one page.
     */
    private JSONArray nearbyShops(Map<String, String> p) throws Refusal, JSONException {
        double lat = decimal(p, "lat");
        double lng = decimal(p, "lng");
        long radius = number(p, "radius");
        long type = number(p, "businessType");
        List<JSONObject> found = new ArrayList<JSONObject>();
        final Map<JSONObject, Double> distances = new HashMap<JSONObject, Double>();
        for (JSONObject shop : mShops) {
            double distance = distance(lat, lng, shop.getDouble("lat"), shop.getDouble("lng"));
            boolean typeFits = type == 0 || type == -1 || isWithin(shop.getLong("type"), type, mShopTypeParent);
            if (typeFits && (radius <= 0 || distance <= radius)) {
                found.add(shop);
                distances.put(shop, distance);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distances.get(a), distances.get(b));
            }
        });
        JSONArray page = new JSONArray();
        for (JSONObject shop : page(found, integer(p, "pageIndex"), integer(p, "pageSize"))) {
            page.put(shopJson(shop).put("Distance", Math.round(distances.get(shop))));
        }
        return page;
    }

    /** Metres between two points, on a sphere the size of the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject shopJson(JSONObject shop) throws JSONException {
        return new JSONObject().put("BusinessID", shop.getLong("id")).put("BusinessName", shop.getString("name"))
                .put("BusinessLogo", url(shop.getString("logo"))).put("BusinessAddress", shop.getString("address"))
                .put("BusinessMobile", shop.getString("phone")).put("BusinessRemark", shop.getString("remark"))
                .put("Lat", shop.getDouble("lat")).put("Lng", shop.getDouble("lng"));
    }

    private JSONArray express(JSONObject shop) throws JSONException {
        JSONArray areas = new JSONArray();
        for (int i = 0; i < shop.getJSONArray("areas").length(); i++) {
            areas.put(areaJson(shop.getJSONArray("areas").getLong(i)));
        }
        return areas;
    }

    /** The shop, its cover, its delivery areas and its four best-selling products. */
    private JSONObject shopInfo(JSONObject shop) throws Refusal, JSONException {
        List<JSONObject> products = new ArrayList<JSONObject>();
        for (JSONObject product : mProducts) {
            if (product.getLong("shop") == shop.getLong("id")) {
                products.add(product);
            }
        }
        sortProducts(products, 5);
        JSONArray commended = new JSONArray();
        for (JSONObject product : products.subList(0, Math.min(4, products.size()))) {
            commended.put(productJson(product));
        }
        return shopJson(shop).put("BusinessImages", new JSONArray().put(new JSONObject().put("SourceImage", url(shop.getString("cover")))))
                .put("Express", express(shop)).put("CommondProduct", commended);
    }

    /**
     * One page of the products of a type (and the types below it), of a shop, or whose names hold
     * a search key, in one of the five orders.
     */
    private JSONObject productList(Map<String, String> p, String filter) throws Refusal, JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        String key = "SearchKey".equals(filter) ? text(p, filter).trim().toLowerCase() : null;
        long id = key == null ? number(p, filter) : 0;
        for (JSONObject product : mProducts) {
            boolean fits = "TypeID".equals(filter) ? isWithin(product.getLong("type"), id, mProductTypeParent)
                    : "BusinessID".equals(filter) ? product.getLong("shop") == id
                    : product.getString("name").toLowerCase().contains(key);
            if (fits) {
                found.add(product);
            }
        }
        sortProducts(found, integer(p, "OrderType"));
        JSONArray page = new JSONArray();
        for (JSONObject product : page(found, integer(p, "PageIndex"), integer(p, "PageSize"))) {
            page.put(productJson(product));
        }
        return new JSONObject().put("ProductList", page);
    }

    /**
     * Orders: 1 as listed, 2 price rising, 3 price falling, 5 best-selling first, 7 newest first;
     * ties keep the listed order.
     */
    static void sortProducts(List<JSONObject> products, final int orderType) throws Refusal {
        final String field;
        final int sign;
        switch (orderType) {
            case 1: field = "id"; sign = 1; break;
            case 2: field = "price"; sign = 1; break;
            case 3: field = "price"; sign = -1; break;
            case 5: field = "sales"; sign = -1; break;
            case 7: field = "published"; sign = -1; break;
            default: throw new Refusal(0, "排序方式错误");
        }
        Collections.sort(products, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = "published".equals(field) ? a.optString(field).compareTo(b.optString(field))
                        : Double.compare(a.optDouble(field), b.optDouble(field));
                return c != 0 ? sign * c : Long.compare(a.optLong("id"), b.optLong("id"));
            }
        });
    }

    /** Page pageIndex (from 0) of pageSize items; empty past the end. */
    static <T> List<T> page(List<T> items, int pageIndex, int pageSize) {
        int from = Math.min(items.size(), Math.max(0, pageIndex) * pageSize);
        return items.subList(from, Math.min(items.size(), from + pageSize));
    }

    private JSONObject productJson(JSONObject product) throws JSONException {
        return new JSONObject().put("ProductID", product.getLong("id")).put("ProductName", product.getString("name"))
                .put("Price", product.getDouble("price")).put("MarketPrice", product.getDouble("marketPrice"))
                .put("ProductImage", url(product.getJSONArray("pics").getString(0)))
                .put("Introduction", product.getString("intro")).put("Stock", product.getInt("stock"))
                .put("ProductUnitID", 1).put("ProductUnitName", product.getString("unit"));
    }

    private JSONObject productInfo(JSONObject product) throws JSONException {
        JSONArray images = new JSONArray();
        for (String pic : strings(product.getJSONArray("pics"))) {
            images.put(new JSONObject().put("SourceImage", url(pic)));
        }
        JSONObject shop = mShopById.get(product.getLong("shop"));
        JSONObject business = new JSONObject().put("BusinessID", shop.getLong("id")).put("BusinessName", shop.getString("name"))
                .put("BusinessLogo", url(shop.getString("logo"))).put("Express", express(shop));
        return new JSONObject().put("ProductInfo", productJson(product)).put("ProductImages", images).put("BusinessInfo", business);
    }

    JSONObject shopOf(JSONObject product) throws JSONException {
        return mShopById.get(product.getLong("shop"));
    }

    String areaName(long id) {
        return mAreaNames.get(id);
    }

    JSONObject shop(long id) throws Refusal {
        JSONObject shop = mShopById.get(id);
        if (shop == null) {
            throw new Refusal(0, "商家不存在");
        }
        return shop;
    }

    JSONObject product(long id) throws Refusal {
        JSONObject product = mProductById.get(id);
        if (product == null) {
            throw new Refusal(0, "商品不存在");
        }
        return product;
    }

    // ---- update and feedback ----

    /** The newest version, when it is newer than the client's; null when the client is current. */
    private synchronized JSONObject checkUpdate(int clientVersion) throws JSONException {
        if (mUpdate.getInt("versionCode") <= clientVersion) {
            return null;
        }
        return new JSONObject().put("VersionCode", mUpdate.getInt("versionCode")).put("VersionName", mUpdate.getString("versionName"))
                .put("Summary", mUpdate.getString("summary")).put("DownloadUrl", url(mUpdate.getString("file")))
                .put("ForceUpdate", mUpdate.getBoolean("force"));
    }

    /** For tests: the newest version becomes this one. */
    public synchronized void setNewestVersion(int versionCode, boolean force) throws JSONException {
        mUpdate.put("versionCode", versionCode).put("force", force);
    }

    /** Feedback of ten characters or more is kept; param.content arrives URL-encoded twice, by the protocol. */
    private Object feedback(String content) throws Refusal {
        if (content.length() < 10) {
            throw new Refusal(0, "反馈内容太短");
        }
        mFeedback.add(content);
        return null;
    }

    /** For tests: the feedback kept so far. */
    public List<String> feedback() {
        synchronized (mFeedback) {
            return new ArrayList<String>(mFeedback);
        }
    }

    // ---- requests and replies ----

    /** The address at which this server serves a picture of its data. */
    public String url(String picture) {
        return mBase + "/" + picture;
    }

    static String text(Map<String, String> p, String name) throws Refusal {
        String value = p.get(name);
        if (value == null) {
            throw new Refusal(0, "缺少参数" + name);
        }
        return value;
    }

    static long number(Map<String, String> p, String name) throws Refusal {
        try {
            return Long.parseLong(text(p, name).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(0, "参数" + name + "错误");
        }
    }

    static int integer(Map<String, String> p, String name) throws Refusal {
        return (int) number(p, name);
    }

    static double decimal(Map<String, String> p, String name) throws Refusal {
        try {
            return Double.parseDouble(text(p, name).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(0, "参数" + name + "错误");
        }
    }

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getString(i));
        }
        return items;
    }

    /** Query or form text into its decoded pairs. */
    static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
