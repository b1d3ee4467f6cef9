/*
 * Android activity that hosts the Unity player and connects it to the KNPlatform SDK and to the
 * Google Play game service manager. Public kick9_unity3d_* methods take a JSON string or no
 * argument, read fields with org.json, fill SDK item objects and start an SDK call. The listener
 * passed to that call turns the outcome into a UnitySendMessage on the KNPlatformCallback object,
 * carrying JSON text or a fixed word such as success. kick9_unity3d_init_method configures and
 * initialises KNPlatform and registers the listeners that carry login, logout, exit, message and
 * invite events to Unity. Where a JSONException is raised it is caught and printed, and no Unity
 * message is sent for that request.
 */
package com.ixnovio.unity3d;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;
import com.ixnovio.platform.api.ad.AdView;
import com.ixnovio.platform.api.charge.Balance;
import com.ixnovio.platform.api.charge.Charge;
import com.ixnovio.platform.api.charge.ChargeItem;
import com.ixnovio.platform.api.dashboard.Dashboard;
import com.ixnovio.platform.api.notification.LocalNotification;
import com.ixnovio.platform.api.notification.LocalNotificationItem;
import com.ixnovio.platform.api.notification.LocalNotificationListener;
import com.ixnovio.platform.api.people.People;
import com.ixnovio.platform.api.people.User;
import com.ixnovio.platform.api.session.Session;
import com.ixnovio.platform.api.share.FaceBookID2Kick9ID;
import com.ixnovio.platform.api.share.FacebookFriend;
import com.ixnovio.platform.api.share.FacebookFriendInviteItem;
import com.ixnovio.platform.api.share.FacebookRequestItem;
import com.ixnovio.platform.api.share.FacebookShareLinkItem;
import com.ixnovio.platform.api.share.FacebookSharePhotoItem;
import com.ixnovio.platform.api.share.FacebookShareVideoItem;
import com.ixnovio.platform.api.share.Share;
import com.ixnovio.platform.api.sns.SNS;
import com.ixnovio.platform.api.transaction.BillingItem;
import com.ixnovio.platform.api.transaction.Transaction;
import com.ixnovio.platform.gameservice.googleplay.KNPlatformGooglePlayGameServcieManager;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity, so every lifecycle override below calls super first to let the
 * Unity player handle the stage before the SDK managers see it. The string constants that follow
 * are the method names on the Unity side; UnitySendMessage passes each one a single string
 * argument.
 */
public class Kick9Unity3dActivity extends UnityPlayerActivity {
	/**
	 * Name of the scene object that every UnitySendMessage call in this class targets. The Unity
	 * side needs a GameObject with exactly this name, and its script must define a one-string
	 * method for each callback name below.
	 */
	private static final String KICK9_GROUP = "KNPlatformCallback";
	/**
	 * Receives a JSON object with the keys userid, nickname and sessionid, built in finishLogin
	 * inside kick9_unity3d_init_method.
	 */
	private static final String FINISH_LOGIN_METHOD = "kick9_unity_finish_login_method";
	private static final String FINISH_LOGOUT_METHOD = "kick9_unity_finish_logout_method";
	/**
	 * Logout and game-exit events carry only the fixed text success, so Unity learns only that the
	 * event happened.
	 */
	private static final String FINISH_GAME_METHOD = "kick9_unity_finish_game_method";
	/**
	 * The system-message and customer-service methods both receive {"messageCount": n} with n as a
	 * JSON number, for example {"messageCount":3} when three new messages arrive.
	 */
	private static final String ON_SYSTEM_MESSAGE_METHOD = "kick9_unity_on_system_message_method";
	private static final String ON_CUSTOM_SERVICE_MESSAGE_METHOD = "kick9_unity_on_custom_service_message_method";
	/**
	 * Receives {"callbackparams": ...}, which echoes the callbackparams string given when the
	 * notification was set.
	 */
	private static final String LOCAL_NOTIFICATION_COMPLETE_METHOD = "kick9_unity_local_notification_complete_method";

	/**
	 * Shared by kick9_unity3d_get_current_user_method and kick9_unity3d_get_user_method. If both
	 * requests are in flight at once, Unity cannot tell from the method name which request a reply
	 * belongs to.
	 */
	private static final String GET_USER_COMPLETE_METHOD = "kick9_unity_get_user_complete_method";
	private static final String GET_USER_ERROR_METHOD = "kick9_unity_get_user_error_method";

	/**
	 * The success method receives {"balance": n} with n as a JSON number. The error method
	 * receives the SDK error serialised with buildJson.
	 */
	private static final String GET_BALANCE_COMPLETE_METHOD = "kick9_unity_get_balance_complete_method";
	private static final String GET_BALANCE_ERROR_METHOD = "kick9_unity_get_balance_error_method";

	/**
	 * The success method receives {"3rdorderid": ...}, holding the order id returned by the SDK
	 * charge.
	 */
	private static final String DIRECT_CHARGE_COMPLETE_METHOD = "kick9_unity_direct_charge_complete_method";
	private static final String DIRECT_CHARGE_ERROR_METHOD = "kick9_unity_direct_charge_error_method";

	/**
	 * A purchase ends in exactly one of three outcomes. Success sends {"transactionid": ...}, an
	 * error sends the error JSON, and a cancel sends the fixed text success to the cancel method.
	 */
	private static final String TRANSACTION_PURCHASE_ITEM_COMPLETE_METHOD = "kick9_unity_transaction_purchase_item_complete_method";
	private static final String TRANSACTION_PURCHASE_ITEM_ERROR_METHOD = "kick9_unity_transaction_purchase_item_error_method";
	private static final String TRANSACTION_PURCHASE_ITEM_CANCEL_METHOD = "kick9_unity_transaction_purchase_item_cancel_method";

	/**
	 * This error method is used both for a user cancel, with the plain text cancel, and for an SDK
	 * error, with error JSON. Unity tells the two apart by the payload.
	 */
	private static final String FACEBOOK_APP_FRIEND_INVITE_COMPLETE_METHOD = "kick9_unity_facebook_app_invite_complete_method";
	private static final String FACEBOOK_APP_FRIEND_INVITE_ERROR_METHOD = "kick9_unity_facebook_app_invite_error_method";

	public static final String FACEBOOK_GET_REQUEST_COMPLETE_METHO = "kick9_unity_get_facebook_request_complete_method";
	public static final String FACEBOOK_GET_REQUEST_ERROR_METHO = "kick9_unity_get_facebook_request_error_method";
	
	private static final String FACEBOOK_FRIEND_INVITE_COMPLETE_METHOD = "kick9_unity_facebook_friend_invite_complete_method";
	private static final String FACEBOOK_FRIEND_INVITE_ERROR_METHOD = "kick9_unity_facebook_friend_invite_error_method";
	
	/**
	 * Incoming invite events are wrapped as {"data": ...} and {"objectid": ...} respectively.
	 */
	private static final String ON_FACEBOOK_FRIEND_INVITE_DATA_METHOD = "kick9_unity_facebook_friend_invite_data_method";
	private static final String ON_FACEBOOK_FRIEND_INVITE_GIFT_METHOD = "kick9_unity_facebook_friend_invite_gift_method";
	/**
	 * The success method receives the SDK result string exactly as returned, without re-wrapping.
	 */
	private static final String FIND_KICK9IDS_FROM_FACEBOOKIDS_COMPLETER_METHOD = "kick9_unity_find_kick9id_from_facebookid_complete_method";
	private static final String FIND_KICK9IDS_FROM_FACEBOOKIDS_ERROR_METHOD = "kick9_unity_find_kick9id_from_facebookid_error_method";
	
	public static final String SESSION_IS_VALIDE_METHOD = "kick9_unity_session_is_valid_method";
	
	public static final String FACEBOOK_BIND_COMPLETE_METHOD = "kick9_unity_facebook_bind_complete_method";
	public static final String FACEBOOK_BIND_ERROR_METHOD = "kick9_unity_facebook_bind_error_method";
	
