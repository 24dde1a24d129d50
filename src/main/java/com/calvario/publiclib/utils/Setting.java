/*
 * Reads and writes the app's stored settings as typed keys in one private SharedPreferences file:
 * the login uin and session id, account details, bind flags and update-check state. Every instance
 * opens the file by the same name through the application context, so instances made anywhere see
 * the same values. Setters write with apply. String setters store null as "", so a getter cannot
 * tell an unset key from a cleared one.
 */
package com.calvario.publiclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in one SharedPreferences file. String getters give "" when unset.
 */
public class Setting {
    /**
     * The file name on disk; changing it would start from an empty store, and every getter would
     * fall back to its default.
     */
    private static final String PREFS_NAME = "calvario_setting";

    /**
     * These strings are the names values are stored under; renaming one makes its getter return
     * the default for data saved under the old name.
     */
    private static final String KEY_UIN = "uin";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_ACCOUNT_SEX = "account_sex";
    private static final String KEY_PHONE_NUM = "phone_num";
    private static final String KEY_BIND_PHONE = "bind_phone";
    private static final String KEY_BIND_QQ = "bind_qq";
    private static final String KEY_BIND_WEIBO = "bind_weibo";
    private static final String KEY_LAST_CHECK_VERSION = "last_check_version";
    private static final String KEY_IGNORE_VERSION = "ignore_version";
    private static final String KEY_UPDATE_SUMMARY = "update_summary";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_FORCE_UPDATE = "force_update";
    private static final String KEY_UPDATE_DOWNLOAD_VERSION = "update_download_version";
    private static final String KEY_UPDATE_DOWNLOAD_STATUS = "update_download_status";
    private static final String KEY_UPDATE_DOWNLOAD_PATH = "update_download_path";

    /**
     * Set once in the constructor and used by every getter and setter.
     */
    private final SharedPreferences mPrefs;

    public Setting(Context context) {
        // The application context keeps a long-lived Setting from holding an Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // Defaults to "". This class's string setters never store null, so a key written through
        // this class never reads back as null.
        return mPrefs.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a read straight
        // after a set sees the new value.
        mPrefs.edit().putString(key, value == null ? "" : value).apply();
    }

    private void putBoolean(String key, boolean value) {
        // Same write path as putString, for the boolean keys.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Utils.getAccountUin reads this value, and "" there means nobody is logged in.
     */
    public String getUin() {
        return getString(KEY_UIN);
    }

    public void setUin(String uin) {
        putString(KEY_UIN, uin);
    }

    public String getSessionId() {
        return getString(KEY_SESSION_ID);
    }

    public void setSessionId(String sessionId) {
        putString(KEY_SESSION_ID, sessionId);
    }

    public String getAccountName() {
        return getString(KEY_ACCOUNT_NAME);
    }

    public String getAccountSex() {
        return getString(KEY_ACCOUNT_SEX);
    }

    public String getPhoneNum() {
        return getString(KEY_PHONE_NUM);
    }

    public void savePhoneNum(String phone) {
        putString(KEY_PHONE_NUM, phone);
    }

    public void saveIsBindPhone(boolean isBind) {
        putBoolean(KEY_BIND_PHONE, isBind);
    }

    public void saveIsBindQQ(boolean isBind) {
        putBoolean(KEY_BIND_QQ, isBind);
    }

    public void saveIsBindWeiBo(boolean isBind) {
        putBoolean(KEY_BIND_WEIBO, isBind);
    }

    public String getLastCheckVersion() {
        return getString(KEY_LAST_CHECK_VERSION);
    }

    public void setLastCheckVersion(String version) {
        putString(KEY_LAST_CHECK_VERSION, version);
    }

    public String getIgnoreVersion() {
        return getString(KEY_IGNORE_VERSION);
    }

    public void setIgnoreVersion(String version) {
        putString(KEY_IGNORE_VERSION, version);
    }

    public String getUpdateSummary() {
        return getString(KEY_UPDATE_SUMMARY);
    }

    public void setUpdateSummary(String summary) {
        putString(KEY_UPDATE_SUMMARY, summary);
    }

    public String getDownloadUrl() {
        return getString(KEY_DOWNLOAD_URL);
    }

    public void setDownloadUrl(String url) {
        putString(KEY_DOWNLOAD_URL, url);
    }

    public boolean getForceUpdate() {
        // False when the key was never written.
        return mPrefs.getBoolean(KEY_FORCE_UPDATE, false);
    }

    public void setForceUpdate(boolean force) {
        putBoolean(KEY_FORCE_UPDATE, force);
    }

    public String getUpdateDownloadVersion() {
        return getString(KEY_UPDATE_DOWNLOAD_VERSION);
    }

    public void setUpdateDownloadVersion(String version) {
        putString(KEY_UPDATE_DOWNLOAD_VERSION, version);
    }

    public int getUpdateDownloadStatus() {
        // 0 when the key was never written; this class gives the stored numbers no meaning.
        return mPrefs.getInt(KEY_UPDATE_DOWNLOAD_STATUS, 0);
    }

    public void setUpdateDownloadStatus(int status) {
        // Written inline because there is no int helper; it still goes through apply like the
        // others.
        mPrefs.edit().putInt(KEY_UPDATE_DOWNLOAD_STATUS, status).apply();
    }

    public String getUpdateDownloadPath() {
        return getString(KEY_UPDATE_DOWNLOAD_PATH);
    }

    public void setUpdateDownloadPath(String path) {
        putString(KEY_UPDATE_DOWNLOAD_PATH, path);
    }
}
