/*
 * Holds one product as a plain data object of 31 fields, each with a getter and setter, plus three
 * constructors. DaoSession registers this class as the entity of ProductDao. No method checks its
 * input, so every value, null included, is stored exactly as given.
 */
package com.calvario.calvario;

public class Product {

    /**
     * Boxed, so it can be null; the no-argument constructor leaves it null, unlike productID
     * beside it.
     */
    private Long id;
    /**
     * The only primitive field: it can never be null and reads as 0 until set, e.g. new Product()
     * and new Product(5L) both give getProductID() == 0.
     */
    private long productID;
    private String name;
    private String alias;
    private Long catalogID;
    /**
     * Boolean flags here are boxed, so null is distinct from false; writing if
     * (p.getIsSalesPromotion()) throws NullPointerException when it is null, while
     * Boolean.TRUE.equals(...) reads null as false.
     */
    private Boolean isSalesPromotion;
    /**
     * Prices are float, so a value such as 0.1 is held only approximately and sums of many prices
     * can drift by small fractions.
     */
    private Float marketPrice;
    private Float price;
    private Boolean isScoreProduct;
    /**
     * Score fields are boxed Integer; arithmetic such as restoreScore + dealScore unboxes both and
     * throws if either is null.
     */
    private Integer restoreScore;
    private Integer dealScore;
    private Boolean isNeedInventory;
    private Integer inventory;
    private Boolean isStick;
    private Boolean isPopular;
    private Boolean isRecommend;
    private Boolean isCanComment;
    private Integer sortCode;
    private Integer seeCount;
    private Long publishTime;
    private String summary;
    private String description;
    private String iconPath;
    /**
     * A single String for the pictures; this class neither splits nor parses it.
     */
    private String picturePaths;
    private Long unitID;
    private String unitName;
    private Long shopID;
    private String shopName;
    private String shopIcon;
    /**
     * Area IDs and names are two separate Strings; nothing here keeps them in step, so setting one
     * leaves the other unchanged.
     */
    private String expressAreaIDs;
    private String expressAreaNames;

    public Product() {
    }

    /**
     * Sets only id; every other reference field stays null and productID stays 0.
     */
    public Product(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in field order. Neighbours share types (marketPrice and price are
     * both Float; restoreScore and dealScore, or shopName and shopIcon, are alike), so swapping
     * them still compiles and silently stores values in the wrong fields. productID is a primitive
     * long, so passing a null Long there throws NullPointerException on unboxing.
     */
    public Product(Long id, long productID, String name, String alias, Long catalogID, Boolean isSalesPromotion, Float marketPrice, Float price, Boolean isScoreProduct, Integer restoreScore, Integer dealScore, Boolean isNeedInventory, Integer inventory, Boolean isStick, Boolean isPopular, Boolean isRecommend, Boolean isCanComment, Integer sortCode, Integer seeCount, Long publishTime, String summary, String description, String iconPath, String picturePaths, Long unitID, String unitName, Long shopID, String shopName, String shopIcon, String expressAreaIDs, String expressAreaNames) {
        this.id = id;
        this.productID = productID;
        this.name = name;
        this.alias = alias;
        this.catalogID = catalogID;
        this.isSalesPromotion = isSalesPromotion;
        this.marketPrice = marketPrice;
        this.price = price;
        this.isScoreProduct = isScoreProduct;
        this.restoreScore = restoreScore;
        this.dealScore = dealScore;
        this.isNeedInventory = isNeedInventory;
        this.inventory = inventory;
        this.isStick = isStick;
        this.isPopular = isPopular;
        this.isRecommend = isRecommend;
        this.isCanComment = isCanComment;
        this.sortCode = sortCode;
        this.seeCount = seeCount;
        this.publishTime = publishTime;
        this.summary = summary;
        this.description = description;
        this.iconPath = iconPath;
        this.picturePaths = picturePaths;
        this.unitID = unitID;
        this.unitName = unitName;
        this.shopID = shopID;
        this.shopName = shopName;
        this.shopIcon = shopIcon;
        this.expressAreaIDs = expressAreaIDs;
        this.expressAreaNames = expressAreaNames;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProductID() {
        return productID;
    }

    /**
     * Takes a primitive, so a null Long argument fails on unboxing before this body runs.
     */
    public void setProductID(long productID) {
        this.productID = productID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Long getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(Long catalogID) {
        this.catalogID = catalogID;
    }

    public Boolean getIsSalesPromotion() {
        return isSalesPromotion;
    }

    public void setIsSalesPromotion(Boolean isSalesPromotion) {
        this.isSalesPromotion = isSalesPromotion;
    }

    public Float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Boolean getIsScoreProduct() {
        return isScoreProduct;
    }

    public void setIsScoreProduct(Boolean isScoreProduct) {
        this.isScoreProduct = isScoreProduct;
    }

    public Integer getRestoreScore() {
        return restoreScore;
    }

    public void setRestoreScore(Integer restoreScore) {
        this.restoreScore = restoreScore;
    }

    public Integer getDealScore() {
        return dealScore;
    }

    public void setDealScore(Integer dealScore) {
        this.dealScore = dealScore;
    }

    public Boolean getIsNeedInventory() {
        return isNeedInventory;
    }

    public void setIsNeedInventory(Boolean isNeedInventory) {
        this.isNeedInventory = isNeedInventory;
    }

    /**
     * Returns the stored count as is; nothing here ties it to isNeedInventory or keeps it
     * non-negative.
     */
    public Integer getInventory() {
        return inventory;
    }

    public void setInventory(Integer inventory) {
        this.inventory = inventory;
    }

    public Boolean getIsStick() {
        return isStick;
    }

    public void setIsStick(Boolean isStick) {
        this.isStick = isStick;
    }

    public Boolean getIsPopular() {
        return isPopular;
    }

    public void setIsPopular(Boolean isPopular) {
        this.isPopular = isPopular;
    }

    public Boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public Boolean getIsCanComment() {
        return isCanComment;
    }

    public void setIsCanComment(Boolean isCanComment) {
        this.isCanComment = isCanComment;
    }

    public Integer getSortCode() {
        return sortCode;
    }

    public void setSortCode(Integer sortCode) {
        this.sortCode = sortCode;
    }

    /**
     * Plain getter; an increment like setSeeCount(getSeeCount() + 1) throws when the count was
     * never set and is still null.
     */
    public Integer getSeeCount() {
        return seeCount;
    }

    public void setSeeCount(Integer seeCount) {
        this.seeCount = seeCount;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Returns the raw string given to setPicturePaths or the constructor, possibly null.
     */
    public String getPicturePaths() {
        return picturePaths;
    }

    public void setPicturePaths(String picturePaths) {
        this.picturePaths = picturePaths;
    }

    public Long getUnitID() {
        return unitID;
    }

    public void setUnitID(Long unitID) {
        this.unitID = unitID;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * shopID, shopName and shopIcon are set independently; changing shopID does not refresh the
     * other two.
     */
    public Long getShopID() {
        return shopID;
    }

    public void setShopID(Long shopID) {
        this.shopID = shopID;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getExpressAreaIDs() {
        return expressAreaIDs;
    }

    public void setExpressAreaIDs(String expressAreaIDs) {
        this.expressAreaIDs = expressAreaIDs;
    }

    public String getExpressAreaNames() {
        return expressAreaNames;
    }

    /**
     * Stores the value with no check against expressAreaIDs; keeping the two values aligned is
     * left to the caller.
     */
    public void setExpressAreaNames(String expressAreaNames) {
        this.expressAreaNames = expressAreaNames;
    }

}
