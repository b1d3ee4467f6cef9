/*
 * Shows a cross-login dialog with one list row per usable channel plus an extra button for a
 * separate channel, and starts the matching platform login when either is tapped. Channel names
 * arrive through newInstance's argument bundle and are read back in onCreate. Linked accounts come
 * from setLinkedAccount; onCreateView reads them for the hint text and the click handler reads
 * them to choose the extra login path. All logins started from one view share a single
 * CrossLoginCallback, which reports success and dismisses the dialog or hands a failure to
 * isForceClose.
 */
package com.dh.platform.channel.dhunion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.channel.dhunion.DHPlatform2dhunion;
import com.dh.platform.channel.dhunion.entity.LinkedInfo;
import com.dh.platform.channel.dianhun.DHPlatform2dianhun;
import com.dh.platform.utils.AppInfo;
import com.dh.platform.widget.DHPlatformBaseDialog;

import java.util.ArrayList;

/**
 * 交叉登录对话框
 */
public class DHSigninUnionDialog extends DHPlatformBaseDialog {
    private String[] mChannels;
    private String mExtraChannel;
    /**
     * Linked accounts set through setLinkedAccount; they are not in the argument bundle, so a
     * recreated dialog has them only if they are set again.
     */
    private LinkedInfo[] infos;

