/*
 * Shows an account activation dialog in which the user enters a code; the code is posted with the
 * account id and the configured app id to the domestic registration URL, and the reply decides
 * whether the dialog closes. newInstance stores the account id and a switch flag in the arguments,
 * and onCreate reads them back. Outcomes reach the listener given to setCallback as request code
 * 1, with result 0 after activation and result 1 when the user cancels or chooses to switch login.
 */
package com.dh.platform.channel.dhunion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 账号激活对话框
 */
public class RegistrationDialog extends DialogFragment {
    /**
     * Account id sent as "uid" with the activation request; if it is empty after state restore,
     * the dialog cancels itself.
     */
    private String accountid;
    /**
     * When true, a switch-login button is shown.
     */
    private boolean showSwitch;

    public RegistrationDialog() {
        Log.v("new RegistrationDialog");
    }

    /**
     * The listener is not kept in the arguments; because setRetainInstance(true) keeps the same
     * instance across activity recreation, it survives a rotation.
     */
    private IDHSDKCallback mCallback;

    public static RegistrationDialog newInstance(String accountid) {
        return newInstance(accountid, false);
    }

    public static RegistrationDialog newInstance(String accountid,
                                                 boolean switchLogin) {
        RegistrationDialog dialog = new RegistrationDialog();
        Bundle args = new Bundle();
        args.putString("accountid", accountid);
        args.putBoolean("switch", switchLogin);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        // The language is applied before super.onAttach, so it is already in place when the views
        // are built.
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("onCreate");
        super.onCreate(savedInstanceState);
        //在Activity销毁重建,切横竖屏后，dialog需要复用
        setRetainInstance(true);
        // STYLE_NO_TITLE removes the title bar; the window background is made transparent later,
        // in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Dialog);

        Bundle args = getArguments();
        if (args != null) {
            accountid = args.getString("accountid");
            showSwitch = args.getBoolean("switch");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(DHResourceUtils.getLayout(
                "dh_registration", getActivity()), container, false);

        // A transparent window background lets the layout draw its own frame, and ADJUST_RESIZE
        // shrinks the window when the soft keyboard opens.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        ImageButton close = (ImageButton) DHUIHelper.findViewById(view,
                "dh_close_btn", getActivity());
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling rather than dismissing makes onCancel run, which reports "user
                // cancel" to the callback.
                cancelDialog();
            }
        });

        final EditText edit = (EditText) DHUIHelper.findViewById(view,
                "dh_registration_edt", getActivity());
        Button register = (Button) DHUIHelper.findViewById(view,
                "dh_registration_btn", getActivity());
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input that is only whitespace is empty after trim and gets a toast; no request
                // is sent.
                String regCode = edit.getText().toString().trim();
                if (DHTextUtils.isEmpty(regCode)) {
                    DHUIHelper.ShowToast(getActivity(), "请输入激活码");
                    return;
                }

                register(regCode);
            }
        });

        // Shown only for newInstance(accountid, true); it reports "switch login" as a failure and
        // then dismisses, and since dismissing does not run onCancel the callback gets a single
        // report.
        if (showSwitch) {
            Button switchBtn = (Button) DHUIHelper.findViewById(view,
                    "dh_switch_btn", getActivity());
            switchBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callbackFail("switch login");
                    dismissDialog();
                }
            });
            switchBtn.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * 账号激活
     */
    private void register(String regCode) {
        // dh_appId is read as an int from the framework config and sent as a decimal string.
        int appId = DHFramework.getInstance().getConf(getActivity())
                .DATA.getInt("dh_appId");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>(
                3);
        // ConcurrentHashMap throws NullPointerException for a null value, so accountid must be
        // non-null when the button is tapped.
        params.put("uid", accountid);
        params.put("seq", regCode);
        params.put("appid", "" + appId);

        DHHttpUtils.post(getActivity(),
                DHUrl.domesticRegistrationUrl(getActivity()), params,
                new DHHttpCallBack<String>(getActivity()) {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        JSONObject jObj = DHJsonUtils.fromJson(t);
                        if (jObj != null) {
                            // A missing or non-numeric "success" field counts as 0.
                            int result = jObj.optInt("success");
                            // success 1 passes the raw reply text to the callback and closes; -3
                            // shows the server's info text and keeps the dialog open for another
                            // try; any other value, or a reply that is not JSON, shows a busy
                            // toast.
                            if (result == 1) {
                                callbackOk(t);
                                dismissDialog();
                            } else if (result == -3) {
                                String info = jObj.optString("info");
                                DHUIHelper.ShowToast(getActivity(), info);
                            } else {
                                DHUIHelper.ShowToast(getActivity(), "网络繁忙");
                            }
                        } else {
                            DHUIHelper.ShowToast(getActivity(), "网络繁忙");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // On a network failure only a connection-failed message shows; the
                        // callback gets nothing and the dialog stays open.
                        DHUIHelper.showConnectionFailed(getActivity(), strMsg);
                    }
                });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v("onViewStateRestored");
        // A dialog restored without an activity or an account id is cancelled, which reports "user
        // cancel" through onCancel.
        if (getActivity() == null || DHTextUtils.isEmpty(accountid)) {
            cancelDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(getActivity());
    }

    @Override
    public void onResume() {
        DHUIHelper.setLanguage(getActivity());
        super.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("onCancelDialog");
        // Each cancel, whether from the back key, the close button or the restore check, reports
        // failure with "user cancel".
        callbackFail("user cancel");
    }

    public void showDialog(Activity activity) {
        // Uses the activity's framework fragment manager with the tag "RegistrationDialog".
        show(activity.getFragmentManager(), "RegistrationDialog");
    }

    /**
     * dismissAllowingStateLoss lets this run from a network callback even after the activity has
     * saved its state; a dialog that is absent or not showing is left alone.
     */
    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            Log.v("dismissDialog");
            dismissAllowingStateLoss();
        }
    }

    /**
     * Goes through Dialog.cancel so that onCancel fires; nothing happens when the dialog is absent
     * or not showing.
     */
    public void cancelDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            Log.v("cancelDialog");
            dialog.cancel();
        }
    }

    public void setCallback(IDHSDKCallback callback) {
        mCallback = callback;
    }

    /**
     * Reports request code 1 with result 0 and the server reply; nothing is sent when no callback
     * is set.
     */
    public void callbackOk(String resp) {
        Log.d("callbackOk: " + resp);
        if (mCallback != null) {
            mCallback.onDHSDKResult(1, 0, resp);
        }
    }

    /**
     * Reports request code 1 with result 1 and a reason such as "user cancel" or "switch login".
     */
    public void callbackFail(String resp) {
        Log.d("callbackFail: " + resp);
        if (mCallback != null) {
            mCallback.onDHSDKResult(1, 1, resp);
        }
    }
}
