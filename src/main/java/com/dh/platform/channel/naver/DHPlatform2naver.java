/*
 * Handles login and logout through the Naver OAuth SDK, then passes the resulting tokens to the
 * platform's own login request. initLogin must run first, since it creates the static OAuthLogin
 * instance from the client id and secret in the framework config. login checks the SDK's token
 * state and picks one path: the interactive OAuth screen, a background token refresh, or reusing
 * the stored token. Every path that gets a token ends in doLogin, which posts the token data plus
 * device details to the platform. Type 1 marks login results, 2 pay, 3 exit and 4 logout; status 0
 * means success and 1 means failure.
 */
package com.dh.platform.channel.naver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthLoginState;

public class DHPlatform2naver extends IDHPlatformUnion {
	/**
	 * Static and null until initLogin; onDestroy resets it to null, and login and logout check for
	 * that.
	 */
	private static OAuthLogin mOAuthLoginInstance;
	private static DHPlatform2naver mDHPlatform2naver = new DHPlatform2naver();
	private Activity mActivity;
	private IDHSDKCallback mDhsdkCallback;

	private DHPlatform2naver() {

	}

	public static DHPlatform2naver getInstance() {
		return mDHPlatform2naver;
	}

	@Override
	public String sdkVersion() {
		return OAuthLogin.getVersion();
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {

	}

	@Override
	public void initLogin(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;

		// Both credentials come from the framework config; the OAuth screen shows the app's name
		// to the user.
		String OAUTH_CLIENT_ID = bundle.getString("NAVER_OAUTH_CLIENT_ID");
		String OAUTH_CLIENT_SECRET = bundle
				.getString("NAVER_OAUTH_CLIENT_SECRET");
		// 출력할 문구
		String OAUTH_CLIENT_NAME = AppInfo.getAppName(mActivity);

		mOAuthLoginInstance = OAuthLogin.getInstance();
		mOAuthLoginInstance.init(mActivity, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET,
				OAUTH_CLIENT_NAME);
	}

	@Override
	public void login(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// Guards against login before initLogin or after onDestroy.
		if (mOAuthLoginInstance == null) {
			dhsdkCallback.onDHSDKResult(1,
					1,
					"fail to init platform");
			return;
		}

		// NEED_LOGIN opens the OAuth screen, whose result arrives in mOAuthLoginHandler.
		// NEED_REFRESH_TOKEN refreshes in the background and then calls doLogin. NEED_INIT is
		// reported as a failure. Any other state has a usable token, so doLogin runs at once.
		if (mOAuthLoginInstance.getState(mActivity).equals(
				OAuthLoginState.NEED_LOGIN)) {
			mOAuthLoginInstance.startOauthLoginActivity(mActivity,
					mOAuthLoginHandler);
		} else if (mOAuthLoginInstance.getState(mActivity).equals(
				OAuthLoginState.NEED_REFRESH_TOKEN)) {
			new RefreshTokenTask().execute();
		} else if (mOAuthLoginInstance.getState(mActivity).equals(
				OAuthLoginState.NEED_INIT)) {
			dhsdkCallback.onDHSDKResult(1,
					1,
					"NEED INIT");
		} else {
			doLogin();
		}
	}

	/**
	 * Called by the OAuth screen: success continues to doLogin, failure reports the SDK's last
	 * error code and description joined as "errorCode:…, errorDesc:…".
	 */
	@SuppressLint("HandlerLeak")
	private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
		@Override
		public void run(boolean success) {
			if (success) {
				doLogin();
			} else {
				String errorCode = mOAuthLoginInstance.getLastErrorCode(mActivity)
						.getCode();
				String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mActivity);
				String result = "errorCode:" + errorCode + ", errorDesc:"
						+ errorDesc;
				Log.d(result);
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(1,
							1, result);
				}
			}
		};
	};

	/**
	 * Fetches the user profile XML with the current access token on a background thread and only
	 * logs the response.
	 */
	private class RequestApiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "https://openapi.naver.com/v1/nid/getUserProfile.xml";
			String at = mOAuthLoginInstance.getAccessToken(mActivity);
			return mOAuthLoginInstance.requestApi(mActivity, at, url);
		}

		protected void onPostExecute(String content) {
			Log.d("request:" + content);
		}
	}

	private class RefreshTokenTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return mOAuthLoginInstance.refreshAccessToken(mActivity);
		}

		/**
		 * Calls doLogin whatever the refresh returned, so a failed refresh surfaces through the
		 * platform login request rather than here.
		 */
		protected void onPostExecute(String res) {
			doLogin();
		}
	}

	/**
	 * Reads the tokens the SDK stores after login or refresh, so it must run only after one of
	 * those has finished.
	 */
	private void doLogin() {
		final String accessToken = mOAuthLoginInstance.getAccessToken(mActivity);
		String refreshToken = mOAuthLoginInstance.getRefreshToken(mActivity);
		long expiresAt = mOAuthLoginInstance.getExpiresAt(mActivity);
		String tokenType = mOAuthLoginInstance.getTokenType(mActivity);
		Log.d("expiresAt:" + expiresAt + "\ntokenType:" + tokenType
				+ "\nmOAuthState:" + mOAuthLoginInstance.getState(mActivity).toString());
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("access_token", accessToken);
		jsonObject.addProperty("refresh_token", refreshToken);
		jsonObject.addProperty("token_type", tokenType);
		// The expires_in field carries the getExpiresAt value unchanged.
		jsonObject.addProperty("expires_in", expiresAt);
		jsonObject.addProperty("imei",
				DHDeviceUtils.getDeviceMD5(mActivity));
		jsonObject
				.addProperty("ip", DHDeviceUtils.getLocalHostIp());
		// The channel id comes from config under NAVER_CHANNEL_ID instead of being fixed in code.
		int channel_id = DHFramework.getInstance().getConf(mActivity).DATA.getInt("NAVER_CHANNEL_ID");
		DHPlatform.getInstance().getSDKCfg()
				.requestLogin(mActivity, channel_id, "", jsonObject, new LoginCallback() {
					@Override
					public void onFailed(int errorNo, String strMsg) {
						mDhsdkCallback.onDHSDKResult(1,
								1, strMsg);
					}

					@Override
					public void onResult(DHPlatformLoginResult dhsdkResult) {
						Gson gson = new Gson();
						try {
							String result = gson.toJson(dhsdkResult);
							// Records login type 5 before reporting success; a Gson failure lands
							// in the catch and is reported as a failed login.
							AppInfo.saveLoginType(mActivity, 5);
							mDhsdkCallback.onDHSDKResult(
									1,
									0, result);
						} catch (Exception e) {
							Log.d(e.getLocalizedMessage());
							mDhsdkCallback.onDHSDKResult(
									1,
									1,
									"login exception:" + e.getLocalizedMessage());
						}

					}
				});
	}

	@Override
	public void pay(Activity activity, DHPlatformPayInfo dhsdkPayInfo,
			IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// Creates the order through the shared SDK config; only a failed order produces a callback
		// to the caller.
		DHPlatform.getInstance().getSDKCfg()
				.createOrder(activity, dhsdkPayInfo, new OrderCallback() {
					@Override
					public void onFailed(int errorNo, String strMsg) {
						mDhsdkCallback.onDHSDKResult(2,
								1, strMsg);
					}

					@Override
					public void onResult(DHPlatformOrderResult orderResult) {

					}
				});

	}

	@Override
	public void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// Logout succeeds only when the OAuth instance exists; otherwise it reports the same "fail
		// to init platform" as login.
		if (mOAuthLoginInstance != null) {
			mOAuthLoginInstance.logout(mActivity);
			if (mDhsdkCallback != null)
				mDhsdkCallback.onDHSDKResult(4,
						0, "loginout success");
		} else {
			if (mDhsdkCallback != null)
				mDhsdkCallback.onDHSDKResult(4,
						1,
						"fail to init platform");
		}
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		dhsdkCallback.onDHSDKResult(3, 0,
				"exit game");
	}

	@Override
	public void onDestroy(Activity activity) {
		mActivity = null;
		mDhsdkCallback = null;
		// Clearing the static instance means login and logout fail until initLogin runs again.
		mOAuthLoginInstance = null;
	}
}