    public static DHSigninUnionDialog newInstance(@NonNull String[] channels,
                                                  @NonNull String extraChannel) {
        Bundle args = new Bundle();
        args.putStringArray("channels", channels);
        args.putString("extraChannel", extraChannel);
        DHSigninUnionDialog fragment = new DHSigninUnionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannels = bundle.getStringArray("channels");
            mExtraChannel = bundle.getString("extraChannel");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(
                inflater, container, "dh_signin_union_dialog"
        );
        showHideHead(View.GONE, View.GONE, View.GONE);
        final CrossLoginCallback crossLoginCallback = new CrossLoginCallback();
        ListView listView = (ListView) DHUIHelper.findViewById(view, "dh_signin_list", mCtx);
        Button extra = (Button) DHUIHelper.findViewById(view, "dh_signin_extra", mCtx);
        extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity host = getShowActivity();
                // With no host activity or no extra channel, nothing can be launched: only a
                // failure toast shows and the dialog stays open.
                if (host == null || DHTextUtils.isEmpty(mExtraChannel)) {
                    showSigninFail(mCtx);
                } else if ("esoul".equals(mExtraChannel)) {
                    hideDialog();
                    AppInfo.getPlatform(mExtraChannel).login(host, crossLoginCallback);
                } else {
                    // Other extra channels: when accounts are linked, the first one whose channel
                    // is dianhun supplies account and accountid for a prefilled login.
                    if (infos != null && infos.length > 0) {
                        String account = "", accountid = "";
                        for (LinkedInfo info : infos) {
                            if ("dianhun".equals(info.channel)) {
                                account = info.account;
                                accountid = info.accountid;
                                break;
                            }
                        }
                        // hideDialog is called before each platform login, while dismissDialog is
                        // left to CrossLoginCallback on success.
                        hideDialog();
                        // If either value is empty, for example because no dianhun entry exists,
                        // the plain login runs; otherwise account "abc" and accountid "42" become
                        // the query "?account=abc&accountid=42".
                        if (DHTextUtils.isEmpty(account) || DHTextUtils.isEmpty(accountid)) {
                            AppInfo.getPlatform(mExtraChannel).login(host, crossLoginCallback);
                        } else {
                            String params = "?account=" + account + "&accountid=" + accountid;
                            AppInfo.getPlatform(mExtraChannel).login(host, params, crossLoginCallback);
                        }
                    } else {
                        // With no linked accounts the dianhun platform singleton is used directly,
                        // not the platform looked up for mExtraChannel.
                        hideDialog();
                        DHPlatform2dianhun.getInstance().login(host, crossLoginCallback);
                    }
                }
            }
        });
        final SigninAdapter signinAdapter = new SigninAdapter(
                mCtx, DHResourceUtils.getLayout("dh_signin_cross_item", mCtx)
        );
        // Keeps only non-empty names that AppInfo resolves to a platform, so {"a", "", "b"} with
        // no platform for "b" lists just "a".
        ArrayList<String> channels = new ArrayList<>();
        if (mChannels != null && mChannels.length > 0) {
            for (String channel : mChannels) {
                if (!DHTextUtils.isEmpty(channel) && AppInfo.getPlatform(channel) != null) {
                    channels.add(channel);
                }
            }
        }
        // With no usable channel the list gets no adapter and no click handler, and the view named
        // dh_extra_line is hidden.
        if (channels.size() > 0) {
            signinAdapter.addAll(channels);
            listView.setAdapter(signinAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String channel = signinAdapter.getItem(position);
                    Activity host = getShowActivity();
                    if (host == null || DHTextUtils.isEmpty(channel)) {
                        showSigninFail(mCtx);
                    } else {
                        // List rows log in through the dhunion platform, passing the tapped
                        // channel name.
                        DHPlatform2dhunion.getInstance().login(host, channel, crossLoginCallback);
                    }
                }
            });
        } else {
            DHUIHelper.findViewById(view, "dh_extra_line", mCtx).setVisibility(View.GONE);
        }

        TextView hintTv = (TextView) DHUIHelper.findViewById(view, "dh_link_hint", mCtx);
        // Joins each linked channel's display string with spaces, trims the trailing space and
        // formats the result into dh_err_link_login; linked dianhun and esoul give the
        // dh_signin_dianhun and dh_signin_esoul strings separated by one space. A null or empty
        // array hides the hint.
        if (infos != null) {
            int size = infos.length;
            if (size > 0) {
                hintTv.setVisibility(View.VISIBLE);
                String hint = "";
                for (int i = 0; i < size; i++) {
                    hint += getLinkHint(getActivity(), infos[i].channel) + " ";
                }
                hint = String.format(DHResourceUtils.getString("dh_err_link_login", getActivity()), hint.trim());
                hintTv.setText(hint);
            } else {
                hintTv.setVisibility(View.GONE);
            }
        } else {
            hintTv.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Resolves the string resource named dh_signin_ plus the channel, the same naming the list
     * rows use for their labels.
     */
    private String getLinkHint(Context context, String linkedChannel) {
        return DHResourceUtils.getString("dh_signin_" + linkedChannel, context);
    }

    private void showSigninFail(Context ctx) {
        DHUIHelper.ShowToast(
                ctx, DHResourceUtils.getString("dh_err_signin_fail", ctx)
        );
    }

    /**
     * Only stores the array; call it before the view is created if the hint text should appear.
     */
    public void setLinkedAccount(LinkedInfo[] linkedInfos) {
        infos = linkedInfos;
    }

    /**
     * Adapter over channel names; each row takes its background from the drawable
     * dh_signin_<channel>_bg.
     */
    private class SigninAdapter extends ArrayAdapter<String> {
        private final int resId;

        public SigninAdapter(Context context, int resource) {
            super(context, resource);
            resId = resource;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view;
            // A recycled row view is reused as is, and its background and label are set again
            // below.
            if (convertView == null) {
                view = LayoutInflater.from(mCtx).inflate(resId, parent, false);
            } else {
                view = convertView;
            }

            View item = DHUIHelper.findViewById(view, "dh_signin_cross_item", mCtx);
            TextView channelName = (TextView) DHUIHelper.findViewById(view, "dh_signin_channel", mCtx);
            String channel = getItem(position);
            if (!DHTextUtils.isEmpty(channel)) {
                item.setBackgroundResource(DHResourceUtils.getDrawable(
                        "dh_signin_" + channel + "_bg", mCtx
                ));
                // The label shows the channel's display string only when the extra channel is
                // esoul; otherwise it is cleared, so only the background shows.
                if ("esoul".equals(mExtraChannel)) {
                    channelName.setText(DHResourceUtils.getString("dh_signin_" + channel, mCtx));
                } else {
                    channelName.setText("");
                }
            }
            return view;
        }
    }

    /**
     * Receives the result of every login started from this dialog.
     */
    private class CrossLoginCallback implements IDHSDKCallback {

        @Override
        public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
            // Only request code 1 is handled: result 0 passes resultData to callbackOk and
            // dismisses the dialog, any other result passes resultData to isForceClose, and other
            // request codes are ignored.
            if (requestCode == 1) {
                if (resultCode == 0) {
                    callbackOk(requestCode, resultData);
                    dismissDialog();
                } else {
                    isForceClose(resultData);
                }
            }
        }
    }

}