	private static final String FACEBOOK_SHARE_COMPLETE_METHOD = "kick9_unity_facebook_share_complete_method";
	private static final String FACEBOOK_SHARE_ERROR_METHOD = "kick9_unity_facebook_share_error_method";
	
	/**
	 * Exactly one of the video, photo or link pairs is used per share, chosen by the type field in
	 * kick9_unity3d_share_facebook_public_feed.
	 */
	public static final String FACEBOOK_SHARE_VIDEO_COMPLETE_METHOD = "kick9_unity_facebook_share_video_complete_method";
	public static final String FACEBOOK_SHARE_VIDEO_ERROR_METHOD = "kick9_unity_facebook_share_video_error_method";
	
	public static final String FACEBOOK_SHARE_PHOTO_COMPLETE_METHOD = "kick9_unity_facebook_share_photo_complete_method";
	public static final String FACEBOOK_SHARE_PHOTO_ERROR_METHOD = "kick9_unity_facebook_share_photo_error_method";
	
	public static final String FACEBOOK_SHARE_LINK_COMPLETE_METHOD = "kick9_unity_facebook_share_link_complete_method";
	public static final String FACEBOOK_SHARE_LINK_ERROR_METHOD = "kick9_unity_facebook_share_link_error_method";
	
	/**
	 * The success method receives offset, total and friends, where friends is a string that itself
	 * holds a JSON array.
	 */
	public static final String FACEBOOK_GET_FRIEND_LIST_COMPLETE_MOTHOD = "kick9_unity_facebook_get_friend_list_complete_method";
	public static final String FACEBOOK_GET_FRIEND_LIST_ERROR_MOTHOD = "kick9_unity_facebook_get_friend_list_error_method";

	public static final String FACEBOOK_IS_LOGINED_METHOD = "kick9_unity_facebook_is_logined_method";
	
	/**
	 * Receives a flat JSON object with the ten request fields copied in
	 * kick9_unity3d_facebook_get_request_detail_method.
	 */
	public static final String FACEBOOK_GET_REQUEST_DETAIL_COMPLETE_METHOD = "kick9_unity_facebook_get_request_detail_complete_method";

    public static final String FACEBOOK_GET_REQUEST_DETAIL_ERROR_METHOD = "kick9_unity_facebook_get_request_detail_error_method";

    public static final String FACEBOOK_DELETE_REQUEST_COMPLETE_METHOD = "kick9_unity_facebook_delete_request_complete_method";

    public static final String FACEBOOK_DELETE_REQUEST_ERROR_METHOD = "kick9_unity_facebook_delete_request_error_method";

    public static final String FACEBOOK_HIDE_LIKE_BUTTON_METHOD = "kick9_unity_facebook_hide_like_button_method";

    public static final String FACEBOOK_CREATE_LIKE_BUTTON_METHOD = "kick9_unity_facebook_create_like_button_method";

    /**
     * Both sign-in methods receive the same payload text, so Unity distinguishes success from
     * failure only by which method is called.
     */
    private static final String GOOGLE_GAME_SERVICE_SIGNIN_SUCCESS_METHOD = "kick9_unity_google_game_service_signin_success_method";

    private static final String GOOGLE_GAME_SERVICE_SIGNIN_ERROR_METHOD = "kick9_unity_google_game_service_signin_error_method";
    
    private static final String GET_GAME_INFO = "kick9_unity3d_get_game_info";

    private static final String TAG="Kick9Unity3dActivity";
    
    /**
     * Twitter and Google+ bind results use these names whether they come from the register-only
     * callback methods or from the bind methods.
     */
    public static final String TWITTER_BIND_COMPLETE_METHOD = "kick9_unity_twitter_bind_complete_method";

    public static final String TWITTER_BIND_ERROR_METHOD = "kick9_unity_twitter_bind_error_method";
    
    public static final String GOOGLEPLUS_BIND_COMPLETE_METHOD = "kick9_unity_googleplus_bind_complete_method";

    public static final String GOOGLEPLUS_BIND_ERROR_METHOD = "kick9_unity_googleplus_bind_error_method";

