package com.calvario.host;

import static com.calvario.host.StoreServer.number;
import static com.calvario.host.StoreServer.text;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calvario.host.StoreServer.Refusal;
import com.calvario.publiclib.utils.Encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server stand-in's members: accounts with md5 passwords, phone codes, sessions, partner
 * accounts, profiles and head images. Part of StoreServer.
 */
public class MemberDesk {
    /** A phone may ask a new code a minute after the last one; a code serves ten minutes. */
    public static final long CODE_INTERVAL_MS = 60 * 1000;
    public static final long CODE_LIFE_MS = 10 * 60 * 1000;

    public static class Member {
        public long id;
        public String phone;
        String md5;
        public String name;
        public String nick;
        public String sex = "1";
        public String header = "";
        String sid;
        public int integral;
    }

    private final String mBase;
    private final List<Member> mMembers = new ArrayList<Member>();
    /** Phone to its last code and the time it was made. */
    private final Map<String, String> mCodes = new HashMap<String, String>();
    private final Map<String, Long> mCodeTimes = new HashMap<String, Long>();
    /** Partner account id (QQ, Weibo, WeChat open id) to its member, and to its partner type. */
    private final Map<String, Member> mPartners = new HashMap<String, Member>();
    private final Map<String, String> mPartnerTypes = new HashMap<String, String>();
    private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
    private final Random mRandom = new Random();
    private long mClockOffset;

    MemberDesk(String base) {
        mBase = base;
    }

    private long now() {
        return System.currentTimeMillis() + mClockOffset;
    }

    /** For tests: the server's clock runs on by ms. */
    public synchronized void passTime(long ms) {
        mClockOffset += ms;
    }

    /** For tests: the last code sent to a phone, as the member would read it off the phone. */
    public synchronized String codeSentTo(String phone) {
        return mCodes.get(phone);
    }

    /** For tests: a member who registered earlier. */
    public synchronized Member addMember(String phone, String password, String name) {
        Member member = new Member();
        member.id = mMembers.size() + 1;
        member.phone = phone;
        member.md5 = Encrypt.md5(password);
        member.name = name;
        member.nick = name;
        mMembers.add(member);
        return member;
    }

    /** For tests: what the server keeps of a member. */
    public synchronized Member member(String phone) {
        return byPhone(phone);
    }

    public synchronized byte[] upload(String path) {
        return mUploads.get(path);
    }

    synchronized Object answer(String path, Map<String, String> p) throws Refusal, JSONException, UnsupportedEncodingException {
        switch (path) {
            case "CheckUserLogin":
                return login(p);
            case "CheckMobileIsExist":
                if (byPhone(text(p, "mobile")) == null) {
                    throw new Refusal(0, "该手机号尚未注册");
                }
                return null;
            case "GetMobileValidateCode":
                return sendCode(text(p, "mobile"));
            case "QiNiuApp/core/random.checkRandom.do":
                return checkCode(text(p, "mobile"), text(p, "random"));
            case "RegisterUserInfo":
                return register(p, text(p, "nickname"), null);
            case "OAuthRegister":
                return register(p, URLDecoder.decode(text(p, "nickname"), "UTF-8"), text(p, "openID"));
            case "OAuthLogin":
                return partnerLogin(text(p, "openID"));
            case "ResetPassWord":
                return resetPassword(p);
            case "QiNiuApp/core/partner.bindPartner.do":
                return bindPartner(p);
            case "QiNiuApp/core/partner.getAllPartner.do":
                return allPartners(sessionMember(p));
            case "GetMemberProfile":
                return memberData(member(number(p, "MemberID")));
            case "SaveMemberProfile":
                return saveProfile(member(number(p, "MemberID")), new JSONObject(text(p, "MemberData")));
            case "SaveMemberHeadImage":
                return saveHeadImage(member(number(p, "MemberID")), text(p, "ImageData"));
            default:
                return StoreServer.NOT_FOUND;
        }
    }

    Member member(long id) throws Refusal {
        for (Member member : mMembers) {
            if (member.id == id) {
                return member;
            }
        }
        throw new Refusal(0, "用户不存在");
    }

    private Member byPhone(String phone) {
        for (Member member : mMembers) {
            if (member.phone.equals(phone)) {
                return member;
            }
        }
        return null;
    }

    /** MemberData of a member, with a new session for a log-in. */
    private JSONObject memberData(Member member) throws JSONException {
        return new JSONObject().put("MemberData", new JSONObject().put("MemberID", member.id).put("MemberName", member.name)
                .put("NickName", member.nick).put("SessionID", member.sid).put("MemberSex", member.sex)
                .put("MemberHeader", member.header.isEmpty() ? "" : mBase + "/" + member.header)
                .put("MemberIntegral", member.integral));
    }

    private JSONObject logIn(Member member) throws JSONException {
        member.sid = UUID.randomUUID().toString();
        return memberData(member);
    }

    private JSONObject login(Map<String, String> p) throws Refusal, JSONException {
        Member member = byPhone(text(p, "mobile"));
        if (member == null) {
            throw new Refusal(0, "该手机号尚未注册");
        }
        if (!member.md5.equals(text(p, "pwd"))) {
            throw new Refusal(301, "密码错误");
        }
        return logIn(member);
    }

