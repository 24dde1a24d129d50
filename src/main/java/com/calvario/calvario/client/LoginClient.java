/*
 * Handles account actions against the server: login, verification codes, password reset,
 * registration (plain or with a partner openID), profile read and edit, avatar upload, location
 * upload and partner binding. Each method builds a string parameter map in the shared param field
 * and passes it with an endpoint URL to UniversalRequest or StringPostRequest. Requests that must
 * work before a session exists go through requestUrlWithoutSessionId. Only login and location
 * upload process the response here, updating the in-memory Account held in mAccount; the rest hand
 * the result straight to the caller's listener. Passwords are MD5-hashed before sending, except in
 * requestLoginWithMd5, which expects an already hashed value.
 */
package com.calvario.calvario.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvario.calvario.R;
import com.calvario.calvario.bean.Account;
import com.calvario.calvario.ui.pay.Base64;
import com.calvario.calvario.utils.UserUtils;
import com.calvario.publiclib.utils.Encrypt;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.UrlConstants;
import com.calvario.publiclib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClient {

    private static final String TAG = "Client.Login";

    private Context mContext;

    private LoginClient(Context context) {
        mContext = context;
    }

    private static LoginClient mInstance = null;

    /**
     * Lazily creates the one instance; later calls ignore their context argument.
     */
    public static LoginClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginClient(context);
        }
        return mInstance;
    }

    /**
     * Replaced by every request method and kept after the call, so it only ever holds the most
     * recent request's parameters.
     */
    private HashMap<String, String> param;

    /**
     * Replaces the account with an empty one rather than null, so getAccountInfo and
     * requestLocation see a usable object with no location.
     */
    public void clearAccountInfo() {
        mAccount = new Account();
    }

    private Account mAccount;

    public Account getAccountInfo() {
        if (mAccount == null) {
            mAccount = new Account();
        }
        return mAccount;
    }

    /**
     * Sends the mobile number and the given hash without hashing again. doRequest is the entry
     * point for a plain password.
     */
    public void requestLoginWithMd5(String username, String md5Pwd, final OnRequestListener requestListener) {
        String url_str = String.format("%s/CheckUserLogin?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("mobile", username);
        param.put("pwd", md5Pwd);

        UniversalRequest.addClientType(param);

        UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, new OnRequestListener() {

            @Override
            public void onError(int errorcode, String errorinfo) {
                requestListener.onError(errorcode, errorinfo);
            }

            @Override
            public void onDataFinish(Object data) {

                QLog.i(TAG, "requestLoginWithMd5 data:" + data);
                JSONObject json_result = (JSONObject) data;

                try {
                    // Code 1 means success. Any other code is shown to the user through
                    // showUrlErrorCode and reported to the caller as error 5002, with the whole
                    // response text as the info.
                    int errorCode = json_result.getInt("Code");

                    if (errorCode == 1) {
                        // A fresh Account is filled from "Data" and saved to settings before the
                        // listener runs, so the listener can read it through getAccountInfo.
                        mAccount = new Account();
                        JSONObject jsonObj = json_result.optJSONObject("Data");
                        Account.resolveJsonObject(mAccount, jsonObj);
                        mAccount.saveAccountToSetting(mContext, "1");
                        if (requestListener != null) {
                            requestListener.onDataFinish(mAccount);
                        }
                    } else {
                        QLog.e(TAG, "Login Error:" + json_result);
                        UrlConstants.showUrlErrorCode(mContext, errorCode, json_result.getString("msg"));
                        if (requestListener != null) {
                            requestListener.onError(5002, json_result.toString());
                        }
                    }
                } catch (JSONException e) {
                    // A missing "Code", or a missing "msg" on a failed login, lands here. The
                    // caller gets 5001 and a server-busy toast is shown.
                    e.printStackTrace();
                    if (requestListener != null) {
                        requestListener.onError(5001, e.toString());
                    }
                    QToast.show(mContext, R.string.network_server_busy, Toast.LENGTH_SHORT);
                }

            }
        });

    }

    //原文密码请用这个函数
    public void doRequest(String username, String pwd, final OnRequestListener requestListener) {
        // Hashes the plain password with MD5, then behaves exactly like requestLoginWithMd5.
        String md5Pwd = Encrypt.md5(pwd);
        requestLoginWithMd5(username, md5Pwd, requestListener);
    }

    //请求验证码
    public void requestGetCode(String mobile, final OnRequestListener requestListener) {
        String url_str = String.format("%s/GetMobileValidateCode?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("mobile", mobile);
        UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, requestListener);
    }

    public void requestCheckCode(String mobile, String random, final OnRequestListener requestListener) {
        String url_str = String.format("%s/QiNiuApp/core/random.checkRandom.do?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("random", random);
        UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, requestListener);
    }

    //请求修改密码
    public void requestChangePwd(String mobile, String pwd, String random, final OnRequestListener requestListener) {
        // The new password is hashed the same way doRequest hashes a login password, so both send
        // the same value for the same text.
        String md5Pwd = Encrypt.md5(pwd);
        String url_str = String.format("%s/ResetPassWord?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("pwd", md5Pwd);
        param.put("random", random);
        UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, requestListener);
    }

    //请求用户名和用户头像
    public void requestUserNameAndHeadImg(OnRequestListener requestListener) {
        QLog.i(TAG, "requestUserName");
        // Fetches the current member's own fields by passing their uin to the general lookup
        // below.
        String uin = Utils.getAccountUin(mContext);
        requestOtherUserNameAndHeadImg(uin, requestListener);
    }

    /**
     * 根据用户uin获取其他用户的信息
     *
     * @param fuin       其他用户的uin
     * @param reqRespone 请求响应
     */
    public void requestOtherUserNameAndHeadImg(String fuin, OnRequestListener reqRespone) {
        String url_str = String.format("%s/QiNiuApp/core/user.getOtherUserFields.do?", UrlConstants.RequsetBaseURLString);
        // Asks for four fields in one comma-separated value: "name,headUrl,sex,level".
        String fields = String.format("%s,%s,%s,%s", "name", "headUrl", "sex", "level");
        param = new HashMap<>();
        param.put("fuin", fuin);
        param.put("fields", fields);
        UniversalRequest.requestUrl(mContext, url_str, param, reqRespone);
    }

    //请求个人信息
    public void requestInfo(OnRequestListener requestListener) {
        String url_str = String.format("%s/GetMemberProfile?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("MemberID", Utils.getAccountUin(mContext));
        UniversalRequest.requestUrl(mContext, url_str, param, requestListener);
    }

    //修改性别昵称
    public void requestEdit(String name, String gender, OnRequestListener requestListener) {
        String escapeNickname = UniversalRequest.chineseEncode(name);

        String url_str = String.format("%s/SaveMemberProfile?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        try {
            // Empty values are left out of MemberData, so only the changed fields are sent. With
            // both empty, the server receives "{}".
            if (!TextUtils.isEmpty(escapeNickname)) {
                jsonObject.put("NickName", escapeNickname);
            }
            if (!TextUtils.isEmpty(gender)) {
                jsonObject.put("MemberSex", gender);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        param.put("MemberID", Utils.getAccountUin(mContext));
        param.put("MemberData", jsonObject.toString());
        UniversalRequest.requestUrl(mContext, url_str, param, requestListener);
    }

    //上传用户位置信息
    public Boolean requestLocation() {
        // Returns false when there is no account or location. Returns true when the location was
        // already uploaded. Otherwise it starts a background upload and returns true before that
        // upload finishes; the callbacks then record the outcome in the uploaded flag.
        Boolean result = false;
        if (mAccount == null || mAccount.getLocation() == null) {
            result = false;
        } else if (mAccount.getIsUploadLocation()) {
            QLog.i(TAG, "已经上传过了位置信息");
            result = true;
        } else {
            double latitude = mAccount.getLocation().getLatitude();
            double longitude = mAccount.getLocation().getLongitude();
            QLog.i(TAG, "上传位置信息");
            String url_str = String.format("%s/QiNiuApp/core/userLocation.addUserLocation.do?", UrlConstants.RequsetBaseURLString);
            param = new HashMap<>();
            param.put("longitude", Double.toString(longitude));
            param.put("latitude", Double.toString(latitude));
            // The callbacks set the flag on whatever Account mAccount holds when they run, which
            // can be a newer one after a login or clearAccountInfo.
            UniversalRequest.requestBackground(mContext, url_str, param, new OnRequestListener() {

                @Override
                public void onError(int errorcode, String errorinfo) {
                    QLog.e("requestLocation onError", errorinfo);
                    mAccount.setIsUploadLocation(false);
                }

                @Override
                public void onDataFinish(Object data) {
                    QLog.i("requestLocation onDataFinish ", data.toString());
                    mAccount.setIsUploadLocation(true);
                }
            });
            result = true;
        }
        return result;
    }

    //注册
    public void requestRegister(String openid, String username, String mobile, String pwd, String random, String businesscode, final OnRequestListener requestListener) {

        // An empty or null openid falls through to the plain registration overload. Otherwise the
        // OAuth endpoint is used with an escaped nickname.
        if (TextUtils.isEmpty(openid)) {
            requestRegister(username, mobile, pwd, random, businesscode, requestListener);

        } else {
            String escapeName = UniversalRequest.chineseEncode(username);

            String md5pwd = Encrypt.md5(pwd);

            String url_str = String.format("%s/OAuthRegister?", UrlConstants.RequsetBaseURLString);
            param = new HashMap<>();
            param.put("openID", openid);
            param.put("mobile", mobile);
            param.put("nickname", escapeName);
            param.put("pwd", md5pwd);
            param.put("random", random);
            // businesscode is always present in the request, as an empty string when none was
            // given.
            if (!TextUtils.isEmpty(businesscode)) {
                param.put("businesscode", businesscode);
            } else {
                param.put("businesscode", "");
            }

            UniversalRequest.addClientType(param);
            UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, requestListener);
        }
    }

    /**
     * Unlike the openID path, this sends the nickname without chineseEncode.
     */
    public void requestRegister(String username, String mobile, String pwd, String random, String businesscode, final OnRequestListener requestListener) {

        String md5pwd = Encrypt.md5(pwd);

        String url_str = String.format("%s/RegisterUserInfo?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("nickname", username);
        param.put("pwd", md5pwd);
        param.put("random", random);
        if (!TextUtils.isEmpty(businesscode)) {
            param.put("businesscode", businesscode);
        } else {
            param.put("businesscode", "");
        }

        UniversalRequest.addClientType(param);
        UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, requestListener);
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, Base64-encodes the bytes and posts
     * them as ImageData for the current member.
     */
    public void postHeadImg(Bitmap image, OnRequestListener requestListener) {
        String url_str = UrlConstants.RequsetBaseURLString + "/SaveMemberHeadImage?";

        param = new HashMap<>();

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        param.put("MemberID", Utils.getAccountUin(mContext));
        param.put("ImageData", Base64.encode(jpeg.toByteArray()));

        StringPostRequest.request(mContext, url_str, param, requestListener);
    }

    // byte[]数组转换为字符串
    public static String byte2String(byte[] byte_origin) {
        String str_result = null;
        try {
            if (byte_origin != null && byte_origin.length != 0)
                str_result = new String(byte_origin, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            QLog.q("将byte数组[" + byte_origin + "]转换成字符串异常..." + e.toString());
        }
        return str_result;
    }

    // 字符串转换为byte[]数组
    public static byte[] string2Byte(String str_origin) {
        byte[] byte_result = null;
        try {
            if (str_origin != null && str_origin.length() != 0)
                byte_result = str_origin.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            QLog.q("将字符串[" + str_origin + "]转换成byte数组异常..." + e);
        }
        return byte_result;
    }

    public void requestGetUin(String phone, OnRequestListener requestListener) {
        QLog.i(TAG, "requestGetUin 根据手机号获取用户名");
        String url_str = String.format("%s/CheckMobileIsExist?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("mobile", phone);
        // Sent through requestBackground, like the location upload, rather than requestUrl.
        UniversalRequest.requestBackground(mContext, url_str, param, requestListener);
    }

    /**
     * partnerType is not sent; only the openID and client type reach the server.
     */
    public void requestCheckAndLogin(String partnerType, String partnerId, OnRequestListener requestListener) {
        String url_str = String.format("%s/OAuthLogin?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("openID", partnerId);
        UniversalRequest.addClientType(param);
        UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, requestListener);
    }

    public void requestRegisterUserInfoByPartner(HashMap<String, String> params, OnRequestListener requestListener) {
        String url_str = String.format("%s/RegisterByPartner?", UrlConstants.RequsetBaseURLString);
        // Copies the caller's map, so adding the client type leaves the caller's map unchanged.
        param = new HashMap<>(params);
        UniversalRequest.addClientType(param);
        UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, requestListener);
    }

    public void requestGetAllPartner(OnRequestListener requestListener) {
        String url_str = String.format("%s/QiNiuApp/core/partner.getAllPartner.do?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        UniversalRequest.addClientType(param);
        UniversalRequest.requestUrl(mContext, url_str, param, requestListener);
    }

    public void requestBindPartner(String partnerType, String partnerId, OnRequestListener requestListener) {
        String url_str = String.format("%s/QiNiuApp/core/partner.bindPartner.do?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("partnerType", partnerType);
        // Sends partnerId under the name "partnerToken" and goes through the session-carrying
        // requestUrl.
        param.put("partnerToken", partnerId);
        UniversalRequest.addClientType(param);
        UniversalRequest.requestUrl(mContext, url_str, param, requestListener);
    }

    public void requestUnBindPartner() {

    }

    /**
     * Only clears the stored login data locally; no request is sent and mAccount is not reset.
     */
    public void requestLogout() {
        UserUtils.clearUserLoginInfo(mContext);
    }

    public void requestCheckSid(final OnRequestListener requestFinished) {
        String url_requestCheckSid = String.format("%s/QiNiuApp/core/user.checkSid.do?", UrlConstants.RequsetBaseURLString);
        // Sends no parameters, and the outcome goes straight to the listener.
        UniversalRequest.requestUrl(mContext, url_requestCheckSid, null, requestFinished);
    }

    //校验邀请码
    public void requestCheckInviteCode(String code, final OnRequestListener requestListener) {
        String url_str = String.format("%s/QiNiuApp/core/invitationCode.get.do?", UrlConstants.RequsetBaseURLString);
        param = new HashMap<>();
        param.put("invitation_code", code);
        UniversalRequest.requestUrlWithoutSessionId(mContext, url_str, param, requestListener);
    }
}
