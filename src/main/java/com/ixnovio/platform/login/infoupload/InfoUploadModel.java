package com.ixnovio.platform.login.infoupload;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.login.VariableManager;

/** A user's profile from a social network, sent with the Kick9 login and kept for the profile upload. */
public class InfoUploadModel {
    public enum GENDER {
        MALE, FEMALE, OTHER
    }

    protected String appId;
    protected String deviceId;
    protected String chcode;
    protected String nickname;
    protected String puid;
    protected String avatarUrl;
    protected GENDER gender;
    protected String userid;
    protected String token;

    /** Fills the app's id, the device's id and the channel code. */
    public void setBasicParams() {
        appId = VariableManager.getInstance().getAppId();
        deviceId = KNPlatform.getInstance().getDeviceId();
        chcode = KNPlatform.getInstance().getChcode();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
