/*
 * Maps Product objects to and from rows of the SQLite PRODUCT table by extending greenDAO's
 * AbstractDao, which drives the callbacks here. On a write, bindValues fills a prepared statement
 * from the entity's getters; on a read, readKey, and one of the two readEntity overloads, pull
 * values out of a cursor at a given column offset. After an insert, updateKeyAfterInsert copies
 * the generated row id back into the entity. The column order is shared by four places and must
 * match in all of them: the Properties ordinals, the CREATE TABLE column list, the statement bind
 * indexes (ordinal plus one) and the cursor offsets (offset plus ordinal).
 */
package com.calvario.calvario;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT".
*/
public class ProductDao extends AbstractDao<Product, Long> {

    /**
     * Table name used by the base class and its query builders; createTable and dropTable repeat
     * the same name as a literal, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in the row, so Id sits at index 0, and it is
         * the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with primitive long, unlike the boxed types around it, matching the NOT NULL
         * column and the unconditional bind and read of this value.
         */
        public final static Property ProductID = new Property(1, long.class, "productID", false, "PRODUCT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Alias = new Property(3, String.class, "alias", false, "ALIAS");
        public final static Property CatalogID = new Property(4, Long.class, "catalogID", false, "CATALOG_ID");
        /**
         * Boolean properties such as this one are stored in INTEGER columns as 1 or 0 by
         * bindValues, not in a SQL boolean type.
         */
        public final static Property IsSalesPromotion = new Property(5, Boolean.class, "isSalesPromotion", false, "IS_SALES_PROMOTION");
        /**
         * Float properties are stored in REAL columns; values widen to double when bound and
         * narrow back to float when read.
         */
        public final static Property MarketPrice = new Property(6, Float.class, "marketPrice", false, "MARKET_PRICE");
        public final static Property Price = new Property(7, Float.class, "price", false, "PRICE");
        public final static Property IsScoreProduct = new Property(8, Boolean.class, "isScoreProduct", false, "IS_SCORE_PRODUCT");
        public final static Property RestoreScore = new Property(9, Integer.class, "restoreScore", false, "RESTORE_SCORE");
        public final static Property DealScore = new Property(10, Integer.class, "dealScore", false, "DEAL_SCORE");
        public final static Property IsNeedInventory = new Property(11, Boolean.class, "isNeedInventory", false, "IS_NEED_INVENTORY");
        public final static Property Inventory = new Property(12, Integer.class, "inventory", false, "INVENTORY");
        public final static Property IsStick = new Property(13, Boolean.class, "isStick", false, "IS_STICK");
        public final static Property IsPopular = new Property(14, Boolean.class, "isPopular", false, "IS_POPULAR");
        public final static Property IsRecommend = new Property(15, Boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property IsCanComment = new Property(16, Boolean.class, "isCanComment", false, "IS_CAN_COMMENT");
        public final static Property SortCode = new Property(17, Integer.class, "sortCode", false, "SORT_CODE");
        public final static Property SeeCount = new Property(18, Integer.class, "seeCount", false, "SEE_COUNT");
        public final static Property PublishTime = new Property(19, Long.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property Summary = new Property(20, String.class, "summary", false, "SUMMARY");
        public final static Property Description = new Property(21, String.class, "description", false, "DESCRIPTION");
        public final static Property IconPath = new Property(22, String.class, "iconPath", false, "ICON_PATH");
        public final static Property PicturePaths = new Property(23, String.class, "picturePaths", false, "PICTURE_PATHS");
        public final static Property UnitID = new Property(24, Long.class, "unitID", false, "UNIT_ID");
        public final static Property UnitName = new Property(25, String.class, "unitName", false, "UNIT_NAME");
        public final static Property ShopID = new Property(26, Long.class, "shopID", false, "SHOP_ID");
        public final static Property ShopName = new Property(27, String.class, "shopName", false, "SHOP_NAME");
        public final static Property ShopIcon = new Property(28, String.class, "shopIcon", false, "SHOP_ICON");
        public final static Property ExpressAreaIDs = new Property(29, String.class, "expressAreaIDs", false, "EXPRESS_AREA_IDS");
        public final static Property ExpressAreaNames = new Property(30, String.class, "expressAreaNames", false, "EXPRESS_AREA_NAMES");
    };


    /**
     * Builds the DAO without a session, so only the configuration is handed to the base class.
     */
    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a DaoSession, which the base class keeps alongside the
     * configuration.
     */
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, ifNotExists true yields "CREATE TABLE IF NOT EXISTS 'PRODUCT' (...", which
        // does nothing when the table is already there instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing index comments give the column's ordinal, which must stay equal to the
        // matching Property ordinal and cursor offset. AUTOINCREMENT lets SQLite assign _id when
        // the inserted row leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "'PRODUCT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PRODUCT_ID' INTEGER NOT NULL ," + // 1: productID
                "'NAME' TEXT," + // 2: name
                "'ALIAS' TEXT," + // 3: alias
                "'CATALOG_ID' INTEGER," + // 4: catalogID
                "'IS_SALES_PROMOTION' INTEGER," + // 5: isSalesPromotion
                "'MARKET_PRICE' REAL," + // 6: marketPrice
                "'PRICE' REAL," + // 7: price
                "'IS_SCORE_PRODUCT' INTEGER," + // 8: isScoreProduct
                "'RESTORE_SCORE' INTEGER," + // 9: restoreScore
                "'DEAL_SCORE' INTEGER," + // 10: dealScore
                "'IS_NEED_INVENTORY' INTEGER," + // 11: isNeedInventory
                "'INVENTORY' INTEGER," + // 12: inventory
                "'IS_STICK' INTEGER," + // 13: isStick
                "'IS_POPULAR' INTEGER," + // 14: isPopular
                "'IS_RECOMMEND' INTEGER," + // 15: isRecommend
                "'IS_CAN_COMMENT' INTEGER," + // 16: isCanComment
                "'SORT_CODE' INTEGER," + // 17: sortCode
                "'SEE_COUNT' INTEGER," + // 18: seeCount
                "'PUBLISH_TIME' INTEGER," + // 19: publishTime
                "'SUMMARY' TEXT," + // 20: summary
                "'DESCRIPTION' TEXT," + // 21: description
                "'ICON_PATH' TEXT," + // 22: iconPath
                "'PICTURE_PATHS' TEXT," + // 23: picturePaths
                "'UNIT_ID' INTEGER," + // 24: unitID
                "'UNIT_NAME' TEXT," + // 25: unitName
                "'SHOP_ID' INTEGER," + // 26: shopID
                "'SHOP_NAME' TEXT," + // 27: shopName
                "'SHOP_ICON' TEXT," + // 28: shopIcon
                "'EXPRESS_AREA_IDS' TEXT," + // 29: expressAreaIDs
                "'EXPRESS_AREA_NAMES' TEXT);"); // 30: expressAreaNames
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement fails when the table is absent; with true it is
        // skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRODUCT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Product entity) {
        // Statements can be reused across entities, and the nullable fields below are only bound
        // when non-null, so clearing first turns every skipped parameter into NULL instead of
        // leaving the previous entity's value in place.
        stmt.clearBindings();
 
        // A null id is left unbound, so the row is written with a NULL _id and SQLite generates
        // the key, which updateKeyAfterInsert later stores in the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite bind indexes start at 1, so each column is bound at its ordinal plus one;
        // productID has ordinal 1 and goes to index 2. It is bound without a null check because
        // the getter returns a primitive.
        stmt.bindLong(2, entity.getProductID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }
 
        Long catalogID = entity.getCatalogID();
        if (catalogID != null) {
            stmt.bindLong(5, catalogID);
        }
 
        Boolean isSalesPromotion = entity.getIsSalesPromotion();
        if (isSalesPromotion != null) {
            // True is written as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(6, isSalesPromotion ? 1L: 0L);
        }
 
        Float marketPrice = entity.getMarketPrice();
        if (marketPrice != null) {
            // The Float is widened to double for the REAL column, and readEntity narrows it back
            // with getFloat.
            stmt.bindDouble(7, marketPrice);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(8, price);
        }
 
        Boolean isScoreProduct = entity.getIsScoreProduct();
        if (isScoreProduct != null) {
            stmt.bindLong(9, isScoreProduct ? 1L: 0L);
        }
 
        Integer restoreScore = entity.getRestoreScore();
        if (restoreScore != null) {
            stmt.bindLong(10, restoreScore);
        }
 
        Integer dealScore = entity.getDealScore();
        if (dealScore != null) {
            stmt.bindLong(11, dealScore);
        }
 
        Boolean isNeedInventory = entity.getIsNeedInventory();
        if (isNeedInventory != null) {
            stmt.bindLong(12, isNeedInventory ? 1L: 0L);
        }
 
        Integer inventory = entity.getInventory();
        if (inventory != null) {
            stmt.bindLong(13, inventory);
        }
 
        Boolean isStick = entity.getIsStick();
        if (isStick != null) {
            stmt.bindLong(14, isStick ? 1L: 0L);
        }
 
        Boolean isPopular = entity.getIsPopular();
        if (isPopular != null) {
            stmt.bindLong(15, isPopular ? 1L: 0L);
        }
 
        Boolean isRecommend = entity.getIsRecommend();
        if (isRecommend != null) {
            stmt.bindLong(16, isRecommend ? 1L: 0L);
        }
 
        Boolean isCanComment = entity.getIsCanComment();
        if (isCanComment != null) {
            stmt.bindLong(17, isCanComment ? 1L: 0L);
        }
 
        Integer sortCode = entity.getSortCode();
        if (sortCode != null) {
            stmt.bindLong(18, sortCode);
        }
 
        Integer seeCount = entity.getSeeCount();
        if (seeCount != null) {
            stmt.bindLong(19, seeCount);
        }
 
        // Stored as a plain INTEGER; nothing here converts it or checks its range.
        Long publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindLong(20, publishTime);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(21, summary);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(22, description);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(23, iconPath);
        }
 
