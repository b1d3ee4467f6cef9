package com.ixnovio.platform.api.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Kick9 Facebook share client (Facebook is not rebuilt). The signed-in user is on
 * Facebook when they signed in with it (Kick9 id "facebook_" and the Facebook id, as the login
 * stand-in gives it). Shares and app invites succeed when there is something to share; app
 * requests are kept on the device: those sent to the user are theirs to read and delete, and the
 * people they exchanged requests with are their friends. The like button is a plain button at the
 * given place.
 */
public class Share {
    static final String FACEBOOK = "facebook_";
    private static final List<FacebookRequestItem> requests = new ArrayList<FacebookRequestItem>();
    private static int lastRequestId;
    private static Button likeButton;

    public interface FacebookShareListener {
        void onComplete();

        void onError(Error error);
    }

    public interface FacebookInviteListener {
        void onComplete();

        void onCancel();

        void onError(Error error);
    }

    public interface FacebookFriendInviteListener {
        void onComplete(String requestId);

        void onError(Error error);
    }

    public interface FindKick9IDsFromFaceBookIDsListener {
        void onComplete(String result);

        void onError(Error error);
    }

    public interface FacebookFriendListListener {
        void onComplete(List<FacebookFriend> friendList, int offset, int total);

        void onError(Error error);
    }

    public interface FacebookGetRequestListListener {
        void onComplete(List<FacebookRequestItem> requestList);

        void onError(Error error);
    }

    public interface FacebookGetRequestDetailListener {
        void onComplete(FacebookRequestItem item);

        void onError(Error error);
    }

    public interface FacebookDeleteRequestListener {
        void onComplete();

        void onError(Error error);
    }

    public interface isFacebookLikeButtonClickListener {
        void onComplete(String url);
    }

    /** The signed-in user's Facebook id, or null when they are not signed in with Facebook. */
    private static String facebookId() {
        String userId = VariableManager.getInstance().getUserId();
        return KNPlatform.getInstance().isLogin() && userId != null && userId.startsWith(FACEBOOK)
                ? userId.substring(FACEBOOK.length()) : null;
    }

    private static Error notLoggedIn() {
        return new Error(401, "not logged in with facebook");
    }

    public static boolean isFacebookLogined() {
        return facebookId() != null;
    }

    public static void publishFacebookFeed(FacebookShareLinkItem item, FacebookShareListener listener) {
        publish(item.getContentUrl(), listener);
    }

    public static void publishFacebookFeed(FacebookSharePhotoItem item, FacebookShareListener listener) {
        publish(item.getPhotos() == null ? null : item.getPhotos().get(0), listener);
    }

    public static void publishFacebookFeed(FacebookShareVideoItem item, FacebookShareListener listener) {
        publish(item.getVideoUrl(), listener);
    }

    private static void publish(String content, FacebookShareListener listener) {
        if (facebookId() == null) {
            listener.onError(notLoggedIn());
        } else if (TextUtils.isEmpty(content)) {
            listener.onError(new Error(400, "nothing to share"));
        } else {
            listener.onComplete();
        }
    }

    public static void facebookAppInvite(String appLinkUrl, String previewImageUrl, FacebookInviteListener listener) {
        if (facebookId() == null) {
            listener.onError(notLoggedIn());
        } else if (TextUtils.isEmpty(appLinkUrl)) {
            listener.onError(new Error(400, "no app link"));
        } else {
            listener.onComplete();
        }
    }