    /** Sends a new code to the phone alone: the reply does not carry it. */
    private Object sendCode(String phone) throws Refusal {
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(0, "手机号格式错误");
        }
        Long last = mCodeTimes.get(phone);
        if (last != null && now() - last < CODE_INTERVAL_MS) {
            throw new Refusal(200, "请求过于频繁");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        mCodeTimes.put(phone, now());
        return null;
    }

    /** IsCurrent: whether code is the one last sent to the phone and still serves. It is not used up. */
    private JSONObject checkCode(String phone, String code) throws JSONException {
        return new JSONObject().put("IsCurrent", code.equals(mCodes.get(phone)) && now() - mCodeTimes.get(phone) <= CODE_LIFE_MS);
    }

    /** Takes the code asked for the phone: 102 none asked, 101 another one, 103 too old. */
    private void useCode(String phone, String code) throws Refusal {
        String sent = mCodes.get(phone);
        if (sent == null) {
            throw new Refusal(102, "请先获取验证码");
        }
        if (!sent.equals(code)) {
            throw new Refusal(101, "验证码错误");
        }
        if (now() - mCodeTimes.get(phone) > CODE_LIFE_MS) {
            throw new Refusal(103, "验证码已过期");
        }
        mCodes.remove(phone);
    }

    private JSONObject register(Map<String, String> p, String name, String openID) throws Refusal, JSONException {
        String phone = text(p, "mobile");
        useCode(phone, text(p, "random"));
        if (byPhone(phone) != null) {
            throw new Refusal(0, "该手机号已注册");
        }
        if (openID != null && mPartners.containsKey(openID)) {
            throw new Refusal(0, "该账号已绑定其他用户");
        }
        for (Member other : mMembers) {
            if (other.name.equals(name)) {
                throw new Refusal(104, "用户名已存在");
            }
        }
        Member member = new Member();
        member.id = mMembers.size() + 1;
        member.phone = phone;
        member.md5 = text(p, "pwd");
        member.name = name.isEmpty() ? "用户" + member.id : name;
        member.nick = member.name;
        mMembers.add(member);
        if (openID != null) {
            mPartners.put(openID, member);
            mPartnerTypes.put(openID, partnerType(openID));
        }
        return logIn(member);
    }

    private JSONObject partnerLogin(String openID) throws Refusal, JSONException {
        Member member = mPartners.get(openID);
        if (member == null) {
            throw new Refusal(0, "该账号尚未注册");
        }
        return logIn(member);
    }

    private Object resetPassword(Map<String, String> p) throws Refusal {
        String phone = text(p, "mobile");
        Member member = byPhone(phone);
        if (member == null) {
            throw new Refusal(0, "该手机号尚未注册");
        }
        useCode(phone, text(p, "random"));
        member.md5 = text(p, "pwd");
        return null;
    }

    /**
     * The partner type of an open id, as the platform that signed its user in tells: the ShareSDK
     * stand-in's ids start with the platform's name.
     */
    private static String partnerType(String openID) {
        return openID.startsWith(QZone.NAME) ? "3" : openID.startsWith(SinaWeibo.NAME) ? "5" : "4";
    }

    /** The member of the request's session; 501 when there is none. */
    private Member sessionMember(Map<String, String> p) throws Refusal {
        for (Member m : mMembers) {
            if (m.sid != null && m.sid.equals(p.get("header.sid"))) {
                return m;
            }
        }
        throw new Refusal(501, "登录超时，请重新登录");
    }

    /**
     * The partner types the member has: "mobile" for the phone, which every member registered or
     * bound, and the type of each partner account bound to them or registered through.
     */
    private JSONObject allPartners(Member member) throws JSONException {
        JSONArray types = new JSONArray().put("mobile");
        for (Map.Entry<String, Member> partner : mPartners.entrySet()) {
            if (partner.getValue() == member) {
                types.put(mPartnerTypes.get(partner.getKey()));
            }
        }
        return new JSONObject().put("PartnerTypes", types);
    }

    /**
     * Binds a phone ("mobile") or a partner account to the member of the session; 301 when another
     * member has it.
     */
    private Object bindPartner(Map<String, String> p) throws Refusal {
        Member member = sessionMember(p);
        String token = text(p, "partnerToken");
        if ("mobile".equals(text(p, "partnerType"))) {
            Member owner = byPhone(token);
            if (owner != null && owner != member) {
                throw new Refusal(301, "该手机号已绑定其他用户");
            }
            member.phone = token;
        } else {
            Member owner = mPartners.get(token);
            if (owner != null && owner != member) {
                throw new Refusal(301, "该账号已绑定其他用户");
            }
            mPartners.put(token, member);
            mPartnerTypes.put(token, text(p, "partnerType"));
        }
        return null;
    }

    /** NickName arrives URL-encoded twice, by the protocol. */
    private JSONObject saveProfile(Member member, JSONObject profile) throws JSONException, UnsupportedEncodingException {
        if (profile.has("NickName")) {
            member.nick = URLDecoder.decode(profile.getString("NickName"), "UTF-8");
        }
        if (profile.has("MemberSex")) {
            member.sex = profile.getString("MemberSex");
        }
        return memberData(member);
    }

    private JSONObject saveHeadImage(Member member, String imageData) throws JSONException {
        String path = "upload/head" + member.id + "_" + (mUploads.size() + 1) + ".jpg";
        mUploads.put(path, Base64.getDecoder().decode(imageData));
        member.header = path;
        return new JSONObject().put("HeadImagePath", path);
    }
}
