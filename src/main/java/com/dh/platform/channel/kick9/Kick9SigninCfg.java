/*
 * Holds the server error codes, input rules and dialog tags used by the channel's sign-in UI,
 * together with stateless static helpers. The check methods read and trim an EditText, put a
 * localized error on the field through setError on the first rule broken, and return whether the
 * input passed; they never change the text. The show…Fail methods parse a server response as JSON,
 * map its integer "result" field to a string resource, and show that text as a toast. They do
 * nothing when the context is null and use a generic message when parsing yields null.
 */
package com.dh.platform.channel.kick9;

import android.content.Context;
import android.widget.EditText;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 登录相关配置
 */
public class Kick9SigninCfg {

    /**
     * Negative codes come back from sign-up requests and are matched in showSignupFail and
     * showLinkSignupFail.
     */
    public static final int err_signup_params = -1; // 注册服务器参数问题或数据库错误
    public static final int err_signup_pwd_inconsistent = -2; // 两次密码输入不一致 
    public static final int err_account_is_taken = -3; // 用户名已经存在

    /**
     * Positive codes come back from sign-in requests and are matched in showSigninFail and
     * showQuickFail.
     */
    public static final int err_signin_params = 4; // 登录客户端参数问题
    public static final int err_signin_guest_linked = 5; // 该游客账号已经被绑定
    /**
     * Has the same value 5 as err_signin_guest_linked. showSigninFail turns 5 into the captcha
     * message, while showQuickFail turns it into the guest-linked message.
     */
    public static final int err_signin_captcha = 5; // 验证码错误
    public static final int err_signin_captcha_timeout = 6; // 验证码超时
    public static final int err_signin_name_pwd = 7; // 登录名或密码错误
    public static final int err_signin_app = 10; // app验证失败
    public static final int err_signin_name_format = 11; // 用户名格式错误
    public static final int err_signin_session_timeout = 12; // session 过期


    /**
     * Anchored at both ends: the whole name must be one or more ASCII letters, digits or
     * underscores, so "user_01" matches and "user-01" does not.
     */
    public static final String NAME_PATTERN = "^[0-9a-zA-Z_]+$"; // 用户名匹配模式
    /**
     * checkPwd rejects exactly this string with the no-record error, so it cannot be submitted as
     * a password.
     */
    public static final String DEFAULT_PWD = "******"; // 默认历史密码

    /**
     * isPwdWeak calls a password weak when its lowercase form occurs anywhere in this string. For
     * example "123456" and "qwerty" are weak, but "qwerty1" is not, since "y1" never occurs.
     */
    public static final String WEAK_PWD = "012345678909876543210qwertyuiopasdfghjklzxcvbnmabcdefghijklmnopqrstuvwxyz";

    /**
     * These tags are passed to Kick9SigninDialog.showDialog; DHPlatform2kick9 uses the sign-in and
     * link sign-in tags.
     */
    public static final String TAG_HISTORY_DIALOG = "kick9_history_dialog";
    public static final String TAG_CROSS_DIALOG = "kick9_cross_dialog";
    public static final String TAG_WEB_DIALOG = "kick9_web_dialog";

    public static final String TAG_SIGNIN_DIALOG = "kick9_signin_dialog";
    public static final String TAG_SIGNUP_DIALOG = "kick9_signup_dialog";
    public static final String TAG_SIGNIN_LINK_DIALOG = "kick9_link_signin_dialog";
    public static final String TAG_SIGNUP_LINK_DIALOG = "kick9_link_signup_dialog";

    /**
     * 检测用户名输入
     */
    public static boolean checkName(Context ctx, EditText name) {
        boolean ok = false;
        // Trimming first makes a name of only spaces count as empty.
        String inputStr = name.getText().toString().trim();
        if (DHTextUtils.isEmpty(inputStr)) {
            name.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
        } else if (DHTextUtils.isNum(inputStr)) {
            name.setError(DHResourceUtils.getString("dh_err_name_num", ctx));
        } else {
            ok = true;
        }

        return ok;
    }


    /**
     * 检测用户密码输入
     */
    public static boolean checkPwd(Context ctx, EditText name, EditText pwd) {
        boolean ok = false;

        String inputStr = pwd.getText().toString().trim();

        if (DHTextUtils.isEmpty(inputStr)) {
            pwd.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
        } else if (DEFAULT_PWD.equals(inputStr)) {
            pwd.setError(DHResourceUtils.getString("dh_err_pwd_no_record", ctx));
        } else if (inputStr.length() < 6 || inputStr.length() > 20) {
            pwd.setError(DHResourceUtils.getString("dh_err_pwd_length", ctx));
        } else {
            ok = true;
        }

        return ok;
    }