    /** Sends an app request to each id of the item's "to" list. */
    public static void inventFacebookFriend(FacebookFriendInviteItem item, FacebookFriendInviteListener listener) {
        String from = facebookId();
        if (from == null) {
            listener.onError(notLoggedIn());
            return;
        } else if (TextUtils.isEmpty(item.getTo())) {
            listener.onError(new Error(400, "no recipients"));
            return;
        }
        Activity root = KNPlatform.getInstance().getRootActivity();
        String requestId = String.valueOf(++lastRequestId);
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
        try {
            for (String to : item.getTo().split(",")) {
                requests.add(new FacebookRequestItem(new JSONObject().put("id", requestId + "_" + to.trim())
                        .put("applicationId", KNPlatformResource.getInstance().getString(root, "k9_facebook_login_appid"))
                        .put("applicationName", root.getApplicationInfo().loadLabel(root.getPackageManager()).toString())
                        .put("applicationNameSpace", root.getPackageName())
                        .put("fromId", from).put("fromName", PreferenceUtils.loadString(root, "nickname", from))
                        .put("toId", to.trim()).put("message", item.getMessage()).put("data", item.getData())
                        .put("createdTime", now)));
            }
        } catch (JSONException e) {
            listener.onError(new Error(500, e.getMessage()));
            return;
        }
        listener.onComplete(requestId);
    }

    public static void getFacebookFriendList(int limit, int offset, FacebookFriendListListener listener) {
        String me = facebookId();
        if (me == null) {
            listener.onError(notLoggedIn());
            return;
        }
        Map<String, FacebookFriend> friends = new LinkedHashMap<String, FacebookFriend>();
        for (FacebookRequestItem request : requests) {
            boolean received = me.equals(request.getToId());
            String id = received ? request.getFromId() : request.getToId();
            if (received || me.equals(request.getFromId())) {
                if (!friends.containsKey(id)) {
                    friends.put(id, new FacebookFriend(id));
                }
                if (received) {
                    friends.get(id).setName(request.getFromName());
                }
            }
        }
        List<FacebookFriend> list = new ArrayList<FacebookFriend>(friends.values());
        int from = Math.min(Math.max(offset, 0), list.size());
        listener.onComplete(list.subList(from, Math.min(from + Math.max(limit, 0), list.size())), offset, list.size());
    }

    public static void getCurrentFacebookRequestList(FacebookGetRequestListListener listener) {
        String me = facebookId();
        if (me == null) {
            listener.onError(notLoggedIn());
            return;
        }
        List<FacebookRequestItem> received = new ArrayList<FacebookRequestItem>();
        for (FacebookRequestItem request : requests) {
            if (me.equals(request.getToId())) {
                received.add(request);
            }
        }
        listener.onComplete(received);
    }

    /** The request of this id sent to the signed-in user, or null. */
    private static FacebookRequestItem find(String requestId) {
        String me = facebookId();
        for (FacebookRequestItem request : requests) {
            if (request.getId().equals(requestId) && request.getToId().equals(me)) {
                return request;
            }
        }
        return null;
    }

    public static void getFacebookRequestDetailById(String requestId, FacebookGetRequestDetailListener listener) {
        FacebookRequestItem request = find(requestId);
        if (request == null) {
            listener.onError(facebookId() == null ? notLoggedIn() : new Error(404, "no request " + requestId));
        } else {
            listener.onComplete(request);
        }
    }

    public static void deleteFacebookRequestById(String requestId, FacebookDeleteRequestListener listener) {
        FacebookRequestItem request = find(requestId);
        if (request == null) {
            listener.onError(facebookId() == null ? notLoggedIn() : new Error(404, "no request " + requestId));
        } else {
            requests.remove(request);
            listener.onComplete();
        }
    }

    public static void createFacebookLikeButton(int left, int top, int width, int height, final String url,
            final isFacebookLikeButtonClickListener listener) {
        hideFacebookLikeButton();
        Activity root = KNPlatform.getInstance().getRootActivity();
        likeButton = new Button(root);
        likeButton.setText("Like");
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComplete(url);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        root.addContentView(likeButton, params);
    }

    public static void hideFacebookLikeButton() {
        if (likeButton != null) {
            ((ViewGroup) likeButton.getParent()).removeView(likeButton);
            likeButton = null;
        }
    }
}
