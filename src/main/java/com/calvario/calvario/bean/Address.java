package com.calvario.calvario.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member's delivery address.
 */
public class Address implements Serializable {
    private String mId;
    private String mName;
    private String mPhone;
    private long mAreaId;
    private String mAreaName;
    private String mDetail;
    private String mZip;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * The receiver's name.
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public long getAreaId() {
        return mAreaId;
    }

    public void setAreaId(long areaId) {
        this.mAreaId = areaId;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public void setAreaName(String areaName) {
        this.mAreaName = areaName;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }

    public String getNameAndPhone() {
        return mName + "  " + mPhone;
    }

    /**
     * Area and street, e.g. "五华区 人民中路1号".
     */
    public String getAddressDetail() {
        return mAreaName + " " + mDetail;
    }

    /**
     * The addresses of a GetMemberAddressList reply; a reply without them gives an empty list.
     */
    public static ArrayList<Address> resolveJsonList(JSONObject response) {
        ArrayList<Address> addresses = new ArrayList<Address>();
        JSONObject data = response == null ? null : response.optJSONObject("Data");
        JSONArray array = data == null ? null : data.optJSONArray("AddressList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    Address address = new Address();
                    address.setId(json.optString("AddressID"));
                    address.setName(json.optString("AcceptName"));
                    address.setPhone(json.optString("Mobile"));
                    address.setAreaId(json.optLong("AreaID"));
                    address.setAreaName(json.optString("AreaName"));
                    address.setDetail(json.optString("Address"));
                    address.setZip(json.optString("PostCode"));
                    addresses.add(address);
                }
            }
        }
        return addresses;
    }
}
