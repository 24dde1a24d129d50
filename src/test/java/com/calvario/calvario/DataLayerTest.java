/*
 * Robolectric tests that feed parsed JSON and hand-made beans into the app's local tables and the
 * member store, then read them back. The tables are the product type, area, shop type, search
 * history and local cart tables. Each table comes from its getInstance(context) singleton. setUp
 * resets those singletons before taking the application context, so no test starts from the
 * instances another test left. The assertions pin down ordering, nesting depth, repeat counters,
 * and what empty or blank input leaves untouched.
 */
package com.calvario.calvario;

import static com.calvario.calvario.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvario.calvario.bean.Account;
import com.calvario.calvario.db.AreaTable;
import com.calvario.calvario.db.ProductTypeTable;
import com.calvario.calvario.db.SearchHistoryTable;
import com.calvario.calvario.db.ShopTypeTable;
import com.calvario.calvario.db.ShoppingCartTable;
import com.calvario.calvario.db.user.UserDB;
import com.calvario.calvario.parser.AreaParser;
import com.calvario.calvario.parser.ProductTypeParser;
import com.calvario.calvario.parser.ShopTypeParser;
import com.calvario.publiclib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The reset has to come before any getInstance call in the test body, or that call could
        // return an instance made against an earlier test's application.
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void productTypesKeepServerOrderAndThreeLevels() throws Exception {
        ProductTypeTable table = ProductTypeTable.getInstance(context);
        // json(...) turns the text, written with unquoted keys and single quotes, into the object
        // the parser reads. The tree has two top-level types, one second-level child, and two
        // third-level leaves listed with TypeID 212 before 211.
        table.resetAllGroup(new ProductTypeParser().parseJSON(json("{ProductTypeList:["
                + "{TypeID:'20',TypeName:'水果',ChildList:[{TypeID:'21',TypeName:'鲜果',ChildList:["
                + "{TypeID:'212',TypeName:'香蕉',TypeImage:'b.png'},{TypeID:'211',TypeName:'苹果',TypeImage:'a.png'}]}]},"
                + "{TypeID:'10',TypeName:'蔬菜',ChildList:[]}]}")));

        // The top level comes back as 水果 (TypeID 20) before 蔬菜 (TypeID 10), so rows follow the
        // order of the JSON rather than the IDs.
        List<ProductType> top = table.getAllData();
        assertEquals(2, top.size());
        assertEquals("水果", top.get(0).getName());
        assertEquals("蔬菜", top.get(1).getName());
        List<ProductType> second = top.get(0).getSubGroup();
        assertEquals(1, second.size());
        List<ProductType> third = second.get(0).getSubGroup();
        // At the third level, 香蕉 (212) is first and 苹果 (211, icon a.png) is second, so the JSON
        // order also holds inside nested levels.
        assertEquals("香蕉", third.get(0).getName());
        assertEquals("a.png", third.get(1).getIconPath());
        assertTrue(top.get(1).getSubGroup().isEmpty());

        // Resetting with an empty list leaves the two stored top-level rows in place instead of
        // clearing the table.
        table.resetAllGroup(new ArrayList<ProductType>());
        assertEquals(2, table.getAllData().size());
        // A non-empty list replaces everything: afterwards only 粮油 is left, so the size drops from
        // 2 to 1.
        table.resetAllGroup(new ProductTypeParser().parseJSON(json(
                "{ProductTypeList:[{TypeID:'30',TypeName:'粮油',ChildList:[]}]}")));
        assertEquals("粮油", table.getAllData().get(0).getName());
        assertEquals(1, table.getAllData().size());
    }

    @Test
    public void areasListTopLevelWithTheirChildren() throws Exception {
        AreaTable table = AreaTable.getInstance(context);
        table.resetAllGroup(new AreaParser().parseJSON(json("{AreasList:["
                + "{AreaID:'9',AreaName:'昆明',ChildList:[{AreaID:'91',AreaName:'五华区'},{AreaID:'92',AreaName:'盘龙区'}]},"
                + "{AreaID:'5',AreaName:'大理',ChildList:[]}]}")));

        List<AreaInfo> top = table.getAllData();
        assertEquals("昆明", top.get(0).getName());
        assertEquals("大理", top.get(1).getName());
        List<AreaInfo> children = top.get(0).getSubGroup();
        assertEquals(2, children.size());
        assertEquals("五华区", children.get(0).getName());
        // Children carry no parent field in the JSON. The parent ID of 盘龙区 is taken from the
        // enclosing AreaID '9'.
        assertEquals(9L, children.get(1).getParentID().longValue());
    }

    @Test
    public void shopTypesListTopLevelWithTheirChildren() throws Exception {
        ShopTypeTable table = ShopTypeTable.getInstance(context);
        table.resetAllGroup(new ShopTypeParser().parseJSON(json("{BusinessTypeList:["
                + "{TypeID:'8',TypeName:'便利店',ThumImage:'t8.png',SourceImage:'s8.png',ChildList:[{TypeID:'81',TypeName:'超市'},"
                + "{TypeID:'82',TypeName:'便利店',ThumImage:'t82.png',SourceImage:'s82.png'}]},"
                + "{TypeID:'3',TypeName:'生活服务',ThumImage:'t3.png',SourceImage:'s3.png',ChildList:[]}]}")));

        List<ShopType> top = table.getAllData();
        // The string TypeID '8' is read back as the number 8. SourceImage ends up as the big icon
        // path and ThumImage as the icon path.
        assertEquals(8L, top.get(0).getTypeID().longValue());
        assertEquals("s3.png", top.get(1).getIconBigPath());
        // The first child has no images and gets parent ID 8 from its enclosing type. It is also
        // called 超市 while a sibling reuses the top-level name 便利店, and the two are not merged.
        ShopType child = top.get(0).getSubGroup().get(0);
        assertEquals("超市", child.getName());
        assertEquals(8L, child.getParentID().longValue());
        ShopType withImages = top.get(0).getSubGroup().get(1);
        assertEquals("t82.png", withImages.getIconPath());
        assertEquals("s82.png", withImages.getIconBigPath());
    }

    @Test
    public void searchHistoryCountsRepeatsNewestFirstAndClears() throws Exception {
        SearchHistoryTable history = SearchHistoryTable.getInstance(context);
        history.saveKeyword("苹果");
        // The 5 ms pauses give each save a distinct time, so the newest-first order below does not
        // depend on a tie.
        Thread.sleep(5);
        history.saveKeyword("香蕉");
        Thread.sleep(5);
        history.saveKeyword("苹果");

        // The second 苹果 updates the existing row rather than adding one: two rows, with 苹果 first
        // at count 2 because it was saved last, and 香蕉 at count 1.
        List<SearchHistory> list = history.getDataList();
        assertEquals(2, list.size());
        assertEquals("苹果", list.get(0).getKeyWord());
        assertEquals(2, list.get(0).getSearchCount());
        assertEquals(1, list.get(1).getSearchCount());

        history.deleteAll();
        assertTrue(history.getDataList().isEmpty());
    }

    @Test
    public void localCartKeepsOneRowPerProductAndOneShop() {
        ShoppingCartTable cart = ShoppingCartTable.getInstance(context);
        // With an empty cart the check reports false.
        assertFalse(cart.isExistUnDifferentShop(3));

        Product apple = new Product();
        apple.setProductID(7);
        apple.setShopID(3L);
        apple.setName("苹果");
        apple.setPrice(2.5f);
        // Saving the same product twice keeps one row and raises its count to 2.
        cart.saveItem(apple);
        cart.saveItem(apple);

        // Rows are read straight from the DAO, so the count reflects the stored rows rather than
        // anything the table wrapper groups.
        List<ShoppingCart> rows = BaseApplication.getDaoSession(context).getShoppingCartDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getCount());
        // With a shop-3 item stored, the check is false for shop 3 and true for shop 4.
        assertFalse(cart.isExistUnDifferentShop(3));
        assertTrue(cart.isExistUnDifferentShop(4));
    }

    @Test
    public void loggedInMemberIsStoredAndUpdated() throws Exception {
        Account account = new Account();
        // resolveJsonObject fills the account from the MemberData object. Afterwards,
        // saveAccountToSetting with "1" makes the stored account UIN read back as "15".
        Account.resolveJsonObject(account, json("{MemberData:{MemberID:'15',MemberName:'13800000000',"
                + "NickName:'小明',SessionID:'s1',MemberSex:'2',MemberHeader:'http://h/15.jpg',MemberIntegral:120}}"));
        account.saveAccountToSetting(context, "1");
        assertEquals("15", Utils.getAccountUin(context));

        UserDB userDB = new UserDB(context);
        Account stored = userDB.getUserInfoByUin("15");
        assertEquals("小明", stored.getName());
        // MemberSex '2' is shown as 女.
        assertEquals("女", stored.getSexString());
        assertEquals("http://h/15.jpg", stored.getHeadImgUrl());

        // Saving a blank name keeps the stored name 小明, while the integral is overwritten from 120
        // to 80.
        account.setName("");
        account.setIntegral(80);
        userDB.saveUserInfo(account);
        stored = userDB.getUserInfoByUin("15");
        assertEquals("小明", stored.getName());
        assertEquals(80, stored.getIntegral());

        // An empty UIN yields null. An unknown UIN such as "16" yields an account object whose
        // name is null.
        assertNull(userDB.getUserInfoByUin(""));
        assertNull(userDB.getUserInfoByUin("16").getName());
    }
}