    /**
     * 注册，气泡提示用户名
     */
    public static boolean checkSignupName(Context ctx, EditText name) {
        boolean ok = false;
        String inputStr = name.getText().toString().trim();
        if (DHTextUtils.isEmpty(inputStr)) {
            name.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
        } else if (inputStr.length() < 6 || inputStr.length() > 20) {
            name.setError(DHResourceUtils.getString("dh_err_name_length", ctx));
        } else if (!DHTextUtils.isPattern(inputStr, NAME_PATTERN)) {
            name.setError(DHResourceUtils.getString("dh_err_name_letter_num_underline", ctx));
        } else if (DHTextUtils.isNum(inputStr)) {
            name.setError(DHResourceUtils.getString("dh_err_name_num", ctx));
        } else if (DHTextUtils.equalStr(inputStr) && inputStr.contains("_")) {
            name.setError(DHResourceUtils.getString("dh_err_name_underline", ctx));
        } else {
            ok = true;
        }
        return ok;
    }


    /**
     * 检查密码是否为弱密码
     *
     * @return true 弱密码， false 非弱密码
     */
    public static boolean isPwdWeak(String name, String pwd) {
        // Short-circuits, so an empty password stops before toLowerCase. name.contains(pwd) makes
        // a password weak when it sits inside the user name: name "player123" with pwd "player" is
        // weak. Lowercasing with Locale.ENGLISH keeps the match case-insensitive whatever the
        // device language.
        return DHTextUtils.isEmpty(pwd)
            || name.contains(pwd)
            || WEAK_PWD.contains(pwd.toLowerCase(Locale.ENGLISH))
            || DHTextUtils.equalStr(pwd);
    }

    /**
     * json解析登录失败反馈信息
     */
    public static void showSigninFail(Context ctx, String data) {
        // Parsing runs before the context check, but its result is used only when a context is
        // present.
        JSONObject jobj = DHJsonUtils.fromJson(data);
        String errMsg = ""; // 错误反馈信息
        if (ctx != null) {
            if (jobj != null) {
                // optInt gives 0 when "result" is missing or not a number, and 0 has no case, so
                // it falls to the server-busy message.
                int result = jobj.optInt("result");
                switch (result) {
                    case err_signin_captcha: // 验证码错误
                        errMsg = DHResourceUtils.getString("dh_err_captcha", ctx);
                        break;
                    case err_signin_captcha_timeout: // 验证码超时
                        errMsg = DHResourceUtils.getString("dh_err_captcha_timeout", ctx);
                        break;
                    case err_signin_name_pwd: // 登录名或密码错误
                        errMsg = DHResourceUtils.getString("dh_err_name_pwd", ctx);
                        break;
                    case err_signin_params:
                        errMsg = DHResourceUtils.getString("dh_err_params", ctx);
                        break;
                    case err_signin_app:
                        errMsg = DHResourceUtils.getString("dh_err_app", ctx);
                        break;
                    case err_signin_name_format:
                        errMsg = DHResourceUtils.getString("dh_err_name_format", ctx);
                        break;
                    case err_signin_session_timeout:
                        errMsg = DHResourceUtils.getString("dh_err_session_timeout", ctx);
                        break;
                    default:
                        errMsg = DHResourceUtils.getString("dh_err_server_busy", ctx);
                        break;
                }
            }

            // Every switch branch assigns a message, so this fallback is reached when parsing gave
            // null.
            if (DHTextUtils.isEmpty(errMsg)) {
                errMsg = DHResourceUtils.getString("dh_err_signin_fail", ctx);
            }

            DHUIHelper.ShowToast(ctx, errMsg);
        }
    }

    /**
     * json解析快速登录失败反馈信息
     */
    public static void showQuickFail(Context ctx, String data) {
        JSONObject jObj = DHJsonUtils.fromJson(data);
        String errMsg = ""; // 错误反馈信息
        if (ctx != null) {

            if (jObj != null) {
                // Only code 5 gets its own message; any other value, including a missing result
                // read as 0, shows server busy.
                if (jObj.optInt("result") == err_signin_guest_linked) {
                    errMsg = DHResourceUtils.getString("dh_err_signin_guest_linked", ctx);
                } else {
                    errMsg = DHResourceUtils.getString("dh_err_server_busy", ctx);
                }
            }

            if (DHTextUtils.isEmpty(errMsg)) {
                errMsg = DHResourceUtils.getString("dh_err_signin_fail", ctx);
            }

            DHUIHelper.ShowToast(ctx, errMsg);
        }
    }

