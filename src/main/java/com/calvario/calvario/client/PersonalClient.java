/*
 * Sends the member-related requests: feedback, adding, listing and deleting delivery addresses,
 * and the points query. Each method builds a string-to-string parameter map and passes it, with
 * the stored Context and the caller's listener, to UniversalRequest.requestUrl. The listener gets
 * whatever that call delivers, with no parsing here. One shared instance is created on the first
 * getInstance call and keeps that first Context. The param field is replaced at the start of every
 * request, so it only ever holds the map of the latest call.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.calvario.calvario.bean.Address;
import com.calvario.publiclib.utils.Utils;

import java.util.HashMap;

/**
 * 我的买购
 * 
 * 
 */
public class PersonalClient
{
    /**
     * Created on the first getInstance call; the Context passed to later calls is ignored.
     */
    private static PersonalClient       mInstance        = null;

    private Context                     mContext         = null;
    private static final String         REQUEST_URL_BANK = UniversalRequest.REQUEST_URL_BASE + "/userBank";
    private static final String       REQUEST_URL_RELATION = UniversalRequest.REQUEST_URL_BASE + "/relation";

    /**
     * Shared by all request methods and reassigned to a new map by each one, so a map is never
     * reused between requests.
     */
    private HashMap<String, String>     param;

    private PersonalClient(Context context)
    {
        mContext = context;
    }

    public static PersonalClient getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new PersonalClient(context);
        }
        return mInstance;
    }

    /**
     * 意见反馈
     * 
     * @param txt
     * @param requestListener
     */

    public void requestAddFeedback(String txt, final OnRequestListener requestListener)
    {
        // Only the feedback text is passed through chineseEncode before being sent; the other
        // methods put their values in the map as given.
        String cnEncodeString = UniversalRequest.chineseEncode(txt);
        String url = String.format("%s/suggestion.feedback.do?", UniversalRequest.REQUEST_URL_BASE);
        param = new HashMap<String, String>();
        param.put("param.content", cnEncodeString);
        // Of the methods here, only feedback adds the client-type entry to its parameters.
        UniversalRequest.addClientType(param);
        UniversalRequest.requestUrl(mContext, url, param, requestListener);
    }

    /**
     * 新增联系人
     * 
     * @param address
     * @param requestListener
     */

    public void requestAddAddress(Address address, OnRequestListener requestListener)
    {
        String url = String.format("%s/AddMemberAddress?", UniversalRequest.REQUEST_URL_BASE);
        param = new HashMap<String, String>();
        // The numeric id is turned into a string by concatenating it with an empty string.
        param.put("AddressID", address.getId() + "");
        // The member id comes from the logged-in account via Utils.getAccountUin, not from the
        // Address object.
        param.put("MemberID", Utils.getAccountUin(mContext));
        param.put("AcceptName", address.getName());
        param.put("Mobile", address.getPhone());
        param.put("AreaID", String.valueOf(address.getAreaId()));
        param.put("Address", address.getDetail());
        param.put("PostCode", address.getZip());
        UniversalRequest.requestUrl(mContext, url, param, requestListener);
    }

    /**
     * 获取联系人
     * 
     * @param requestListener
     */

    public void requestGetAddressList(OnRequestListener requestListener)
    {
        String url = String.format("%s/GetMemberAddressList?", UniversalRequest.REQUEST_URL_BASE);
        param = new HashMap<String, String>();
        param.put("MemberID", Utils.getAccountUin(mContext));
        UniversalRequest.requestUrl(mContext, url, param, requestListener);
    }

    /**
     * 删除联系人
     * 
     * @param addressId
     * @param requestListener
     */

    public void requestDeleteAddress(String addressId, OnRequestListener requestListener)
    {
        String url = String.format("%s/DeleteMemberAddress?", UniversalRequest.REQUEST_URL_BASE);
        param = new HashMap<String, String>();
        param.put("AddressID", addressId);
        UniversalRequest.requestUrl(mContext, url, param, requestListener);
    }

    /**
     * 查询用户积分
     * 
     * @param requestListener
     */

    public void getIntegralInfo(OnRequestListener requestListener)
    {
        String url = String.format("%s/GetMemberIntegral?", UniversalRequest.REQUEST_URL_BASE);
        param = new HashMap<String, String>();
        // The key is written memberID here, while the address requests use MemberID; keys are sent
        // exactly as written.
        param.put("memberID", Utils.getAccountUin(mContext));
        UniversalRequest.requestUrl(mContext, url, param, requestListener);
    }
}
