/*
 * Represents one row of a recent-items list: a type code, a uin and group uin, a title, display
 * text, a count of new items and a time. compareTo orders rows by time, newest first.
 */
package com.calvario.calvario.bean;

import android.content.Context;

public class RecentItem implements Comparable<RecentItem> {
    public final static int TYPE_QINIU_ANNOUNCEMENT_UIN = -3;
    public final static int TYPE_STOCK_FRIEND_INFO_UIN = -2;
    public final static int TYPE_STOCK_FAVORITE_NEWS_UIN = -1;
    public final static int TYPE_INVESTMENT_NEWS_UIN = -4;


    /**
     * Codes for mType; the constructor and setType store any int without checking it against
     * these.
     */
    public final static int TYPE_FRIENDS_ZONE = 2;                      // 亲友圈
    public final static int TYPE_STOCK_FAVORITE_NEWS = 3;       // 自选股新闻
    public final static int TYPE_STOCK_FRIEND_INFO = 4;          // 好友动态信息
    public final static int TYPE_QINIU_ANNOUNCEMENT = 5;       // 其球公告
    public final static int TYPE_INVESTMENT_NEWS = 6;            // 投资动态
    public final static int TYPE_PERSONAL = 7;                          // 私聊
    public final static int TYPE_STOCK_TROOP = 8;                       // 股票群聊
    public final static int TYPE_STOCK_PORTFOLIO = 9;           // 股票组合
    public final static int TYPE_MY_STOCK_PORTFOLIO = 10;       // 我的股票组合


    private static final String TAG = "RecentItem";
    private int mType;
    private long mUin;
    private String mGroupUin;
    private String mTitle;
    private String mDisplayInfo;
    /**
     * Count of new entries for the row, stored as given; nothing here clamps it at zero.
     */
    private int mNewNum;
    private long mTime;

    /**
     * Starts with uin 0 and an empty group uin rather than null, so getGroupUin returns non-null
     * until it is set otherwise. The other strings stay null.
     */
    public RecentItem() {
        this.mUin = 0;
        this.mGroupUin = "";
    }

    /**
     * Stores every argument as given, with no null or range checks; content becomes the display
     * info.
     */
    public RecentItem(int type, long uin, String groupUin, String title, String content, int newNum, long time) {
        this.mType = type;
        this.mUin = uin;
        this.mGroupUin = groupUin;
        this.mTitle = title;
        this.mDisplayInfo = content;
        this.mNewNum = newNum;
        this.mTime = time;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public long getUin() {
        return mUin;
    }

    public void setUin(long uin) {
        this.mUin = uin;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDisplayInfo() {
        return mDisplayInfo;
    }

    public void setDisplayInfo(String content) {
        this.mDisplayInfo = content;
    }

    public int getNewNum() {
        return mNewNum;
    }

    public void setNewNum(int newNum) {
        this.mNewNum = newNum;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }


    public String getGroupUin() {
        return mGroupUin;
    }

    public void setGroupUin(String groupUin) {
        this.mGroupUin = groupUin;
    }



    public static String convertDisplayInfoByType(Context context, String displayInfo, int type) {
        String display = "";

        return display;
    }

    /**
     * Reversed comparison of mTime: times 500 and 300 sort with 500 first. Equal times give 0, and
     * Long.compare avoids the overflow of subtracting longs.
     */
    @Override
    public int compareTo(RecentItem recentItem) {

        return Long.compare(recentItem.mTime, mTime);
    }


}