	/**
	 * Initialises the Unity player first, then the KNPlatform singleton, then the game service
	 * manager with a listener. Sign-in results are therefore reported to Unity only once this
	 * method has run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KNPlatform.getInstance().onCreate(this);
        KLog.e("ltp-msg", "app_init_start");
        // Each sign-in outcome becomes one Unity message on KICK9_GROUP; it is logged under a
        // fixed tag before being sent.
        KNPlatformGooglePlayGameServcieManager.getInstance().onCreate(this, new KNPlatformGooglePlayGameServcieManager.KNPlatformGooglePlayGameServcieListener() {
            @Override
            public void onSignInSucceeded() {
                KLog.e("ltp-msg", "app_init_success");
                UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLE_GAME_SERVICE_SIGNIN_SUCCESS_METHOD, "success");
            }

            @Override
            public void onSignInFailed() {
                KLog.e("ltp-msg", "app_init_failed");
                UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLE_GAME_SERVICE_SIGNIN_ERROR_METHOD, "success");
            }
        });
        // Holds this activity in a static field typed Object, set last in onCreate. The reference
        // lives on past this activity instance unless something else replaces it.
        currentActivity=this;
	}
    
	/**
	 * Both SDK managers receive the start event; the game service manager also gets the activity
	 * itself.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		KNPlatform.getInstance().onStart();
		KNPlatformGooglePlayGameServcieManager.getInstance().onStart(this);
	}
	/**
	 * Only KNPlatform receives resume, and it is passed this activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		KNPlatform.getInstance().onResume(this);
	}

	/**
	 * Only KNPlatform receives pause; the game service manager has no pause hook here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		KNPlatform.getInstance().onPause();
	}

	/**
	 * Stops KNPlatform and then the game service manager, mirroring the pair started in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		KNPlatform.getInstance().onStop();
		KNPlatformGooglePlayGameServcieManager.getInstance().onStop();
	}

	/**
	 * super.onDestroy runs before the KNPlatform teardown call, so the Unity player is already
	 * destroyed when the SDK is notified.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		KNPlatform.getInstance().onDestory();
	}

	/**
	 * Nothing beyond the Unity superclass handles configuration changes here; no SDK manager is
	 * told about them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Activity results go to the game service manager only, which is how results of sign-in or
	 * achievement screens it started get back to it; KNPlatform does not see them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KNPlatformGooglePlayGameServcieManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 初始化方法
	// 方法名: kick9_unity3d_init_method(String jsonObj)
	// 参	数: @param jsonObj
	// 			appid 运营后台的appid
	//			appkey 运营后台生的appkey
	//			region 地区
	//			servertype 服务器模式
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_init_method(final String jsonObj) {
		// Expects {"appid","appkey","region","servertype"}. The whole setup, including callback
		// registration, happens inside one try block, so a JSON parse failure leaves the SDK
		// uninitialised and no event listeners registered.
		Log.i(TAG, "kick9_unity3d_init_method");
		// 解析初始化信息
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			KNInitConfiguration configuration = new KNInitConfiguration();
			// optString returns an empty string for a missing key, so a missing appid or appkey
			// still reaches the configuration as "".
			configuration.setAppId(obj.optString("appid"));
			configuration.setAppKey(obj.optString("appkey"));
			// The value is uppercased before the enum lookup, so any letter case of a constant
			// name matches; for example "abc" is looked up as "ABC". A missing or unknown value
			// makes valueOf throw IllegalArgumentException, which the JSONException catch below
			// does not handle.
			configuration.setRegion(KNInitConfiguration.KNPlatformRegion.valueOf(obj.optString("region").toUpperCase()));
			// Follows the same uppercase-then-valueOf rule as region, with the same
			// IllegalArgumentException on an unmatched or empty value.
			configuration.setServerMode(KNInitConfiguration.KNPlatformServerMode.valueOf(obj.optString("servertype").toUpperCase()));
			
			// 初始化
			KNPlatform.getInstance().init(this, configuration);
			
			// 设置KN回调
			KNPlatform.getInstance().setKNPlatformCallback(new KNPlatformListener.PlatformCallback() {
				// 登录结束
				public void finishLogin(String uid, String nickname, String sessionId, String isNew) {
					// Builds {"userid":uid,"nickname":nickname,"sessionid":sessionId}. For
					// example, uid 42 and nickname Ann produce
					// {"userid":"42","nickname":"Ann","sessionid":...}. The isNew argument is not
					// placed in the payload.
					Log.i(TAG,"finishLogin");
					try {
						JSONObject paramList = new JSONObject();
						paramList.put("userid", uid);
						paramList.put("nickname", nickname);
						paramList.put("sessionid", sessionId);
						UnityPlayer.UnitySendMessage(KICK9_GROUP, FINISH_LOGIN_METHOD, paramList.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 退出登录
				@Override
				public void finishLogout() {
					// Fires when the SDK reports logout; the payload is constant, so Unity must
					// query the current user or session if it needs details.
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FINISH_LOGOUT_METHOD, "success");
				}
				// 退出游戏
				@Override
				public void finishGame() {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FINISH_GAME_METHOD, "success");
				}
				
				
				// 接受facebook邀请消息回调
				@Override
				public void onFacebookFriendInviteData(String data) {
					//data 本次邀请消息带的数据
					try {
						// The invite data string is stored as a JSON string value, so if it is
						// itself JSON it reaches Unity escaped inside {"data":"..."} and must be
						// parsed a second time there.
						JSONObject paramList = new JSONObject();
						paramList.put("data", data);
						UnityPlayer.UnitySendMessage(KICK9_GROUP, ON_FACEBOOK_FRIEND_INVITE_DATA_METHOD, paramList.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// facebook邀请礼品回调
				@Override
				public void onFacebookFriendInviteGift(String objectId) {
					//objectId  回调objectId
					try {
						// Wraps the object id from an incoming gift invite as {"objectid": ...} so
						// Unity can match it to the object_id it sent in
						// kick9_unity3d_share_facebook_invite_friends.
						JSONObject paramList = new JSONObject();
						paramList.put("objectid", objectId);
						UnityPlayer.UnitySendMessage(KICK9_GROUP, ON_FACEBOOK_FRIEND_INVITE_GIFT_METHOD, paramList.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			});
			
			// 设置客服回调
			KNPlatform.getInstance().setKNPlatformCustomServiceCallback(new KNPlatformListener.PlatformCustomServiceCallback() {
				// 客服消息回调
				@Override
				public void onNewCustomeServiceMessages(long count) {
					//count表示新消息条数
					try {
						// count is a long and is stored as a JSON number, so {"messageCount":0} is
						// possible if the SDK reports zero.
						JSONObject paramList = new JSONObject();
						paramList.put("messageCount", count);
						UnityPlayer.UnitySendMessage(KICK9_GROUP, ON_CUSTOM_SERVICE_MESSAGE_METHOD, paramList.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// 消息回调
			KNPlatform.getInstance().setKNPlatformSystemMessageCallback(new KNPlatformListener.PlatformSystemMessageCallback() {
				// Registered separately from the customer-service callback above; both produce the
				// same payload shape but go to different Unity methods.
				@Override
				public void onNewSystemMessages(long count) {
					//count表示新消息条数
					try {
						JSONObject paramList = new JSONObject();
						paramList.put("messageCount", count);
						UnityPlayer.UnitySendMessage(KICK9_GROUP, ON_SYSTEM_MESSAGE_METHOD, paramList.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e1) {
			// Reached on a malformed argument string; initialisation and every listener
			// registration above are then skipped together.
			e1.printStackTrace();
		}
	}
	
	/**
	 * Assigned in onCreate; declared as Object, so users must cast it before calling activity
	 * methods.
	 */
	public static Object currentActivity;
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 登录，登录成功后，由app接受登录回调，通过finishLogin取得用户信息
	// 方法名: kick9_unity3d_login_method()
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	public void kick9_unity3d_login_method() {
		// Starts the SDK login flow and returns immediately; the outcome reaches Unity through the
		// finishLogin listener registered in kick9_unity3d_init_method, not through a return
		// value.
		Log.i(TAG, "kick9_unity3d_login_method");
		KNPlatform.getInstance().login();
	}

