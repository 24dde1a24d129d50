/*
 * Plain Robolectric tests of the JSON parsers and beans, with no server. Each test parses a
 * literal JSON object and checks the fields that derive from it. These are joined picture and area
 * strings, capped home slots, cart grouping with line totals, and order totals that leave out
 * pay-on-arrival orders.
 */
package com.calvario.calvario;

import static com.calvario.calvario.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.bean.CartItem;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.bean.HomeInfo;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.parser.HomeParser;
import com.calvario.calvario.parser.ProductParser;
import com.calvario.calvario.parser.ShopInfoParser;
import com.calvario.calvario.parser.ShoppingCartParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void shopInfoKeepsFirstPictureAndJoinsDeliveryAreas() throws Exception {
        JSONObject data = json("{BusinessID:'5',BusinessName:'鲜果店',BusinessLogo:'l.png',BusinessAddress:'人民路1号',"
                + "Distance:120.5,BusinessMobile:'0871-1234567',BusinessRemark:'新鲜',Lat:25.04,Lng:102.71,"
                + "BusinessImages:[{SourceImage:'a.jpg'},{SourceImage:'b.jpg'}],"
                + "Express:[{AreaID:'1',AreaName:'五华区'},{AreaID:'2',AreaName:'盘龙区'}],"
                + "CommondProduct:[{ProductID:'9',ProductName:'苹果',Price:3.5,MarketPrice:4,ProductImage:'p.png',"
                + "Stock:20,ProductUnitID:1,ProductUnitName:'斤'}]}");
        Shop shop = new ShopInfoParser().parseJSON(data);
        assertEquals(5, shop.getShopID());
        assertEquals("0871-1234567", shop.getPhone());
        // The shop keeps only the first of its two images, with no separator added.
        assertEquals("a.jpg", shop.getPicturePaths());
        // The area IDs and names are joined with commas and no trailing comma: "1,2" and
        // "五华区,盘龙区".
        assertEquals("1,2", shop.getExpressAreaIDs());
        assertEquals("五华区,盘龙区", shop.getExpressAreaNames());
        // The recommended products come from the same data object through the static resolver, not
        // from the Shop result.
        List<Product> products = ShopInfoParser.resolveProductByShop(data);
        assertEquals(3.5f, products.get(0).getPrice(), 0.001);
        assertEquals("斤", products.get(0).getUnitName());
    }

    @Test
    public void productDetailCarriesPicturesAndShop() throws Exception {
        Product product = new ProductParser().parseJSON(json("{ProductInfo:{ProductID:'9',ProductName:'苹果',Price:3.5,Stock:20},"
                + "ProductImages:[{SourceImage:'a.jpg'},{SourceImage:'b.jpg'}],"
                + "BusinessInfo:{BusinessID:'5',BusinessName:'鲜果店',BusinessLogo:'l.png',Express:[{AreaID:'1',AreaName:'五华区'}]}}"));
        // Product detail keeps every picture, each followed by a comma, so two images give
        // "a.jpg,b.jpg," with a trailing comma.
        assertEquals("a.jpg,b.jpg,", product.getPicturePaths());
        // The shop ID and delivery areas are read from the nested BusinessInfo object.
        assertEquals(5L, product.getShopID().longValue());
        assertEquals("五华区", product.getExpressAreaNames());
        assertEquals(20, product.getInventory().intValue());
    }

    @Test
    public void homeFillsAtMostItsSlots() throws Exception {
        HomeInfo home = new HomeParser().parseJSON(json("{RecommendBusiness:[{BusinessID:'1',BusinessImage:'1.jpg'},"
                + "{BusinessID:'2'},{BusinessID:'3'},{BusinessID:'4'},{BusinessID:'5'}],"
                + "ProductType:[{TypeID:'11',TypeName:'水果',TypeImage:'f.png',TypeRemark:'当季'}]}"));
        // Five recommended shops fill four slots and the fifth is dropped. The single product type
        // fills slot 0 and leaves slot 1 null.
        assertEquals(4, home.getRecommendShops().length);
        assertEquals(4, home.getRecommendShops()[3].getShopID());
        assertEquals("1.jpg", home.getRecommendShops()[0].getIconPath());
        assertEquals("当季", home.getRecommendProductTypes()[0].getDescription());
        assertNull(home.getRecommendProductTypes()[1]);

        home.setNearbyShops(new ArrayList<Shop>(Arrays.asList(new Shop())));
        home.setShopTypes(new ArrayList<ShopType>(Arrays.asList(new ShopType())));
        HomeInfo shown = new HomeInfo();
        // Copying the same source twice still gives one nearby shop and one shop type, so copy
        // replaces these lists rather than appending to them.
        shown.copy(home);
        shown.copy(home);
        assertEquals(1, shown.getNearbyShops().size());
        assertEquals(1, shown.getShopTypes().size());
    }

    @Test
    public void cartGroupsLinesByShop() throws Exception {
        List<CartItem> cart = new ShoppingCartParser().parseJSON(json("{ShopCart:[{BusinessID:'5',BusinessName:'鲜果店',ShopCartDetail:["
                + "{Count:2,ProductPrice:3.5,ProductName:'苹果',ProductImage:'p.png',ProductID:'9',ShopCartID:'31',ProductUnit:'斤'},"
                + "{Count:1,ProductPrice:6,ProductName:'香蕉',ProductImage:'q.png',ProductID:'10',ShopCartID:'32',ProductUnit:'把'}]}]}"));
        CartItem shopLines = cart.get(0);
        // One shop with two lines gives 3 items. Item 0 is the shop and item 1 is the first
        // product.
        assertEquals(3, shopLines.getItemCount());
        assertEquals("鲜果店", ((Shop) shopLines.getItem(0)).getName());
        CartProduct apple = (CartProduct) shopLines.getItem(1);
        // The line starts checked, and its total is 2 × 3.5 = 7.00.
        assertTrue(apple.isCheck());
        assertEquals(31L, apple.getCartID().longValue());
        assertEquals("7.00", apple.getTotalPriceFormat());
    }

    @Test
    public void ordersTotalLeavesOutPayOnArrival() throws Exception {
        ArrayList<BookInfo> books = BookInfo.resolveBookList(json("{OrderList:["
                + "{BusinessID:'5',BusinessName:'鲜果店',OrderDetail:[{ProductID:'9',ProductName:'苹果',ProductPrice:2.5,Count:2},"
                + "{ProductID:'10',ProductName:'香蕉',ProductPrice:1,Count:3}],PayAmount:8,OrderStatus:501,OrderNum:'P1',OrderID:'1',"
                + "PayTypeID:'5422519937857781182'},"
                + "{BusinessID:'6',BusinessName:'菜店',OrderDetail:[{ProductID:'20',ProductName:'白菜',ProductPrice:4,Count:1}],"
                + "PayAmount:4,OrderStatus:502,OrderNum:'P2',OrderID:'2',PayTypeID:'5617635051683847747'}]}"));
        assertEquals(2, books.size());
        BookInfo first = books.get(0);
        // The first order has two product lines and an item count of 4. Its subtotal is 2.5 × 2 +
        // 1 × 3 = 8.00.
        assertEquals(4, first.getItemCount());
        assertEquals("8.00", first.getSubTotalMoneyFormat());
        // Status 501 reads 待付款 and 502 reads 待发货. The second order's PayTypeID makes isPayArrive
        // true.
        assertEquals("待付款", first.getStateFormat());
        assertEquals("待发货", books.get(1).getStateFormat());
        assertTrue(books.get(1).isPayArrive());
        // The list total is 8.00: the first order's 8 counts, and the pay-on-arrival order's 4 is
        // left out.
        assertEquals("8.00", BookInfo.getTotalMoneyByListFormat(books));
    }
}
