package com.calvario.calvario.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.ui.EntryActivity;
import com.calvario.publiclib.utils.Setting;
import com.calvario.publiclib.utils.Utils;

public class UserUtils {

    /**
     * True when a member is logged in; otherwise opens the login screen and answers false.
     */
    public static boolean checkLogin(Context context) {
        if (!TextUtils.isEmpty(Utils.getAccountUin(context))) {
            return true;
        }
        context.startActivity(new Intent(context, EntryActivity.class));
        return false;
    }

    /**
     * Forgets the logged-in member.
     */
    public static void clearUserLoginInfo(Context context) {
        Setting setting = new Setting(context);
        setting.setUin("");
        setting.setSessionId("");
        LoginClient.getInstance(context).clearAccountInfo();
    }
}
