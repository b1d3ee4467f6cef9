/*
 * Runs a Twitter OAuth sign-in through twitter4j, then reports the Twitter user to the platform's
 * login server and stores the session it returns. getAccessToken builds a client on a worker
 * thread, fetches a request token for CALLBACK_URL and opens the authentication page in a browser,
 * while a 30-second timer on the calling thread abandons the attempt if it is still pending. When
 * the browser returns, handleOauthCallback exchanges the verifier for an access token, loads the
 * user into a TwitterModel and hands it to submitUserInfo, which sends it with Volley. Both steps
 * share the static twitter and requestToken, so a getAccessToken run must have completed before
 * the callback arrives. Progress reaches the caller's Handler as message 11 when work starts and
 * 12 when it ends, then 13 after a login or 7 after a registration.
 */
package com.ixnovio.platform.login.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;
import com.ixnovio.platform.advertise.Kick9AdvertiseManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.Kick9FirebaseAnalytics;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.helper.ui.CommonDialog;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.login.infoupload.InfoUploadController;
import com.ixnovio.platform.login.infoupload.InfoUploadModel;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.util.HashMap;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginController {
	private static final String TAG = "TwitterLoginController";
	
	private static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	/**
	 * Built once in the constructor from the app id and chcode; handleOauthCallback accepts only
	 * URIs that start with it.
	 */
	private static String CALLBACK_URL;
	/**
	 * Written by getAccessToken's worker thread and read by handleOauthCallback; each
	 * getAccessToken call replaces the previous client and token.
	 */
	private static Twitter twitter;
	private static RequestToken requestToken; 
	private static TwitterLoginController instance = null;
	/**
	 * Null until handleOauthCallback has loaded a user.
	 */
	private TwitterModel model;
	/**
	 * Created on the first submitUserInfo call from the root activity's application context, then
	 * reused.
	 */
	private RequestQueue mQueue;
	
	private TwitterLoginController(){
		CALLBACK_URL = "oauth://uskick9k"+KNPlatform.getInstance().getAppId() + "a"
				+ KNPlatform.getInstance().getChcode();
	}
	
	public static synchronized TwitterLoginController getInstance(){
		if(instance == null){
			instance = new TwitterLoginController();
		}
		return instance;
	}
	
	public TwitterModel getModel(){
		return model;
	}
	
	/**
	 * Stored by getAccessToken; submitUserInfo sends to it without a check, so getAccessToken must
	 * have run first.
	 */
	private Handler handler;
	private long TIME_OUT_MILLIS = 30*1000;
	/**
	 * Set while a token request is pending; the worker thread and the timeout each act only if it
	 * is still set, and each clears it, so only the first of the two to finish takes effect.
	 */
	private boolean isRequesting = false;
	//异步获取accesstoken
	public void getAccessToken(final Activity context,final Handler handler){
		this.handler = handler;
		if(handler != null)
			handler.sendEmptyMessage(11);
		new Thread(new Runnable() {
			@Override
			public void run() {
				//获取数据等耗时操作
				ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
			    configurationBuilder.setOAuthConsumerKey(
			    		KNPlatformResource.getInstance().getString(context, "k9_twitter_consumer_key"));
			    configurationBuilder.setOAuthConsumerSecret(
			    		KNPlatformResource.getInstance().getString(context, "k9_twitter_consumer_secret"));
			    Configuration configuration = configurationBuilder.build();
			    twitter = new TwitterFactory(configuration).getInstance();

			    try {
					// This is a network call, which is why it runs off the calling thread.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					// Example: if the token arrives after 30 s, the timer has already cleared the
					// flag and shown the timeout toast, so no browser is opened.
					if(isRequesting){
						isRequesting = false;
						if(handler != null)
							handler.sendEmptyMessage(12);
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(requestToken.getAuthenticationURL())));
					}
				} catch (final TwitterException e2) {
					isRequesting = false;
					if(handler != null)
						handler.sendEmptyMessage(12);
					try {
						// The dialog is created on the UI thread because this code runs on the
						// worker thread.
						context.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								new CommonDialog(context,
										KNPlatformResource.getInstance().getString(context, "k9_common_dialog_ok_text"),
										"",
										KNPlatformResource.getInstance().getString(context, "k9_twitter_connect_failed"),
										false
										).show();
							}});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					e2.printStackTrace();
				}
			}
		}).start();
	    isRequesting = true;
	    //超时回调
	    new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isRequesting){
					if(handler != null)
						handler.sendEmptyMessage(12);
					isRequesting = false;
					Toast.makeText(context, 
				    		KNPlatformResource.getInstance().getString(context, "k9_twitter_connect_timeout"), 
				    		Toast.LENGTH_SHORT).show();
				}
			}
		}, TIME_OUT_MILLIS);
	}
	
	/**
	 * @param activity
	 * 处理该次登录从Twitter返回的Intent信息
	 */
	public void handleOauthCallback(Activity activity, Intent intent){
		// Intents whose data does not start with CALLBACK_URL are ignored. A failure in the
		// exchange shows the connect-failed dialog, and nothing is submitted.
		Uri uri = intent.getData(); 
		// Any other Intent is ignored without sending messages or showing a dialog.
		if(uri != null && uri.toString().startsWith(CALLBACK_URL)){
			String verifier = uri.getQueryParameter(IEXTRA_OAUTH_VERIFIER);  
            try {  
                // The verifier only matches the requestToken from the same getAccessToken run that
                // opened the browser.
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                long userid = accessToken.getUserId();  
                final User user = twitter.showUser(userid);  
                
                model = new TwitterModel();
                model.setBasicParams();
                model.setNickname(user.getName());
				model.setPuid(TextUtils.isEmpty(String.valueOf(user.getId()))?"null":String.valueOf(user.getId()));
				// A null or empty image URL is stored as the literal string "null".
				model.setAvatarUrl(TextUtils.isEmpty(user.getProfileImageURL())?"null":user.getProfileImageURL());
				model.setGender(InfoUploadModel.GENDER.OTHER);
				// The model is shared with InfoUploadController before submission, so both see the
				// same object.
				InfoUploadController.getInstance().setModel(model);
                submitUserInfo(activity,model);
            } catch (Exception e) {   
                // Any failure in the exchange, the user lookup or the submission setup ends here,
                // and nothing is sent to the server.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonDialog.onErrorCode(activity, KNPlatformResource.getInstance().getString(activity, "k9_twitter_connect_failed"));
                    }
                });
                e.printStackTrace();                
            }
		}
	}
	/**
	 * @param model
	 * 提交Twitter的基本信息
	 */
	public void submitUserInfo(final Activity activity,final TwitterModel model){
		KLog.d(TAG, model.toUrl());
		// Message 11 goes out before the request; the response and error listeners each send 12
		// when it finishes.
		handler.sendEmptyMessage(11);
		Response.ErrorListener listener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(12);
				CommonDialog.onRequsetError(activity);
				error.printStackTrace();
			}
		};
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(KNPlatform
				.getInstance().getRootActivity()
				.getApplicationContext());
		// All parameters travel in model.toUrl(). One queue serves every
		// submission; start() restarts its dispatchers in place of the running ones.
		mQueue.add(new JsonObjectRequest(Request.Method.GET, model.toUrl(), (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handler.sendEmptyMessage(12);
						KLog.i(TAG, response.toString());
						// A response without "status" produces no dialog and no callback; only
						// message 12 has been sent.
						if (response.has("status")) {
							// 当status的error为0时，代表无返回错误
							JSONObject status = response
									.optJSONObject("status");
							if (status.has("error") && status.has("msg")) {
								int errorCode = status.optInt("error");
								// Only error 0 counts as success; any other code shows the
								// server's msg.
								if (errorCode == 0) {
									// 获取用户id、当前登陆的用户token、nickname
									String uid = status.optString("uid");
									String nickname = status
											.optString("nickname");
									String message = status.optString("msg");
									String token = status.optString("login_token");
									String expire_t1 = status.optString("expire_t1");
									
									String sid = status.optString("session_id");
									String expire_t2 = status.optString("expire_t2");
									// Remains -1 and is not stored in VariableManager when the
									// server omits user_state.
									int user_stat = -1;
									if(status.has("user_state")){
										user_stat = Integer.parseInt(status.optString("user_state"));
										VariableManager.getInstance().setUserStat(user_stat);
									}
									//Login info saved
									PreferenceUtils.saveString(activity,
											"app_id",
											VariableManager.getInstance().getAppId());
									PreferenceUtils.saveString(activity,
											"user_id", uid);
									PreferenceUtils.saveString(activity,
											"nickname",
											nickname);
									PreferenceUtils.saveString(activity,
											"login_token",
											token);
									PreferenceUtils.saveString(activity,
											"token_expire_time",
											expire_t1);
									PreferenceUtils.saveString(activity,
											"message", message);
									PreferenceUtils.saveString(activity,
											"pid", 
											KNInitConfiguration.twitterPid);
									VariableManager.getInstance().setUserId(uid);
									VariableManager.getInstance().setToken(
											token);
									VariableManager.getInstance().setNickname(
											nickname);
									VariableManager.getInstance().setSessionId(
											sid);
									// expire_t2 must be numeric: optString gives "" when the key
									// is missing, and Long.valueOf then throws
									// NumberFormatException.
									VariableManager.getInstance().setSessionExpireTime(
											Long.valueOf(expire_t2));
									// 若无isnew字段则进入以下逻辑
									if (!status.has("isnew")) {
										// 调用登录成功接口
										if (KNPlatformListener
												.getInstance()
												.getPlatformCallback(
														KNPlatformListener.TYPE.LOGIN) != null) {
											KNPlatformListener.getInstance()
													.getPlatformCallback(
															KNPlatformListener.TYPE.LOGIN)
													.finishLogin(uid,
															nickname, sid,
															"false");
										}
										Kick9FirebaseAnalytics.onUserLogin(activity,uid);
										// Advertising events are reported only in PRODUCTION
										// server mode.
										if(KNPlatform.getInstance()
												.getConfiguration()
												.getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION){
											HashMap<String,Object> map = new HashMap<String,Object>();
											map.put("userid", uid);
											Kick9AdvertiseManager.getInstance().onLogin(map);
										}
										Kick9FirebaseAnalytics.onEvent(activity,"enter_kick9",null);
										Kick9FirebaseAnalytics.onEvent(activity,"login_by_twitter",null);
										handler.sendEmptyMessage(13);
									} else {
										// Server values overwrite the model, so
										// InfoUploadController's shared copy sees them as well.
										model.setUserid(uid);
										model.setToken(token);
										model.setNickname(nickname);
										if (KNPlatformListener
												.getInstance()
												.getPlatformCallback(
														KNPlatformListener.TYPE.LOGIN) != null) {
											KNPlatformListener.getInstance()
													.getPlatformCallback(
															KNPlatformListener.TYPE.LOGIN)
													.finishLogin(uid,
															nickname, sid,
															"true");
										}
										Kick9FirebaseAnalytics.onUserRegister(activity,uid);
										if(KNPlatform.getInstance()
												.getConfiguration()
												.getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION){
											HashMap<String,Object> map = new HashMap<String,Object>();
											map.put("userid", uid);
											map.put("username", nickname);
											Kick9AdvertiseManager.getInstance().onRegister(map);
										}
										Kick9FirebaseAnalytics.onEvent(activity,"register_by_twitter",null);
										handler.sendEmptyMessage(7);
									}
								} else {
									// An empty or missing msg becomes "" before the error dialog
									// is shown.
									String msg = status.optString("msg");
									if (TextUtils.isEmpty(msg)) {
										msg = "";
									}
									CommonDialog.onErrorCode(activity, msg);
								}
							} else {
								// A status without both "error" and "msg" is treated as a server
								// error.
								CommonDialog.onServerError(activity);
							}
						}
					}

				}, listener));
		mQueue.start();
	}

}
