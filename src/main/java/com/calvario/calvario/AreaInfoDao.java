/*
 * Maps AreaInfo entities to rows of the AREA_INFO table for greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, and bindValues writes an entity's fields into an insert or
 * update statement. readKey and the two readEntity overloads turn cursor columns back into keys
 * and entities. All of them use one column order, so statement parameter n carries the property
 * with ordinal n - 1. attachEntity hands each loaded or stored entity the session its child-area
 * query needs.
 */
package com.calvario.calvario;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AREA_INFO".
 */
public class AreaInfoDao extends AbstractDao<AreaInfo, Long> {

    public static final String TABLENAME = "AREA_INFO";

    /**
     * Ordinals match the column order in createTable, bindValues and readEntity.
     */
    public static class Properties {
        /**
         * The fourth argument marks this as the key property, and AREA_ID is its column.
         */
        public final static Property AreaId = new Property(0, Long.class, "areaId", true, "AREA_ID");
        public final static Property ParentID = new Property(1, Long.class, "parentID", false, "PARENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property SortCode = new Property(3, Integer.class, "sortCode", false, "SORT_CODE");
    };

    private DaoSession daoSession;

    /**
     * The session is kept so attachEntity can give it to each AreaInfo.
     */
    public AreaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AREA_INFO' (" + //
                "'AREA_ID' INTEGER PRIMARY KEY ," + // 0: areaId
                "'PARENT_ID' INTEGER," + // 1: parentID
                "'NAME' TEXT," + // 2: name
                "'SORT_CODE' INTEGER);"); // 3: sortCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AREA_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AreaInfo entity) {
        // The statement is reused across entities, so its bindings are cleared first; otherwise a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindLong(1, areaId);
        }
 
        Long parentID = entity.getParentID();
        if (parentID != null) {
            stmt.bindLong(2, parentID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer sortCode = entity.getSortCode();
        if (sortCode != null) {
            // The Integer sort code is widened to long for binding, since SQLite stores both as
            // INTEGER.
            stmt.bindLong(4, sortCode);
        }
    }

    @Override
    protected void attachEntity(AreaInfo entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, the session is set so getSubGroup can query
        // child areas.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AreaInfo readEntity(Cursor cursor, int offset) {
        AreaInfo entity = new AreaInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // areaId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // sortCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AreaInfo entity, int offset) {
        entity.setAreaId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSortCode(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(AreaInfo entity, long rowId) {
        // AREA_ID is an INTEGER PRIMARY KEY and so is SQLite's rowid; an area inserted with a null
        // id takes the id SQLite picked, for example 8 when 7 was the largest.
        entity.setAreaId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AreaInfo entity) {
        if(entity != null) {
            return entity.getAreaId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