	// 获取当前用户
	public void kick9_unity3d_get_current_user_method() {
		// Takes no argument; the SDK looks up the current user asynchronously and the listener
		// serialises the User with buildJson.
		People.getCurrentUser(new People.GetPeopleListener() {
			@Override
			public void onComplete(User user) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GET_USER_COMPLETE_METHOD, user.buildJson().toString());
			}

			@Override
			public void onError(com.ixnovio.platform.api.Error error) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GET_USER_ERROR_METHOD, error.buildJson().toString());
			}
		});
	}

	// 获取其他用户
	public void kick9_unity3d_get_user_method(String jsonObj) {
		// Expects {"userid": ...}; the rest of the object is ignored.
		try {
			JSONObject obj = new JSONObject(jsonObj);
			// A missing userid becomes "", which is passed to People.getUser as is; any error then
			// comes back through GET_USER_ERROR_METHOD.
			String userid = obj.optString("userid");
			People.getUser(userid, new People.GetPeopleListener() {
				@Override
				public void onComplete(User user) {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, GET_USER_COMPLETE_METHOD, user.buildJson().toString());
				}

				@Override
				public void onError(com.ixnovio.platform.api.Error error) {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, GET_USER_ERROR_METHOD, error.buildJson().toString());
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 保存角色相关信息
	// 方法名: kick9_unity3d_get_game_info(String jsonObj)
	// 参	数: @param jsonObj
	// 			gameRoleId 角色ID
	//			gameRoleName 角色昵称
	//			gameRoleLevel 角色等级
	//			gameServerId 服务器ID
	//			gameServerName 服务器名称
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_get_game_info(String jsonObj) {
		// Copies five role and server fields into a HashMap under the same key names and submits
		// them. Nothing is sent back to Unity.
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
	        // optString turns JSON numbers into text, so {"gameRoleLevel":30} is submitted as
	        // "30", and a missing field is submitted as "".
	        String gameRoleId = obj.optString("gameRoleId");
	        String gameRoleName = obj.optString("gameRoleName");
	        String gameRoleLevel = obj.optString("gameRoleLevel");
	        String gameServerId = obj.optString("gameServerId");
	        String gameServerName = obj.optString("gameServerName");
	        HashMap<String, String> data=new HashMap<String, String>();
	        data.put("gameRoleId", gameRoleId);
	        data.put("gameRoleName",gameRoleName);
	        data.put("gameRoleLevel", gameRoleLevel);
	        data.put("gameServerId", gameServerId);
	        data.put("gameServerName", gameServerName);
	        // submitExtras takes no listener, so success or failure of the submission is not
	        // visible to Unity.
	        People.submitExtras(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    }
	
	
	

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 本地消息通知 设置
	// 方法名: kick9_unity3d_local_notification_method(String jsonObj)
	// 参	数: @param jsonObj
	// 			title 标题
	//			message 内容
	//			notifyid 提示ID
	//			interval 间隔
	//			barmessage 通知消息
	//			callbackparams 回调
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_local_notification_method(String jsonObj) {
		JSONObject obj;
		try {
			// optInt and optLong default to 0 for a missing or non-numeric notifyid or interval. A
			// double such as 60.9 is truncated to 60.
			obj = new JSONObject(jsonObj);
			// 包装本地消息通知实体类
			LocalNotificationItem item = new LocalNotificationItem();
			// 消息标题
			item.setTitle(obj.optString("title"));
			// 消息内容
			item.setMessage(obj.optString("message"));
			// 通知消息
			item.setBarMessage(obj.optString("barmessage"));
			// 通知id
			item.setNotifyId(obj.optInt("notifyid"));
			// 间隔
			item.setInterval(obj.optLong("interval"));
			// 回调传给SDK的参数
			item.setCallbackParams(obj.optString("callbackparams"));
			// 设置本地消息通知
			LocalNotification.set(item, new LocalNotificationListener() {
				// Called by the SDK when the notification fires; its parameter is the
				// callbackparams value set above, wrapped as {"callbackparams": ...}.
				@Override
				public void onNotified(String callbackParam) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("callbackparams", callbackParam);
						UnityPlayer.UnitySendMessage(KICK9_GROUP,LOCAL_NOTIFICATION_COMPLETE_METHOD,obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 本地消息通知 取消
	// 方法名: kick9_unity3d_local_notification_cancel_method(String jsonObj)
	// 参	数: @param jsonObj
	// 			无参数
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_local_notification_cancel_method(String jsonObj) {
		// The jsonObj argument is ignored; LocalNotification.cancel takes no id, so the call does
		// not target one notifyid.
		LocalNotification.cancel();
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 都是围绕dashboard的调用
	// 方法名: kick9_unity3d_dashboard_method(String jsonObj)
	// 参	数: @param jsonObj
	// 			page 必须是userprofile,forumcenter,community,gamecenter,cschat,detailpage,
	// 			     feedback,chatroom,systemmessage,toolset,videorecord,compressbitmap其中一个值
	//			url 仅保留detailpage时使用 
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_dashboard_method(String jsonObj) {
		// Expects {"page": ..., "url": ...}. A missing or empty page, or a value matching none of
		// the names below, opens nothing and sends nothing to Unity.
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			// Matching uses equals, so page names are case-sensitive: "UserProfile" matches no
			// branch.
			String page = obj.optString("page");
			if (!TextUtils.isEmpty(page)) {
				if (page.equals("userprofile")) {
					Dashboard.launchUserProfile();//用户中心页
				} else if (page.equals("forumcenter")) {
					Dashboard.launchForum();//论坛台;
				} else if (page.equals("gamecenter")) {
					Dashboard.launchGameCenter();//游戏中心
				} else if (page.equals("cschat")) {
					Dashboard.launchCustomServiceChatRoom();//客服聊天
				} else if (page.equals("feedback")) {
					Dashboard.launchFeedbackPage();//反馈页面 
				} else if (page.equals("systemmessage")) {
					Dashboard.launchSystemMessage();//系统消息
				} else if (page.equals("detailpage")) {
					// url is read only on the detailpage branch; a missing url is passed on as "".
					String url = obj.optString("url");
					Dashboard.launchForumDetailPage(url);//论坛详情页
				} else if (page.equals("community")) {
					Dashboard.launchCommunity();// 社区论坛
				} else if (page.equals("chatroom")) {
					Dashboard.launchKICK9ChatRoomPage();// 系统聊天室
				} else if (page.equals("gamecenter")) {
					Dashboard.launchGameCenter();//游戏中心 
				} else if (page.equals("toolset")) {
					Dashboard.launchToolset();// 工具集
				} else if (page.equals("videorecord")) {
					Dashboard.startScreenRecording();// 视频录制工具
				} else if (page.equals("compressbitmap")) {
					Dashboard.startPictureCompress();// 图片压缩工具
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 显示浮动窗
	// 方法名: kick9_unity3d_show_dashboard_button_method()
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_show_dashboard_button_method() {
		// The floating dashboard button is a view, so it is shown from the Android UI thread
		// rather than the caller's thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dashboard.showDashboardButton(); //显示浮动窗
			}
		});
	}
		
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 隐藏浮动窗
	// 方法名: kick9_unity3d_hide_dashboard_button_method()
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_hide_dashboard_button_method() {
		// Posted to the UI thread like the show call, so a show followed by a hide from the same
		// thread runs in that order.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dashboard.hideDashboardButton(); //隐藏浮动窗
			}
		});
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 获取游戏币余额
	// 方法名: kick9_unity3d_get_balance_method() 
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_get_balance_method() {
		// Takes no argument; the balance arrives asynchronously and is sent as a JSON number, for
		// example {"balance":1200}.
		Balance.getBalance(new Balance.GetBalanceListener() {
			@Override
			public void onComplete(long balance) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("balance", balance);
					UnityPlayer.UnitySendMessage(KICK9_GROUP, GET_BALANCE_COMPLETE_METHOD, obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(com.ixnovio.platform.api.Error error) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GET_BALANCE_ERROR_METHOD, error.buildJson().toString());
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 通过平台支付
	// 方法名: kick9_unity3d_direct_charge_method(String jsonObj)
	// 参	数: @param jsonObj
	//			orderid CP传给我们服务器的订单ID
	//			productid 购买道具的ID
	// 			coinnumber 未使用
	// 			orderid2 未使用
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_direct_charge_method(String jsonObj) {
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			
			// Only orderid and productid are placed on the ChargeItem; missing keys become "".
			String orderId = obj.optString("orderid");
			String orderId2 = obj.optString("orderid2");
			String productId = obj.optString("productid");
			long coinNumber = obj.optLong("coinnumber");
		
			
			// 包装 支付信息实体类
			ChargeItem item = new ChargeItem();
			// CP生成的订单编号
			item.setOrderId(orderId);
			
			// 支付道具ID
			item.setProductId(productId);
			
			// The item is passed to the SDK charge flow; exactly one of the two listener methods
			// sends the result to Unity.
			Charge.directChargeForGameCoin(item, new Charge.DirectChargeListener() {
				@Override
				public void onComplete(String thirdOrderId) {
					try {
						//支付成功 返回第三方的订单
						JSONObject obj = new JSONObject();
						obj.put("3rdorderid", thirdOrderId);  //  第3方的订单ID
						UnityPlayer.UnitySendMessage(KICK9_GROUP, DIRECT_CHARGE_COMPLETE_METHOD, obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(com.ixnovio.platform.api.Error error) {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, DIRECT_CHARGE_ERROR_METHOD, error.buildJson().toString());
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 购买道具
	// 方法名: kick9_unity3d_transaction_purchase_item_method(String jsonObj)
	// 参	数: @param jsonObj
	//			thirdbillingid 3方订单id
	//			productid 道具sku
	// 			productname 道具名字
	//			unitprice 道具单价
	//			quantity 道具数量
	//			description 道具描述
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_transaction_purchase_item_method(String jsonObj) {
		// Reads six fields into a BillingItem and starts a purchase; the listener reports
		// complete, error or cancel to three separate Unity methods.
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			
			// The JSON key is thirdbillingid, while the local variable is thirdOrderId; it ends up
			// in setThirdBillingId.
			String thirdOrderId = obj.optString("thirdbillingid");
			String productId = obj.optString("productid");
			String productName = obj.optString("productname");
			// optLong gives 0 for a missing value, truncates a double (12.9 becomes 12) and parses
			// numeric strings ("12" becomes 12).
			long unitPrice = obj.optLong("unitprice");
			long quantity = obj.optLong("quantity");
			String description = obj.optString("description");
			
			// 包装 支付信息实体类
			BillingItem info = new BillingItem();
			 // sku
			info.setProductId(productId);
			// 道具名字
			info.setProductName(productName);
			// 道具描述
			info.setDescription(description);
			// 道具数量
			info.setQuantity(quantity);
			// 道具单价
			info.setUnitPrice(unitPrice);
			// 3方订单id
			info.setThirdBillingId(thirdOrderId);
			
			Transaction.purchaseItem(info, new Transaction.ApplyTransacationListener() {
				@Override
				public void onComplete(String transactionNumber) {
					//支付成功 返回交易ID
					try {
						JSONObject obj = new JSONObject();
						obj.put("transactionid", transactionNumber);
						// Sends {"transactionid": transactionNumber} to the purchase-complete
						// method.
						UnityPlayer
								.UnitySendMessage(
										KICK9_GROUP,
										TRANSACTION_PURCHASE_ITEM_COMPLETE_METHOD,
										obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				@Override
				public void onError(com.ixnovio.platform.api.Error error) {
					//支付错误 返回错误信息 
					UnityPlayer.UnitySendMessage(KICK9_GROUP, TRANSACTION_PURCHASE_ITEM_ERROR_METHOD, error.buildJson().toString());
				}
				// A cancel carries no error details, and the cancel method receives the constant
				// text success.
				@Override
				public void onCancel() {
					//支付取消 不返回任何错误信息
					UnityPlayer.UnitySendMessage(KICK9_GROUP, TRANSACTION_PURCHASE_ITEM_CANCEL_METHOD, "success");
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 显示广告
	// 方法名: kick9_unity3d_show_adview_method(String jsonObj)
	// 参	数: @param jsonObj
	//			position top,center,bottom其中一个值
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_show_adview_method(String jsonObj) {
		// Expects {"position": "top" | "center" | "bottom"}; any other value shows no ad.
		try {
			JSONObject obj = new JSONObject(jsonObj);
			// getString, unlike optString, throws JSONException when position is absent, so a
			// missing key is caught below and no ad is shown.
			String position = obj.getString("position");
			// The position names map to popupAd codes as follows: top is 1, center is 0 and bottom
			// is 2.
			if (position.equals("top")) {
				// 顶部
				AdView.popupAd(1);
			} else if (position.equals("center")) {
				// 中部
				AdView.popupAd(0);
			} else if (position.equals("bottom")) {
				// 底部
				AdView.popupAd(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: facebook应用邀请
	// 方法名: kick9_unity3d_share_facebook_app_invite_friends(String jsonObj)
	// 参	数: @param jsonObj
	//			appLinkUrl 应用链接
	//			previewImageUrl 预览图片地址
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_share_facebook_app_invite_friends(String jsonObj) {
		// Expects {"appLinkUrl": ..., "previewImageUrl": ...}; either one missing is passed to the
		// SDK as "".
		JSONObject methodParams;
		try {
			methodParams = new JSONObject(jsonObj);
			String appLinkUrl = methodParams.optString("appLinkUrl");
			String previewImageUrl = methodParams.optString("previewImageUrl");
			// Success sends success to the complete method; cancel and error both go to the error
			// method, with different payloads.
			Share.facebookAppInvite(appLinkUrl, previewImageUrl, new Share.FacebookInviteListener() {
				@Override
				public void onComplete() {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_APP_FRIEND_INVITE_COMPLETE_METHOD, "success");
				}
				@Override
				public void onCancel() {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_APP_FRIEND_INVITE_ERROR_METHOD, "cancel");
				}
				@Override
				public void onError(com.ixnovio.platform.api.Error error) {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_APP_FRIEND_INVITE_ERROR_METHOD, error.buildJson().toString());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 邀请facebook好友
	// 方法名: kick9_unity3d_share_facebook_invite_friends(String jsonObj)
	// 参	数: @param jsonObj
	//			title 标题
	//			message 消息
	//			to 邀请对象
	//			object_id 礼物ID
	//			data 附带数据
	//			值为"null"时按空字符串处理
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_share_facebook_invite_friends(String jsonObj) {
		// Expects title, message, to, object_id and data. The invite result reaches Unity through
		// the listener, while an invite received later arrives through onFacebookFriendInviteData
		// and onFacebookFriendInviteGift.
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			// optString returns "" for a missing key but the text "null" for a JSON null value,
			// which is why the lines below compare with "null".
			String title = obj.optString("title");
			String message = obj.optString("message");
			String to = obj.optString("to");
			String objectId = obj.optString("object_id");
			String data = obj.optString("data");
			
			FacebookFriendInviteItem item=new FacebookFriendInviteItem();
			// Maps the text "null" to "" for each of the five fields, so {"to":null} and
			// {"to":"null"} both send an empty to field.
			item.setTitle(title.equals("null") ? "" : title);
			item.setMessage(message.equals("null") ? "" : message);
			item.setTo(to.equals("null") ? "" : to);
			item.setObjectId(objectId.equals("null") ? "" : objectId);
			item.setData(data.equals("null") ? "" : data);
			// 邀请facebook好友
			Share.inventFacebookFriend(item, new Share.FacebookFriendInviteListener() {
				@Override
				public void onComplete(String requestId) {
					// The payload is plain text, not JSON: requestId 123 gives
					// "success,requestId=123", so Unity must split on '=' to read it.
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_FRIEND_INVITE_COMPLETE_METHOD, "success,requestId="+requestId);
				}
				@Override
				public void onError(com.ixnovio.platform.api.Error error) {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_FRIEND_INVITE_ERROR_METHOD,  error.buildJson().toString());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 通过facebook ID查找KICK9 ID
	// 方法名: kick9_unity3d_find_kick9Ids_from_facebookIds_method(String jsonObj)
	// 参	数: @param jsonObj
	//			ids 对象,其中ids数组的每个元素带有id字段
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_find_kick9Ids_from_facebookIds_method(String jsonObj) {
		// Expects ids nested twice, as {"ids":{"ids":[{"id":"100"},{"id":"200"}]}}, which yields
		// the list ["100","200"].
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			// Stays null unless the nested array is present and non-empty, so the SDK may receive
			// null instead of an empty list.
			ArrayList<String> ids = null;
			if (obj.has("ids")) {
				// optJSONObject returns null when the outer ids value is not an object; the next
				// line then calls has on it.
				JSONObject idsObject = obj.optJSONObject("ids");
				if (idsObject.has("ids")) {
					JSONArray idsArray = idsObject.optJSONArray("ids");
					if (idsArray != null && idsArray.length() != 0) {
						ids = new ArrayList<String>();
						for (int i = 0; i < idsArray.length(); i++) {
							JSONObject idObject = idsArray.optJSONObject(i);
							String id = idObject.optString("id");
							// Entries with a missing or empty id are skipped: [{"id":"100"},{}]
							// gives ["100"].
							if (!TextUtils.isEmpty(id)) {
								ids.add(id);
							}
						}
					}
				}
			}
			// 通过facebookIds找到KICK9的ID
			FaceBookID2Kick9ID.getK9IdsFromFacebookIds(ids, new Share.FindKick9IDsFromFaceBookIDsListener() {
				@Override
				public void onError(com.ixnovio.platform.api.Error error) {
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FIND_KICK9IDS_FROM_FACEBOOKIDS_ERROR_METHOD,  error.buildJson().toString());
				}
				@Override
				public void onComplete(String result) {
					// The result is passed to Unity unchanged, so its format is whatever the SDK
					// returns.
					UnityPlayer.UnitySendMessage(KICK9_GROUP, FIND_KICK9IDS_FROM_FACEBOOKIDS_COMPLETER_METHOD,  result);
				}
			}); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: facebook是否登录
	// 方法名: kick9_unity3d_facebook_is_logined_method
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public boolean kick9_unity3d_facebook_is_logined_method() {
		// Answers synchronously with the SDK's current Facebook login state; no Unity callback is
		// involved.
		return Share.isFacebookLogined();
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 获取facebook好友列表
	// 方法名: kick9_unity3d_facebook_get_friend_list_method(String jsonObj)
	// 参	数: @param jsonObj
	//			limit 限制获取数量
	//			offset起始位置
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_facebook_get_friend_list_method(final String jsonObj) {
		// Parsing and the SDK call run on the UI thread, so the method returns before the limit
		// and offset are even read.
		runOnUiThread(new Runnable() {
            public void run() {
		
				JSONObject obj;
				try {
					obj = new JSONObject(jsonObj);
					String limitString = obj.optString("limit");
					String offsetString = obj.optString("offset");
					// Both values must be integer text or whole JSON numbers: 20 or "20" both
					// parse. A missing field gives "", and parseInt then throws
					// NumberFormatException, which the JSONException catch does not handle.
					final int limit = Integer.parseInt(limitString);
					final int offset = Integer.parseInt(offsetString);
					KLog.d(TAG, "limit = " + limit);
					// limit and offset are passed unchanged; the listener reports the page
					// actually returned.
					Share.getFacebookFriendList(limit, offset, new Share.FacebookFriendListListener() {
						@Override
						public void onError(com.ixnovio.platform.api.Error error) {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_GET_FRIEND_LIST_ERROR_MOTHOD, error.buildJson().toString());
						}
						@Override
						public void onComplete(List<FacebookFriend> friendList, int offset, int total) {
							KLog.d(TAG, "kick9_unity_facebook_get_friend_list_method onComplete");
							try {
								JSONArray array = new JSONArray();
								// Each friend becomes an object with eight fields: first_name, id,
								// gender, last_name, link, middle_name, name and picture. An empty
								// list yields [].
								for (FacebookFriend facebookFriend : friendList) {
									JSONObject obj = new JSONObject();
									obj.put("first_name", facebookFriend.getFirst_name());
									obj.put("id", facebookFriend.getId());
									obj.put("gender", facebookFriend.getGender());
									obj.put("last_name", facebookFriend.getLast_name());
									obj.put("link", facebookFriend.getLink());
									obj.put("middle_name", facebookFriend.getMiddle_name());
									obj.put("name", facebookFriend.getName());
									obj.put("picture", facebookFriend.getPicture());
									array.put(obj);
								}
								JSONObject resultObj = new JSONObject();
								// Offset and total are stored as strings, for example offset 0 and
								// total 2 give {"offset":"0","total":"2",...}.
								resultObj.put("offset", offset + "");
								resultObj.put("total", total + "");
								// The friend array is stored as its string form, so Unity receives
								// "friends":"[{...}]" and must parse that string a second time.
								resultObj.put("friends", array.toString());
								UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_GET_FRIEND_LIST_COMPLETE_MOTHOD, resultObj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 获取facebook request
	// 方法名: kick9_unity3d_get_facebook_request_method()
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_get_facebook_request_method() {
		// Takes no argument and runs on the UI thread; the listener collects each request's JSON
		// and returns only the first.
		runOnUiThread(new Runnable() {
			public void run() {
				Share.getCurrentFacebookRequestList(new Share.FacebookGetRequestListListener() {
					@Override
					public void onError(com.ixnovio.platform.api.Error error) {
						KLog.d(TAG, "getCurrentFacebookRequestList onError");
						UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_GET_REQUEST_ERROR_METHO, error.buildJson().toString());
					}
					@Override
					public void onComplete(List<FacebookRequestItem> requestList) {
						KLog.d(TAG, "getCurrentFacebookRequestList onComplete");
						try {
							JSONObject resultObj = new JSONObject();
							JSONArray innerArray = new JSONArray();
							// Copies every request's JSON into the array in list order, although
							// only index 0 is read afterwards.
							for (int i = 0; i < requestList.size(); i++) {
							    innerArray.put(i, requestList.get(i).getJson());
							}
							// 只返回第一条request
							resultObj.put("result", innerArray.get(0));
							KLog.e(TAG, resultObj.toString());
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_GET_REQUEST_COMPLETE_METHO, resultObj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 获取facebook request详情
	// 方法名: kick9_unity3d_facebook_get_request_detail_method(String jsonObj)
	// 参	数: @param jsonObj kick9_unity_get_facebook_request_complete_method回调值
	//			requestId 请求ID
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_facebook_get_request_detail_method(final String jsonObj) {
		// Expects {"requestId": ...}, the same key used when deleting a request; a missing key is
		// sent to the SDK as "".
		runOnUiThread(new Runnable() {
			public void run() {
				JSONObject obj;
				try {
					obj = new JSONObject(jsonObj);
					String requestId = obj.optString("requestId");
					KLog.d(TAG, "requestId = " + requestId);
					Share.getFacebookRequestDetailById(requestId, new Share.FacebookGetRequestDetailListener() {
						@Override
						public void onError(com.ixnovio.platform.api.Error error) {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_GET_REQUEST_DETAIL_ERROR_METHOD, error.buildJson().toString());
						}
						@Override
						public void onComplete(FacebookRequestItem item) {
							try {
								// Copies ten fields from the returned item into a flat JSON
								// object; the key names here are what Unity sees, independent of
								// the getter names.
								JSONObject resultObj = new JSONObject();
								resultObj.put("applicationName", item.getApplicationName());
								resultObj.put("data", item.getData());
								resultObj.put("toId", item.getToId());
								resultObj.put("fromId", item.getFromId());
								resultObj.put("fromName", item.getFromName());
								resultObj.put("id", item.getId());
								resultObj.put("applicationId", item.getApplicationId());
								resultObj.put("applicationNameSpace", item.getApplicationNameSpace());
								resultObj.put("message", item.getMessage());
								resultObj.put("createdTime", item.getCreatedTime());
								UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_GET_REQUEST_DETAIL_COMPLETE_METHOD, resultObj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // 功  能: 删除facebook request
    // 方法名: kick9_unity3d_facebook_delete_request_method(String obj)
    // 参  数: @param obj  kick9_unity_get_facebook_request_complete_method回调值
    //          requestId 要删除的request id
    // ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_facebook_delete_request_method(final String obj) {
		// Runs on the UI thread; deletion is reported as the text success or as error JSON.
		runOnUiThread(new Runnable() {
			public void run() {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(obj);
					// optString gives "" for a missing requestId, and that empty id is still sent
					// to the delete call.
					String requestId = jsonObject.optString("requestId");
					KLog.d(TAG, "requestId = " + requestId);
					KLog.e(TAG, requestId);
					Share.deleteFacebookRequestById(requestId, new Share.FacebookDeleteRequestListener() {
						@Override
						public void onError(com.ixnovio.platform.api.Error error) {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_DELETE_REQUEST_ERROR_METHOD, error.buildJson().toString());
						}
						@Override
						public void onComplete() {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_DELETE_REQUEST_COMPLETE_METHOD, "success");
						}
					});
				} catch (JSONException e) {
                    e.printStackTrace();
				}
			}
		});
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
    // 功  能: 隐藏facebook点赞按钮
    // 方法名: kick9_unity3d_facebook_hide_like_button_method()
    // 参  数: 无
    // ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_facebook_hide_like_button_method() {
		// Hiding the like button touches views, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Share.hideFacebookLikeButton();
			}
		});
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 创建facebook点赞按钮
	// 方法名: kick9_unity3d_facebook_create_like_button_method(int left, int top, int width, int height, String url)
	// 参	数: 按钮位置、尺寸和链接地址
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_facebook_create_like_button_method(int left, int top, int width, int height, final String url) {
	    // Logs the raw position, size and url before any UI work, so the values the caller sent
	    // can be checked in the log even if the button is not created.
	    KLog.e(TAG, "left = " + left + ", top = " + top + ", width = " + width + ", height = " + height);
	    KLog.e(TAG, "url = " + url);
		// The int parameters are captured by the Runnable; this compiles only because none of them
		// is reassigned in this method.
		runOnUiThread(new Runnable() {
			public void run() {
				Share.createFacebookLikeButton(left, top, width, height, url, new Share.isFacebookLikeButtonClickListener() {
					public void onComplete(String likedUrl) {
						
					}
				});
			}
		});
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: session状态检测
	// 方法名: kick9_unity3d_session_is_valid_method
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public boolean kick9_unity3d_session_is_valid_method() {
		// Returns the SDK session state synchronously, with no Unity callback.
		return Session.isValid();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 设置facebook绑定回调
	// 方法名: kick9_unity3d_facebook_bind_callback_method
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_facebook_bind_callback_method() {
		// Registers a listener for Facebook bind events without starting a bind; the bind itself
		// is started elsewhere, for example by kick9_unity3d_facebook_bind_method or the account
		// screen.
		Log.d(TAG,"ready to facebook bind callback...");
		SNS.getInstance().setFacebookBindCallback(new SNS.FacebookBindListener() {
			@Override
			public void onFacebookBindComplete() {
				Log.d(TAG , " facebook bind callback success");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_COMPLETE_METHOD, "success");
			}
			@Override
			public void onFacebookBindError(com.ixnovio.platform.api.Error error) {
				Log.d(TAG,"facebook bind callback error");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_ERROR_METHOD, error.buildJson().toString());
			}
			// Both complete overloads send the same success text, so the access token is not
			// passed on to Unity.
			@Override
			public void onFacebookBindComplete(String accessToken) {
				Log.d(TAG , " facebook bind callback success");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_COMPLETE_METHOD, "success");
			}
		});
	}
	/**
	 * Registers, without starting a bind, a Google+ listener whose two complete overloads both
	 * send success and whose error overload sends error JSON.
	 */
	public void kick9_unity3d_googleplus_bind_callback_method() {
		SNS.getInstance().setGooglePlusBindCallback(new SNS.GooglePlusBindListener() {
			@Override
			public void onGooglePlusBindComplete() {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLEPLUS_BIND_COMPLETE_METHOD, "success");
			}
			@Override
			public void onGooglePlusBindError(com.ixnovio.platform.api.Error error) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLEPLUS_BIND_ERROR_METHOD, error.buildJson().toString());
				
			}
			@Override
			public void onGooglePlusBindComplete(String token) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLEPLUS_BIND_COMPLETE_METHOD, "success");
				
			}
		});
	}
	/**
	 * Registers a Twitter listener without starting a bind; the listener has only complete and
	 * error methods, unlike the Facebook and Google+ ones.
	 */
	public void kick9_unity3d_twitter_bind_callback_method() {
		SNS.getInstance().setTwitterBindCallback(new SNS.TwitterBindListener() {
			@Override
			public void onTwitterBindComplete() {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, TWITTER_BIND_COMPLETE_METHOD, "success");
			}
			@Override
			public void onTwitterBindError(com.ixnovio.platform.api.Error error) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, TWITTER_BIND_ERROR_METHOD, error.buildJson().toString());
				
			}
		});
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 绑定facebook
	// 方法名: kick9_unity3d_facebook_bind_method()
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_facebook_bind_method() {
		// Starts a Facebook bind and passes its own listener, which reports in the same way as the
		// listener registered in kick9_unity3d_facebook_bind_callback_method.
		SNS.getInstance().bindFacebook(new SNS.FacebookBindListener() {
			@Override
			public void onFacebookBindComplete() {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_COMPLETE_METHOD, "success");
				
			}
			@Override
			public void onFacebookBindError(com.ixnovio.platform.api.Error error) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_ERROR_METHOD, error.buildJson().toString());
			}
			@Override
			public void onFacebookBindComplete(String accessToken) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_COMPLETE_METHOD, "success");
			}
		});
	}
	/**
	 * Starts a Google+ bind; only the no-argument complete method and the error method send
	 * anything to Unity from this listener.
	 */
	public void kick9_unity3d_googleplus_bind_method() {
		SNS.getInstance().bindGooglePlus(new SNS.GooglePlusBindListener() {
			@Override
			public void onGooglePlusBindComplete() {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLEPLUS_BIND_COMPLETE_METHOD, "success");
			}
			@Override
			public void onGooglePlusBindError(com.ixnovio.platform.api.Error error) {
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLEPLUS_BIND_ERROR_METHOD, error.buildJson().toString());
			}
			@Override
			public void onGooglePlusBindComplete(String token) {
				
			}
		});
	}
	public void kick9_unity3d_twitter_bind_method() {
		SNS.getInstance().bindTwitter(new SNS.TwitterBindListener() {
			@Override
			public void onTwitterBindComplete() {
				
			}
			@Override
			public void onTwitterBindError(com.ixnovio.platform.api.Error error) {
				
			}
		});
	}
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 统一的facebook分享功能
	// 方法名: kick9_unity3d_share_facebook_public_feed(String jsonObj)
	// 参	数: @param jsonObj
	//          type  1：链接分享；2：图片分享；3：视频分享
	//			contentUrl 分享链接
	// 			placeId 这个参数是可选的
	// 			peopleIds 这个参数是可选的，里面每个元素是facebook id
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_share_facebook_public_feed(final String jsonObj) {
		// Expects a type field plus the fields of the chosen share kind. Optional placeId and
		// peopleIds are read once and applied to whichever item is built.
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			KLog.e("facebook_share", obj.toString());
			// 参数为1：LINK分享，参数为2：图片分享，参数为3：视频分享
			String type = obj.optString("type");
			// optString never returns null, so a missing type gives "", which matches none of "1",
			// "2" or "3", and nothing is shared.
			if (type != null) {
				// 分享链接
				String contentUrl = obj.optString("contentUrl");
				
				String placeId = "";
				// Checks the raw argument text, so the word placeId appearing anywhere in it
				// counts. optString then returns "" if the key itself is absent, and the empty
				// value is skipped later.
				if (jsonObj.contains("placeId")) {
					placeId = obj.optString("placeId");
				}
		
				// Starts as an empty array and is replaced by optJSONArray, which returns null
				// when peopleIds is not an array; the null check below covers that.
				@SuppressWarnings("unused")
				JSONArray peopleIdsJsonArray = new JSONArray();
				// Filled with each element as text, so [123,"456"] becomes ["123","456"]; the list
				// is set on the item only when it is non-empty.
				ArrayList<String> peopleIds = new ArrayList<String>();
				if (jsonObj.contains("peopleIds")) {
					peopleIdsJsonArray = obj.optJSONArray("peopleIds");
					if (peopleIdsJsonArray != null && peopleIdsJsonArray.length() > 0) {
		                for (int i = 0; i < peopleIdsJsonArray.length(); i++) {
		                	peopleIds.add(peopleIdsJsonArray.optString(i));
		                }
		            }
				}
		
				// Link share: reads contentTitle, imageUrl and contentDescription in addition to
				// the shared fields.
				if (type.equals("1")) { // 以下为LINK分享
					String contentTitle = obj.optString("contentTitle");
					String imageUrl = obj.optString("imageUrl");
					String contentDescription = obj.optString("contentDescription");
					
					FacebookShareLinkItem item  = new FacebookShareLinkItem();
					// Each setter is called only for a non-empty value, so absent fields keep the
					// item's default instead of being set to "".
					if (!TextUtils.isEmpty(placeId)) {
						item.setPlaceId(placeId);
					}
					if (peopleIds != null && peopleIds.size() > 0) {
						item.setPeopleIds(peopleIds);
					}
					if (!TextUtils.isEmpty(contentUrl)) {
						item.setContentUrl(contentUrl);
					}
					if (!TextUtils.isEmpty(contentDescription)) {
						item.setContentDescription(contentDescription);
					}
					if (!TextUtils.isEmpty(contentTitle)) {
						item.setContentTitle(contentTitle);
					}
					if (!TextUtils.isEmpty(imageUrl)) {
						item.setImageUrl(imageUrl);
					}
					Share.publishFacebookFeed(item, new Share.FacebookShareListener() {
						@Override
						public void onComplete() {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_SHARE_LINK_COMPLETE_METHOD, "success");
						}
						@Override
						public void onError(com.ixnovio.platform.api.Error error) {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_SHARE_LINK_ERROR_METHOD, error.buildJson().toString());
						}
					});
				} else if (type.equals("2")) {// 以下为图片分享
		
					// Photo share: photos must be a JSON array, for example ["a.png","b.png"]; a
					// missing or non-array value leaves photos empty, and setPhotos is not called.
					JSONArray photosJsonArray = obj.optJSONArray("photos");
					ArrayList<String> photos = new ArrayList<String>();
					if (photosJsonArray != null && photosJsonArray.length() > 0) {
		                for (int i = 0; i < photosJsonArray.length(); i++) {
		                	photos.add(photosJsonArray.optString(i));
		                }
		            }
					
					FacebookSharePhotoItem item = new FacebookSharePhotoItem();
					if (!TextUtils.isEmpty(placeId)) {
						item.setPlaceId(placeId);
					}
					if (peopleIds != null && peopleIds.size() > 0) {
						item.setPeopleIds(peopleIds);
					}
					if (!TextUtils.isEmpty(contentUrl)) {
						item.setContentUrl(contentUrl);
					}
					
					if (photos != null && photos.size() > 0) {
						item.setPhotos(photos);
					}
					
					Share.publishFacebookFeed(item, new Share.FacebookShareListener() {
						@Override
						public void onComplete() {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_SHARE_PHOTO_COMPLETE_METHOD, "success");
						}
						@Override
						public void onError(com.ixnovio.platform.api.Error error) {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_SHARE_PHOTO_ERROR_METHOD, error.buildJson().toString());
						}
					});
					
				} else if (type.equals("3")) {// 以下为视频分享
		
					// Video share: reads contentTitle, previewPhoto, contentDescription and
					// videoUrl; the same set-only-if-non-empty rule applies.
					String contentTitle = obj.optString("contentTitle");
					String previewPhoto = obj.optString("previewPhoto");
					String contentDescription = obj.optString("contentDescription");
					String videoUrl = obj.optString("videoUrl");
					
					FacebookShareVideoItem item = new FacebookShareVideoItem();
					if (!TextUtils.isEmpty(placeId)) {
						item.setPlaceId(placeId);
					}
					if (peopleIds != null && peopleIds.size() > 0) {
						item.setPeopleIds(peopleIds);
					}
					if (!TextUtils.isEmpty(contentUrl)) {
						item.setContentUrl(contentUrl);
					}
					if (!TextUtils.isEmpty(contentDescription)) {
						item.setContentDescription(contentDescription);
					}
					if (!TextUtils.isEmpty(contentTitle)) {
						item.setContentTitle(contentTitle);
					}
					if (!TextUtils.isEmpty(previewPhoto)) {
						item.setPreviewPhoto(previewPhoto);
					}
					if (!TextUtils.isEmpty(videoUrl)) {
						item.setVideoUrl(videoUrl);
					}
					
					Share.publishFacebookFeed(item, new Share.FacebookShareListener() {
						@Override
						public void onComplete() {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_SHARE_VIDEO_COMPLETE_METHOD, "success");
						}
						@Override
						public void onError(com.ixnovio.platform.api.Error error) {
							UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_SHARE_VIDEO_ERROR_METHOD, error.buildJson().toString());
						}
					});
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: google game service登陆
	// 方法名: kick9_unity3d_google_game_service_signin
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_google_game_service_signin() {
		// Starts an interactive sign-in; the outcome reaches Unity through the listener registered
		// in onCreate.
		KNPlatformGooglePlayGameServcieManager.getInstance().beginUserInitiatedSignIn();
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: google game service登出
	// 方法名: kick9_unity3d_google_game_service_signout
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_google_game_service_signout() {
		// Signs out of the game service; no Unity message is sent from this call.
		KNPlatformGooglePlayGameServcieManager.getInstance().signOut();
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 解锁成就
	// 方法名: kick9_unity3d_unlock_achievement
	// 参	数: achievementid
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_unlock_achievement(String jsonObj) {
		
		// Expects {"achievementid": ...}; getString throws when it is missing, so the catch below
		// skips the unlock.
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			String achievementid = obj.getString("achievementid");
			KNPlatformGooglePlayGameServcieManager.getInstance().unlock(achievementid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 增加成就值
	// 方法名: kick9_unity3d_increment_achievement
	// 参	数: incrementachievementid
	// 		 	step
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_increment_achievement(String jsonObj) {
		
		// Expects {"incrementachievementid": ..., "step": n}. Both keys are required, and a
		// missing one is caught below with no increment.
		JSONObject obj;
		try {
			obj = new JSONObject(jsonObj);
			String achievementid = obj.getString("incrementachievementid");
			// getInt accepts a number or numeric text, so 5 or "5" both give step 5, and 5.7 is
			// truncated to 5.
			int step = obj.getInt("step");
			KNPlatformGooglePlayGameServcieManager.getInstance().increment(achievementid, step);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 显示成就
	// 方法名: kick9_unity3d_display_achievement
	// 参	数: 无
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_display_achievement() {
		// Opens the achievements display from this activity with the fixed value 9999; its result
		// comes back through onActivityResult to the game service manager.
		KNPlatformGooglePlayGameServcieManager.getInstance().display(this,9999);
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 进行sns绑定
	// 方法名: kick9_unity3d_set_sns_go_bind_method
	// 参	数: 
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_set_sns_go_bind_method() {
		// Opens the SDK account edit view; bind results from there reach Unity only through the
		// callbacks registered by the callback methods.
		Dashboard.launchAccountEditView();
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 是否成功绑定SNS
	// 方法名: kick9_unity3d_set_sns_bind_callback_method
	// 参	数: 
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public void kick9_unity3d_set_sns_bind_callback_method() {
		// Registers the Facebook, Google+ and Twitter bind listeners in a single call, with the
		// same payloads as the three separate callback methods plus log lines.
		Log.i(TAG, "sns_bind callback");
		SNS.getInstance().setFacebookBindCallback(new SNS.FacebookBindListener() {
			@Override
			public void onFacebookBindComplete() {
				Log.i(TAG, "facebook complete");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_COMPLETE_METHOD, "success");
			}
			@Override
			public void onFacebookBindError(com.ixnovio.platform.api.Error error) {
				Log.i(TAG, "facebook error");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_ERROR_METHOD, error.buildJson().toString());
			}
			@Override
			public void onFacebookBindComplete(String accessToken) {
				Log.i(TAG, "facebook complete");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, FACEBOOK_BIND_COMPLETE_METHOD, "success");
			}
		});

		// Both Google+ complete overloads send success; the result string of the second overload
		// is not passed on.
		SNS.getInstance().setGooglePlusBindCallback(new SNS.GooglePlusBindListener() {
			@Override
			public void onGooglePlusBindComplete() {
				Log.i(TAG, "gp complete");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLEPLUS_BIND_COMPLETE_METHOD, "success");
			}
			@Override
			public void onGooglePlusBindError(com.ixnovio.platform.api.Error error) {
				Log.i(TAG, "gp error");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLEPLUS_BIND_ERROR_METHOD, error.buildJson().toString());
				
			}
			@Override
			public void onGooglePlusBindComplete(String result) {
				Log.i(TAG, "gp complete");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, GOOGLEPLUS_BIND_COMPLETE_METHOD, "success");
				
			}
		});
		// Twitter completion and error go to the Twitter bind methods, matching
		// kick9_unity3d_twitter_bind_callback_method.
		SNS.getInstance().setTwitterBindCallback(new SNS.TwitterBindListener() {
			@Override
			public void onTwitterBindComplete() {
				Log.i(TAG, "twitter complete");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, TWITTER_BIND_COMPLETE_METHOD, "success");
			}
			@Override
			public void onTwitterBindError(com.ixnovio.platform.api.Error error) {
				Log.i(TAG, "twitter error");
				UnityPlayer.UnitySendMessage(KICK9_GROUP, TWITTER_BIND_ERROR_METHOD, error.buildJson().toString());
				
			}
		});
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 是不是亚马逊的渠道
	// 方法名: kick9_unity3d_is_amazonmarket
	// 参	数: 
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public boolean kick9_unity3d_is_amazonmarket() {
		// Synchronous check of the store channel reported by KNPlatform.
		return KNPlatform.getInstance().isAmazonMarket();
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 功	能: 是不是google play的渠道
	// 方法名: kick9_unity3d_is_googleplaymarket
	// 参	数: 
	// ///////////////////////////////////////////////////////////////////////////////////////////
	public boolean kick9_unity3d_is_googleplaymarket() {
		// Synchronous check of the store channel, in the same way as the Amazon query.
		return KNPlatform.getInstance().isGooglePlayMarket();
	}
	
	/**
	 * Reads the preference is_googleplus_logined with default "false"; only the exact text "true"
	 * counts, so "TRUE" or a missing entry gives false.
	 */
	public boolean kick9_unity3d_is_googleplus_logined() {
		return PreferenceUtils.loadString(this, "is_googleplus_logined", "false").equals("true");
	}

}
