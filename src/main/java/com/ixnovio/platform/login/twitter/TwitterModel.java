package com.ixnovio.platform.login.twitter;

import android.net.Uri;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.helper.Constants;
import com.ixnovio.platform.login.infoupload.InfoUploadModel;

/** A Twitter user's profile, and the Kick9 login request made from it. */
public class TwitterModel extends InfoUploadModel {
    /** The Kick9 login request for this Twitter user on the login host. */
    public String toUrl() {
        return Uri.parse(Constants.PF_LOGIN_DOMAIN + "/sns/login").buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("pid", KNInitConfiguration.twitterPid)
                .appendQueryParameter("puid", puid)
                .appendQueryParameter("nickname", nickname)
                .appendQueryParameter("avatar", avatarUrl)
                .appendQueryParameter("gender", gender.name().toLowerCase())
                .appendQueryParameter("deviceid", deviceId)
                .appendQueryParameter("chcode", chcode)
                .build().toString();
    }
}
