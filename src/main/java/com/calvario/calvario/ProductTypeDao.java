/*
 * Maps ProductType entities to the PRODUCT_TYPE table for greenDAO. The static methods create and
 * drop the table, and bindValues turns an entity into statement parameters. readKey and the two
 * readEntity overloads read a cursor row back, and all of these use the same column order.
 * PARENT_ID is declared NOT NULL and held as a primitive long, so it is bound and read without
 * null checks. attachEntity gives each entity the session that ProductType.getSubGroup uses to
 * list child categories.
 */
package com.calvario.calvario;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT_TYPE".
 */
public class ProductTypeDao extends AbstractDao<ProductType, Long> {

    public static final String TABLENAME = "PRODUCT_TYPE";

    /**
     * Ordinals match the column order in createTable, bindValues and readEntity.
     */
    public static class Properties {
        public final static Property CatalogID = new Property(0, Long.class, "catalogID", true, "CATALOG_ID");
        /**
         * The primitive long matches the NOT NULL column, so a top-level category must store 0
         * here rather than null.
         */
        public final static Property ParentID = new Property(1, long.class, "parentID", false, "PARENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property IconPath = new Property(3, String.class, "iconPath", false, "ICON_PATH");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        /**
         * getSubGroup orders by this; in an ascending sort SQLite puts rows with a NULL sort code
         * first.
         */
        public final static Property SortCode = new Property(5, Integer.class, "sortCode", false, "SORT_CODE");
    };

    private DaoSession daoSession;

    public ProductTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRODUCT_TYPE' (" + //
                "'CATALOG_ID' INTEGER PRIMARY KEY ," + // 0: catalogID
                "'PARENT_ID' INTEGER NOT NULL ," + // 1: parentID
                "'NAME' TEXT," + // 2: name
                "'ICON_PATH' TEXT," + // 3: iconPath
                "'DESCRIPTION' TEXT," + // 4: description
                "'SORT_CODE' INTEGER);"); // 5: sortCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRODUCT_TYPE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProductType entity) {
        // The compiled statement is reused between entities; clearing it makes each skipped null
        // field bind as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long catalogID = entity.getCatalogID();
        if (catalogID != null) {
            stmt.bindLong(1, catalogID);
        }
        // This is always bound, because a primitive cannot be null and the column rejects NULL.
        stmt.bindLong(2, entity.getParentID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(4, iconPath);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        Integer sortCode = entity.getSortCode();
        if (sortCode != null) {
            // Parameter 6 is ordinal 5, since statement parameters count from 1 and cursor columns
            // from offset + 0.
            stmt.bindLong(6, sortCode);
        }
    }

    @Override
    protected void attachEntity(ProductType entity) {
        super.attachEntity(entity);
        // The base class registers the entity first; the session then lets getSubGroup run its
        // query.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProductType readEntity(Cursor cursor, int offset) {
        // PARENT_ID needs no isNull check because the column is NOT NULL; the other nullable
        // columns become null fields.
        ProductType entity = new ProductType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // catalogID
            cursor.getLong(offset + 1), // parentID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // sortCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProductType entity, int offset) {
        entity.setCatalogID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentID(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSortCode(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ProductType entity, long rowId) {
        // CATALOG_ID is an INTEGER PRIMARY KEY and so equals the rowid; an insert with a null
        // catalogID gets the generated id written back here.
        entity.setCatalogID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ProductType entity) {
        if(entity != null) {
            return entity.getCatalogID();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
