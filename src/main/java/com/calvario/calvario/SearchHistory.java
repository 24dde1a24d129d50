/*
 * One stored search keyword, with how often it was searched and two timestamps. It keeps no DAO
 * session, so it offers no related-row queries.
 */
package com.calvario.calvario;

/**
 * Entity handled by SearchHistoryDao: one searched keyword.
 */
public class SearchHistory {

    /**
     * This stays null until the entity is inserted; the DAO then writes back the generated key.
     */
    private Long id;
    private String keyWord;
    /**
     * A new row stands for its first search.
     */
    private int searchCount = 1;
    private Long createTime;
    private Long updateTime;

    public SearchHistory() {
    }

    /**
     * SearchHistoryDao.readEntity uses this to rebuild a row; unlike the no-argument constructor
     * it does not default searchCount to 1, so the stored count is kept.
     */
    public SearchHistory(Long id, String keyWord, int searchCount, Long createTime, Long updateTime) {
        this.id = id;
        this.keyWord = keyWord;
        this.searchCount = searchCount;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
