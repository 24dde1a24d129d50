package com.calvario.calvario;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity handled by AreaInfoDao: one delivery area, keyed by its area id. Top-level areas have
 * parent id 0.
 */
public class AreaInfo {

    private Long areaId;
    private Long parentID;
    private String name;
    private Integer sortCode;

    /** Set when the entity is loaded or stored through a DAO; getSubGroup needs it. */
    private transient DaoSession daoSession;

    public AreaInfo() {
    }

    public AreaInfo(Long areaId, Long parentID, String name, Integer sortCode) {
        this.areaId = areaId;
        this.parentID = parentID;
        this.name = name;
        this.sortCode = sortCode;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getParentID() {
        return parentID;
    }

    public void setParentID(Long parentID) {
        this.parentID = parentID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSortCode() {
        return sortCode;
    }

    public void setSortCode(Integer sortCode) {
        this.sortCode = sortCode;
    }

    /**
     * The stored areas whose parent is this one, in sort order; empty for an entity that no DAO
     * has seen.
     */
    public List<AreaInfo> getSubGroup() {
        if (daoSession == null || areaId == null) {
            return new ArrayList<AreaInfo>();
        }
        return daoSession.getAreaInfoDao().queryBuilder()
                .where(AreaInfoDao.Properties.ParentID.eq(areaId))
                .orderAsc(AreaInfoDao.Properties.SortCode).list();
    }
}
