package com.ixnovio.platform.login.twitter;

import android.net.Uri;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.helper.Constants;
import com.ixnovio.platform.login.infoupload.InfoUploadModel;

/** A Twitter user's profile, and the Kick9 login request made from it. */
public class TwitterModel extends InfoUploadModel {
    /** The Kick9 login request for this Twitter user on the login host; unknown values are left out. */
    public String toUrl() {
        String[][] params = {{"appid", appId}, {"pid", KNInitConfiguration.twitterPid}, {"puid", puid},
                {"nickname", nickname}, {"avatar", avatarUrl}, {"gender", gender == null ? null : gender.name().toLowerCase()},
                {"deviceid", deviceId}, {"chcode", chcode}};
        Uri.Builder url = Uri.parse(Constants.PF_LOGIN_DOMAIN + "/sns/login").buildUpon();
        for (String[] param : params) {
            if (param[1] != null) {
                url.appendQueryParameter(param[0], param[1]);
            }
        }
        return url.build().toString();
    }
}
