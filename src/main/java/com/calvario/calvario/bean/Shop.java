package com.calvario.calvario.bean;

import java.io.Serializable;

/**
 * A shop as the server describes it.
 */
public class Shop implements Serializable {
    private long mShopID;
    private String mName;
    private String mIconPath;
    private String mAddress;
    private String mPhone;
    private String mDescription;
    /**
     * Metres from the point the list was asked for.
     */
    private double mDistance;
    private double mLatitude;
    private double mLongitude;
    private String mPicturePaths;
    private String mExpressAreaIDs;
    private String mExpressAreaNames;

    public long getShopID() {
        return mShopID;
    }

    public void setShopID(long shopID) {
        this.mShopID = shopID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String iconPath) {
        this.mIconPath = iconPath;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public String getPicturePaths() {
        return mPicturePaths;
    }

    public void setPicturePaths(String picturePaths) {
        this.mPicturePaths = picturePaths;
    }

    public String getExpressAreaIDs() {
        return mExpressAreaIDs;
    }

    public void setExpressAreaIDs(String expressAreaIDs) {
        this.mExpressAreaIDs = expressAreaIDs;
    }

    public String getExpressAreaNames() {
        return mExpressAreaNames;
    }

    public void setExpressAreaNames(String expressAreaNames) {
        this.mExpressAreaNames = expressAreaNames;
    }
}
