/*
 * Holds the logged-in member, filled either by Gson or by setDatas. getUserName/setUserName and
 * getImgUrl/setImgUrl are aliases that read and write the same nickName and userIcon fields, so
 * old and new callers see one value.
 */
package com.brivazo.models;

import com.google.gson.annotations.SerializedName;
import com.renrelin.frame.models.BaseModel;

import org.json.JSONObject;

/**
 * 登录的会员。新接口由Gson读（UserInfo.data），老接口（手机快捷登录）用setDatas读同名的键；
 * loginName和psw由客户端设置。
 */
public class UserModel extends BaseModel {

    private String member_id;
    private String member_type;
    private String token;
    private String login_status;
    /** 昵称，老接口叫userName */
    @SerializedName(value = "nickName", alternate = "userName")
    private String nickName;
    /** 头像，老接口叫imgUrl */
    @SerializedName(value = "userIcon", alternate = "imgUrl")
    private String userIcon;
    private String phone;
    private String sourceOpenId;
    private String loginName;
    /** 密码的MD5 */
    private String psw;

    /**
     * Unlike the other models, each key falls back to the field's current value. A partial JSON
     * updates only the keys it contains and never touches loginName or psw, and on a model already
     * filled this merges rather than resets.
     */
    public void setDatas(JSONObject json) {
        member_id = json.optString("member_id", member_id);
        member_type = json.optString("member_type", member_type);
        token = json.optString("token", token);
        login_status = json.optString("login_status", login_status);
        // The new key wins. With both nickName and userName present, nickName is used; with only
        // userName, that is used; with neither, the old value stays.
        nickName = json.optString("nickName", json.optString("userName", nickName));
        userIcon = json.optString("userIcon", json.optString("imgUrl", userIcon));
        phone = json.optString("phone", phone);
        sourceOpenId = json.optString("sourceOpenId", sourceOpenId);
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLogin_status() {
        return login_status;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Alias of nickName, so setUserName, getNickName and the nickName key all reach the same
     * value.
     */
    public String getUserName() {
        return nickName;
    }

    public void setUserName(String userName) {
        this.nickName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getImgUrl() {
        return userIcon;
    }

    public void setImgUrl(String imgUrl) {
        this.userIcon = imgUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getSourceOpenId() {
        return sourceOpenId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }
}