    /**
     * json解析注册失败反馈信息
     */
    public static void showSignupFail(Context ctx, String data) {
        JSONObject jobj = DHJsonUtils.fromJson(data);
        String errMsg = ""; // 错误反馈信息
        if (ctx != null) {
            if (jobj != null) {
                int result = jobj.optInt("result");
                // For example, {"result":-3} shows the account-taken message and {"result":-9}
                // shows server busy.
                switch (result) {
                    case Kick9SigninCfg.err_signup_pwd_inconsistent: //两次密码输入不一致
                        errMsg = DHResourceUtils.getString("dh_err_pwd_inconsistent", ctx);
                        break;
                    case Kick9SigninCfg.err_account_is_taken: // 用户名已经存在
                        errMsg = DHResourceUtils.getString("dh_err_account_is_taken", ctx);
                        break;
                    case Kick9SigninCfg.err_signup_params: //　参数错误或数据库错误
                        errMsg = DHResourceUtils.getString("dh_err_params", ctx);
                        break;
                    default:
                        errMsg = DHResourceUtils.getString("dh_err_server_busy", ctx);
                        break;
                }
            }

            if (DHTextUtils.isEmpty(errMsg)) {
                errMsg = DHResourceUtils.getString("dh_err_signup_fail", ctx);
            }

            DHUIHelper.ShowToast(ctx, errMsg);
        }
    }

    /**
     * 绑定登录
     */
    public static void showLinkSingninFail(Context ctx, String data) {
        JSONObject jobj = DHJsonUtils.fromJson(data);
        // Unlike the methods above, the switch picks resource names, and the text is looked up
        // once, after the fallback.
        if (ctx != null) {
            String errMsg = ""; // 错误反馈信息
            if (jobj != null) {
                int result = jobj.optInt("result");
                switch (result) {
                    // The link endpoint's codes are literals read apart from the err_signin_*
                    // constants. Here 7 means the linked user already has an account, whereas
                    // showSigninFail maps 7 to the wrong name or password message.
                    case 3://登录名或密码错误
                        errMsg = "dh_err_name_pwd";
                        break;
                    case 7:// 绑定用户已经注册过账号
                        errMsg = "dh_err_link_has_created";
                        break;
                    case 8:// 没有登录或游客没有登录
                        errMsg = "dh_err_link_not_login";
                        break;
                    case 11:// 该账号为游客账号，不可用来绑定
                        errMsg = "dh_err_link_guest";
                        break;
                    case 12:// 该账号已经绑定过其他用户
                        errMsg = "dh_err_link_has_linked";
                        break;
                    case 13:// 该账号绑定账号超过限制
                        errMsg = "dh_err_link_to_max";
                        break;
                    // Code 9 shares the default label, so it gets the generic link message.
                    case 9: // 已经绑定过用户信息
                    default:
                        errMsg = "dh_err_link";
                        break;
                }
            }

            if (DHTextUtils.isEmpty(errMsg)) {
                errMsg = "dh_err_link";
            }

            // Resolves whichever resource name the switch or the fallback chose into localized
            // text.
            errMsg = DHResourceUtils.getString(errMsg, ctx);

            DHUIHelper.ShowToast(ctx, errMsg);
        }
    }

    /**
     * 绑定注册
     */
    public static void showLinkSignupFail(Context ctx, String data) {
        JSONObject jobj = DHJsonUtils.fromJson(data);
        if (ctx != null) {
            String errMsg = ""; // 错误反馈信息
            if (jobj != null) {
                int result = jobj.optInt("result");
                // Combines the negative sign-up constants with the same positive link codes as
                // showLinkSingninFail, except 3 and 9. Code -8 is shown as server busy.
                switch (result) {
                    case -8: //非法更改业务数据
                        errMsg = "dh_err_server_busy";
                        break;
                    case err_signup_params:
                        errMsg = "dh_err_params";
                        break;
                    case err_signup_pwd_inconsistent://两次密码输入不一致
                        errMsg = "dh_err_pwd_inconsistent";
                        break;
                    case err_account_is_taken: // 用户名已经存在
                        errMsg = "dh_err_account_is_taken";
                        break;
                    case 7:// 绑定用户已经注册过账号
                        errMsg = "dh_err_link_has_created";
                        break;
                    case 8:// 没有登录或游客没有登录
                        errMsg = "dh_err_link_not_login";
                        break;
                    case 11:// 该账号为游客账号，不可用来绑定
                        errMsg = "dh_err_link_guest";
                        break;
                    case 12:// 该账号已经绑定过其他用户
                        errMsg = "dh_err_link_has_linked";
                        break;
                    case 13:// 该账号绑定账号超过限制
                        errMsg = "dh_err_link_to_max";
                        break;
                    default:
                        errMsg = "dh_err_link";
                        break;
                }
            }

            // Reached only when parsing gave null, since every switch branch assigns a name.
            if (DHTextUtils.isEmpty(errMsg)) {
                errMsg = "dh_err_link";
            }

            errMsg = DHResourceUtils.getString(errMsg, ctx);
            DHUIHelper.ShowToast(ctx, errMsg);
        }
    }
}
