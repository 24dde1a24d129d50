package com.calvario.calvario;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity handled by ShopTypeDao: one shop category, keyed by its type id. Top-level types have
 * parent id 0.
 */
public class ShopType {

    private Long typeID;
    private Long parentID;
    private String name;
    private String iconPath;
    private String iconBigPath;
    private Integer sortCode;
    /**
     * Drawable shown while the icon loads; null for none.
     */
    private Integer defaultResIcon;

    /** Set when the entity is loaded or stored through a DAO; getSubGroup needs it. */
    private transient DaoSession daoSession;

    public ShopType() {
    }

    public ShopType(Long typeID) {
        this.typeID = typeID;
    }

    public ShopType(Long typeID, Long parentID, String name, String iconPath, String iconBigPath, Integer sortCode, Integer defaultResIcon) {
        this.typeID = typeID;
        this.parentID = parentID;
        this.name = name;
        this.iconPath = iconPath;
        this.iconBigPath = iconBigPath;
        this.sortCode = sortCode;
        this.defaultResIcon = defaultResIcon;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getTypeID() {
        return typeID;
    }

    public void setTypeID(Long typeID) {
        this.typeID = typeID;
    }

    public void setTypeID(long typeID) {
        this.typeID = typeID;
    }

    public Long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconBigPath() {
        return iconBigPath;
    }

    public void setIconBigPath(String iconBigPath) {
        this.iconBigPath = iconBigPath;
    }

    public Integer getSortCode() {
        return sortCode;
    }

    public void setSortCode(Integer sortCode) {
        this.sortCode = sortCode;
    }

    public Integer getDefaultResIcon() {
        return defaultResIcon;
    }

    public void setDefaultResIcon(Integer defaultResIcon) {
        this.defaultResIcon = defaultResIcon;
    }

    /**
     * The stored types whose parent is this one, in sort order; empty for an entity that no DAO
     * has seen.
     */
    public List<ShopType> getSubGroup() {
        if (daoSession == null || typeID == null) {
            return new ArrayList<ShopType>();
        }
        return daoSession.getShopTypeDao().queryBuilder()
                .where(ShopTypeDao.Properties.ParentID.eq(typeID))
                .orderAsc(ShopTypeDao.Properties.SortCode).list();
    }
}
