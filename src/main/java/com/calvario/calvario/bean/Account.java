/*
 * Extends User with a session ID and fills it from server JSON. resolveJsonObject copies the
 * fields of a "MemberData" object into an existing Account. saveAccountToSetting then stores the
 * session ID and uin in Setting and saves the whole record through UserDB.
 */
package com.calvario.calvario.bean;

import android.content.Context;

import com.calvario.calvario.db.user.UserDB;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.Setting;

import org.json.JSONObject;

public class Account extends User {
    private static final String TAG = "Account";
    private String mSessionID = "";

    public Account() {
    }

    public String getSessionID() {
        return mSessionID;
    }

    public void setSessionID(String mSessionID) {
        this.mSessionID = mSessionID;
    }


    /**
     * A missing or non-object "MemberData" throws before any setter runs, so the account keeps its
     * old values and only a stack trace is printed. Missing inner keys give "" from optString or 0
     * from optInt.
     */
    public static void resolveJsonObject(Account account, JSONObject jsonObject) {
        try {
            JSONObject memberObject = jsonObject.getJSONObject("MemberData");
            account.setUin(memberObject.optString("MemberID"));
            account.setMemberName(memberObject.optString("MemberName"));
            account.setName(memberObject.optString("NickName"));
            account.setSessionID(memberObject.optString("SessionID"));
            account.setSex(memberObject.optString("MemberSex"));
            account.setHeadImgUrl(memberObject.optString("MemberHeader"));
            account.setIntegral(memberObject.optInt("MemberIntegral"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveAccountToSetting(Context context, String loginMode) {

        Setting setting = new Setting(context);
        setting.setSessionId(this.getSessionID());
        setting.setUin(this.getUin());
        QLog.i(TAG, "uin:" + this.getUin());

        UserDB table = new UserDB(context);
        table.saveUserInfo(this);
    }


}
