package com.calvario.calvario.bean;

import android.location.Location;

/**
 * A member as the app shows it. Sex is "1" for male and "2" for female.
 */
public class User {
    private String mUin = "";
    private String mMemberName;
    private String mName;
    private String mSex;
    private String mHeadImgUrl;
    private int mIntegral;
    private String mBirthday;
    private Location mLocation;
    private boolean mIsUploadLocation = false;

    public String getUin() {
        return mUin;
    }

    public void setUin(String uin) {
        this.mUin = uin;
    }

    public String getMemberName() {
        return mMemberName;
    }

    public void setMemberName(String memberName) {
        this.mMemberName = memberName;
    }

    /**
     * The nickname.
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        this.mSex = sex;
    }

    public String getSexString() {
        return "2".equals(mSex) ? "女" : "男";
    }

    public String getHeadImgUrl() {
        return mHeadImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.mHeadImgUrl = headImgUrl;
    }

    public int getIntegral() {
        return mIntegral;
    }

    public void setIntegral(int integral) {
        this.mIntegral = integral;
    }

    public String getIntegralFormat() {
        return "积分：" + mIntegral;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public Location getLocation() {
        return mLocation;
    }

    public boolean getIsUploadLocation() {
        return mIsUploadLocation;
    }

    public void setIsUploadLocation(boolean isUploadLocation) {
        this.mIsUploadLocation = isUploadLocation;
    }
}
