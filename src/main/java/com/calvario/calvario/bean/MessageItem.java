/*
 * Holds one chat message: IDs, sender and receiver uins, state and type codes, media status flags,
 * payload string, push title and content, version, device, timestamps and sender name. Fields are
 * set and read only through plain accessors. compareTo sorts messages by update time, newest
 * first.
 */
package com.calvario.calvario.bean;

import android.graphics.Bitmap;

public class MessageItem implements Comparable<MessageItem> {
    /**
     * Values for mMsgType; setMsgType stores any int without checking it against these.
     */
    public final static int MSG_TYPE_P2P = 1;
    public final static int MSG_TYPE_GROUP = 2;

    public final static int MSG_TYPE_PORTFOLIO = 3;

    /**
     * Values for mDataType; the system type sits at 1000, apart from the small sequential codes.
     */
    public final static int DATA_TYPE_NORMAL = 1;
    public final static int DATA_TYPE_RE_POS = 2;
    public final static int DATA_TYPE_FOLLOW_PORTFOLIO = 3;


    public final static int DATA_TYPE_SYSTEM = 1000;

    public MessageItem() {
    }

    public MessageItem(String name, long date, String message, Bitmap headImg,
                       boolean isSend) {

    }

    private long mMsgID;
    private long mSenderUin;
    private long mReceiverUin;
    private int mMsgState;
    private int mMsgType;
    private int mImgStatus;
    private int mVoiceStatus;
    private int mDelFlag;
    private String mData;
    private String mPushContent;
    private String mPushTitle;
    private int mVersion;
    private String mDevice;
    private long mCreateTime;
    private long mUpdateTime;
    private int mDataType;
    private int mMsgTypeID;

    private String mSenderName;



    /**
     * Compares the other item's time against this one, which reverses the natural order: update
     * times 200 and 100 sort with 200 first. Long.compare avoids the overflow that subtracting
     * longs could give. Equal times compare as 0, and a stable sort such as Collections.sort keeps
     * those items in their input order.
     */
    public int compareTo(MessageItem another) {
        return Long.compare(another.mUpdateTime, mUpdateTime);
    }

    public long getMsgID() {
        return mMsgID;
    }

    public void setMsgID(long msgID) {
        this.mMsgID = msgID;
    }

    public long getSenderUin() {
        return mSenderUin;
    }

    public void setSenderUin(long senderUin) {
        this.mSenderUin = senderUin;
    }

    public long getReceiverUin() {
        return mReceiverUin;
    }

    public void setReceiverUin(long receiverUin) {
        this.mReceiverUin = receiverUin;
    }
    
	public int getMsgType() {
		return mMsgType;
	}

	public void setMsgType(int mMsgType) {
		this.mMsgType = mMsgType;
	}

	public int getMsgState() {
		return mMsgState;
	}

	public void setMsgState(int mMsgState) {
		this.mMsgState = mMsgState;
	}

	
    /**
     * mData holds the payload string exactly as passed to setData.
     */
    public String getData() {
        return mData;
    }

    public void setData(String txt) {

        mData = txt;
    }

    public int getVoiceStatus() {
        return mVoiceStatus;
    }

    public void setVoiceStatus(int mVoiceStatus) {
        this.mVoiceStatus = mVoiceStatus;
    }

    public int getImgStatus() {
        return mImgStatus;
    }

    public void setImgStatus(int mImgStatus) {
        this.mImgStatus = mImgStatus;
    }

    public int getDelFlag() {
        return mDelFlag;
    }

    public void setDelFlag(int mDelFlag) {
        this.mDelFlag = mDelFlag;
    }

    public String getPushContent() {
        return mPushContent;
    }

    public void setPushContent(String pushContent) {
        this.mPushContent = pushContent;
    }

    public String getPushTitle() {
        return mPushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.mPushTitle = pushTitle;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    public String getDevice() {
        return mDevice;
    }

    public void setDevice(String mDevice) {
        this.mDevice = mDevice;
    }

    /**
     * Creation time is kept separately and plays no part in ordering.
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    /**
     * mUpdateTime alone decides the order in compareTo. Changing it after a list is sorted does
     * not reorder that list.
     */
    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    public int getMsgTypeID() {
        return mMsgTypeID;
    }

    public void setMsgTypeID(int mMsgTypeID) {
        this.mMsgTypeID = mMsgTypeID;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String mSenderName) {
        this.mSenderName = mSenderName;
    }

}
