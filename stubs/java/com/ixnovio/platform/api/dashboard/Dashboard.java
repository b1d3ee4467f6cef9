package com.ixnovio.platform.api.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.helper.Constants;
import com.ixnovio.platform.login.VariableManager;

/**
 * Stand-in for the Kick9 dashboard client: its pages are the platform's web pages (the forum's
 * on the forum host), opened in the browser for the app and the signed-in user; the dashboard
 * button is a popup over the game that opens the user profile; the popup is closed when the
 * platform goes.
 */
public class Dashboard {
    public static PopupWindow popupWin;

    private static void open(String url) {
        Activity root = KNPlatform.getInstance().getRootActivity();
        Uri.Builder uri = Uri.parse(url).buildUpon().appendQueryParameter("appid", VariableManager.getInstance().getAppId());
        if (KNPlatform.getInstance().isLogin()) {
            uri.appendQueryParameter("userid", VariableManager.getInstance().getUserId());
        }
        root.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }

    public static void launchUserProfile() {
        open(Constants.PF_DOMAIN + "/userprofile");
    }

    public static void launchAccountEditView() {
        open(Constants.PF_DOMAIN + "/accountedit");
    }

    public static void launchGameCenter() {
        open(Constants.PF_DOMAIN + "/gamecenter");
    }

    public static void launchCustomServiceChatRoom() {
        open(Constants.PF_DOMAIN + "/cschat");
    }

    public static void launchFeedbackPage() {
        open(Constants.PF_DOMAIN + "/feedback");
    }

    public static void launchSystemMessage() {
        open(Constants.PF_DOMAIN + "/systemmessage");
    }

    public static void launchKICK9ChatRoomPage() {
        open(Constants.PF_DOMAIN + "/chatroom");
    }

    public static void launchToolset() {
        open(Constants.PF_DOMAIN + "/toolset");
    }

    public static void startScreenRecording() {
        open(Constants.PF_DOMAIN + "/toolset/videorecord");
    }

    public static void startPictureCompress() {
        open(Constants.PF_DOMAIN + "/toolset/compressbitmap");
    }

    public static void launchForum() {
        open(Constants.FORUM_DOMAIN);
    }

    public static void launchCommunity() {
        open(Constants.FORUM_DOMAIN + "community");
    }

    public static void launchForumDetailPage(String url) {
        open(url);
    }

    public static void showDashboardButton() {
        Activity root = KNPlatform.getInstance().getRootActivity();
        if (popupWin == null || !popupWin.isShowing()) {
            Button button = new Button(root);
            button.setText("Kick9");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchUserProfile();
                }
            });
            popupWin = new PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWin.showAtLocation(root.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }

    public static void hideDashboardButton() {
        if (popupWin != null) {
            popupWin.dismiss();
        }
    }
}
