package com.calvario.calvario;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity handled by ProductTypeDao: one product category, keyed by its catalog id. Top-level
 * categories have parent id 0.
 */
public class ProductType {

    private Long catalogID;
    private long parentID;
    private String name;
    private String iconPath;
    private String description;
    private Integer sortCode;

    /** Set when the entity is loaded or stored through a DAO; getSubGroup needs it. */
    private transient DaoSession daoSession;

    public ProductType() {
    }

    public ProductType(Long catalogID, long parentID, String name, String iconPath, String description, Integer sortCode) {
        this.catalogID = catalogID;
        this.parentID = parentID;
        this.name = name;
        this.iconPath = iconPath;
        this.description = description;
        this.sortCode = sortCode;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(Long catalogID) {
        this.catalogID = catalogID;
    }

    public long getParentID() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSortCode() {
        return sortCode;
    }

    public void setSortCode(Integer sortCode) {
        this.sortCode = sortCode;
    }

    /**
     * The stored categories whose parent is this one, in sort order; empty for an entity that no
     * DAO has seen.
     */
    public List<ProductType> getSubGroup() {
        if (daoSession == null || catalogID == null) {
            return new ArrayList<ProductType>();
        }
        return daoSession.getProductTypeDao().queryBuilder()
                .where(ProductTypeDao.Properties.ParentID.eq(catalogID))
                .orderAsc(ProductTypeDao.Properties.SortCode).list();
    }
}