        String picturePaths = entity.getPicturePaths();
        if (picturePaths != null) {
            stmt.bindString(24, picturePaths);
        }
 
        Long unitID = entity.getUnitID();
        if (unitID != null) {
            stmt.bindLong(25, unitID);
        }
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(26, unitName);
        }
 
        Long shopID = entity.getShopID();
        if (shopID != null) {
            stmt.bindLong(27, shopID);
        }
 
        String shopName = entity.getShopName();
        if (shopName != null) {
            stmt.bindString(28, shopName);
        }
 
        String shopIcon = entity.getShopIcon();
        if (shopIcon != null) {
            stmt.bindString(29, shopIcon);
        }
 
        String expressAreaIDs = entity.getExpressAreaIDs();
        if (expressAreaIDs != null) {
            stmt.bindString(30, expressAreaIDs);
        }
 
        String expressAreaNames = entity.getExpressAreaNames();
        if (expressAreaNames != null) {
            // Last parameter, index 31, matching ordinal 30 and the last column in createTable.
            stmt.bindString(31, expressAreaNames);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at the offset itself
        // and comes back as null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Builds a new Product from 31 consecutive columns starting at offset, passing them to the
        // constructor in ordinal order; with offset 5, for example, name is read from column 7.
        // Each nullable column is checked with isNull first so a NULL becomes a null field, while
        // productID is read directly as a long. Boolean columns are read as short and compared
        // with zero.
        Product entity = new Product( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // productID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alias
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // catalogID
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isSalesPromotion
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // marketPrice
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // price
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isScoreProduct
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // restoreScore
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // dealScore
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isNeedInventory
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // inventory
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isStick
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isPopular
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isRecommend
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isCanComment
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // sortCode
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // seeCount
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // publishTime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // summary
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // description
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // iconPath
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // picturePaths
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // unitID
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // unitName
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // shopID
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // shopName
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // shopIcon
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // expressAreaIDs
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // expressAreaNames
        );
        // The returned entity is newly made, not looked up in any cache.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Fills an existing Product in place instead of creating one, using the same column
        // offsets as the constructor-based overload; both must change together when a column is
        // added or moved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // productID has no null check because its setter takes the primitive value, just as the
        // table declares the column NOT NULL.
        entity.setProductID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlias(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCatalogID(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Any non-zero stored value gives true, so a row holding 2 reads back the same as one
        // holding 1.
        entity.setIsSalesPromotion(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        // Reading with getFloat narrows the stored double; for example, 19.99f is bound as the
        // double nearest that float and reads back as 19.99f.
        entity.setMarketPrice(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setPrice(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setIsScoreProduct(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setRestoreScore(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDealScore(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIsNeedInventory(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setInventory(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setIsStick(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setIsPopular(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsRecommend(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsCanComment(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setSortCode(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setSeeCount(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setPublishTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setSummary(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDescription(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIconPath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPicturePaths(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUnitID(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setUnitName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setShopID(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setShopName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setShopIcon(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setExpressAreaIDs(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Ordinal 30 is the last column, so the block read here spans offset through offset plus
        // 30.
        entity.setExpressAreaNames(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Product entity, long rowId) {
        // Runs after an insert with the row id SQLite assigned, storing it in the entity so later
        // updates and deletes can find the row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Product entity) {
        // A null entity gives a null key instead of an exception; otherwise the key is the
        // entity's id, which is also null until the entity has been inserted or given an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on Product rows, using
        // bindValues for the column values.
        return true;
    }
    
}
