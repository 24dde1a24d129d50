/*
 * Maps ShopType entities to the SHOP_TYPE table for greenDAO. createTable and dropTable manage the
 * schema, and bindValues turns an entity into the seven statement parameters. readKey and the
 * readEntity overloads turn cursor columns back into keys and entities, all in the order of the
 * Properties ordinals. Every column besides the key may be NULL, and the two readEntity overloads
 * treat a NULL PARENT_ID differently: the constructor path keeps null, while the overload that
 * fills an existing entity stores 0. attachEntity gives entities the session that
 * ShopType.getSubGroup queries.
 */
package com.calvario.calvario;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SHOP_TYPE".
 */
public class ShopTypeDao extends AbstractDao<ShopType, Long> {

    public static final String TABLENAME = "SHOP_TYPE";

    /**
     * Ordinals match the column order in createTable, bindValues and readEntity.
     */
    public static class Properties {
        public final static Property TypeID = new Property(0, Long.class, "typeID", true, "TYPE_ID");
        public final static Property ParentID = new Property(1, Long.class, "parentID", false, "PARENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property IconPath = new Property(3, String.class, "iconPath", false, "ICON_PATH");
        public final static Property IconBigPath = new Property(4, String.class, "iconBigPath", false, "ICON_BIG_PATH");
        /**
         * getSubGroup sorts by this in ascending order, so types with a NULL sort code come first
         * in SQLite's order.
         */
        public final static Property SortCode = new Property(5, Integer.class, "sortCode", false, "SORT_CODE");
        public final static Property DefaultResIcon = new Property(6, Integer.class, "defaultResIcon", false, "DEFAULT_RES_ICON");
    };

    private DaoSession daoSession;

    public ShopTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // This is kept so attachEntity can give it to each ShopType.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SHOP_TYPE' (" + //
                "'TYPE_ID' INTEGER PRIMARY KEY ," + // 0: typeID
                "'PARENT_ID' INTEGER," + // 1: parentID
                "'NAME' TEXT," + // 2: name
                "'ICON_PATH' TEXT," + // 3: iconPath
                "'ICON_BIG_PATH' TEXT," + // 4: iconBigPath
                "'SORT_CODE' INTEGER," + // 5: sortCode
                "'DEFAULT_RES_ICON' INTEGER);"); // 6: defaultResIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHOP_TYPE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShopType entity) {
        // The statement is reused, so it is cleared first; any field left unbound afterwards is
        // written as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long typeID = entity.getTypeID();
        if (typeID != null) {
            // Parameters count from 1, so ordinal 0 (typeID) goes to parameter 1 and ordinal 6
            // goes to parameter 7.
            stmt.bindLong(1, typeID);
        }
 
        Long parentID = entity.getParentID();
        if (parentID != null) {
            stmt.bindLong(2, parentID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(4, iconPath);
        }
 
        String iconBigPath = entity.getIconBigPath();
        if (iconBigPath != null) {
            stmt.bindString(5, iconBigPath);
        }
 
        Integer sortCode = entity.getSortCode();
        if (sortCode != null) {
            stmt.bindLong(6, sortCode);
        }
 
        Integer defaultResIcon = entity.getDefaultResIcon();
        if (defaultResIcon != null) {
            // The Integer resource id is widened to long for binding.
            stmt.bindLong(7, defaultResIcon);
        }
    }

    @Override
    protected void attachEntity(ShopType entity) {
        super.attachEntity(entity);
        // The session is set after the base class registers the entity, so getSubGroup can reach
        // the ShopType DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin, so TYPE_ID is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ShopType readEntity(Cursor cursor, int offset) {
        // Through the all-object constructor, NULL in any column becomes a null field, PARENT_ID
        // included.
        ShopType entity = new ShopType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // typeID
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconBigPath
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sortCode
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // defaultResIcon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopType entity, int offset) {
        entity.setTypeID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // setParentID accepts only a primitive long, so a NULL column is written as 0, the parent
        // id of a top-level type; getParentID then returns 0, not null.
        entity.setParentID(cursor.isNull(offset + 1) ? 0 : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconBigPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSortCode(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDefaultResIcon(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ShopType entity, long rowId) {
        // TYPE_ID as an INTEGER PRIMARY KEY is the rowid, so the id SQLite assigned on insert is
        // stored in the entity; a long argument selects the long overload of setTypeID.
        entity.setTypeID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShopType entity) {
        if(entity != null) {
            return entity.getTypeID();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
