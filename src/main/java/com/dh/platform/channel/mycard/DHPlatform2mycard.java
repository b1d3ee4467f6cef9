/*
 * Runs a MyCard payment in three steps. The platform first issues a transaction with its order id.
 * A POST to the game's pay server then exchanges that id and the pay details for an AuthCode.
 * Finally the MyCard payment page opens in a dialog fragment. The dh_eng config flag switches both
 * the pay server and the MyCard host to their test addresses and turns on sandbox mode. Every
 * outcome comes back through the callback stored by pay. Type 2 marks pay results; status 0 means
 * success and 1 means failure.
 */
package com.dh.platform.channel.mycard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.TransCallback;
import com.dh.platform.channel.mycard.ui.MyCardPayFragment;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHTransData;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DHPlatform2mycard extends IDHPlatformUnion {
	/**
	 * Single shared instance; its mActivity and mDhsdkCallback are replaced on each init, pay or
	 * exit call.
	 */
	private static DHPlatform2mycard mDHPlatform2mycard = new DHPlatform2mycard();
	private Activity mActivity;
	private IDHSDKCallback mDhsdkCallback;

	private DHPlatform2mycard() {

	}

	public static DHPlatform2mycard getInstance() {
		return mDHPlatform2mycard;
	}

	@Override
	public String sdkVersion() {
		return "1.3.1";
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		// Nothing needs setting up for MyCard, so init reports success at once.
		mDhsdkCallback.onDHSDKResult(0,
				0, "init ok");
	}

	@Override
	public void pay(Activity activity, final DHPlatformPayInfo dhsdkPayInfo,
			final IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// 1177 is the fixed channel id sent when requesting the transaction for this pay.
		DHPlatform.getInstance().getSDKCfg()
				.requestTransData(mActivity, 1177, "", dhsdkPayInfo, new TransCallback() {

					@Override
					public void onFailed(int errorNo, String strMsg) {
						mDhsdkCallback.onDHSDKResult(
								2,
								1, strMsg);
					}

					@Override
					public void onResult(DHTransData data) {
						// The platform's order number becomes FacTradeSeq, linking the MyCard
						// trade to the platform order.
						String orderId = data.dhorder;
						Bundle bundle = DHFramework.getInstance()
								.getConf(mActivity).DATA;
						String facserverId = bundle
								.getString("mycard_facserviceId");
						boolean isEng = bundle.getBoolean("dh_eng");

						// Every put needs a non-null value here, since ConcurrentHashMap rejects
						// null values; the "" + concatenations turn numbers into strings.
						ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
						params.put("FacServiceId", facserverId); // 貴公司在MyCard所對應的服務編號(設計上目前僅允許輸入一個值，未來有可能開啟複數值的功能，此欄位為必填)
						params.put("FacTradeSeq", orderId); // service自動產生的單號
															// (此欄位為必填)
						params.put("TradeType", "2"); // 交易類型 1 = Request 2 =
														// Auth(預設)
						params.put("ServerId", ""
								+ dhsdkPayInfo.getAreaId()); // 遊戲中的伺服器代號 (此欄位為必填)
						params.put("CustomerId", dhsdkPayInfo.getUid()); // 遊戲中的會員代號
																			// (此欄位為必填)
						params.put("ProductName", dhsdkPayInfo.getProName()); // 購買項目名稱
																				// (此欄位為必填)
						params.put("Amount", ""
								+ dhsdkPayInfo.getPrice()); // 購買項目金額(此欄位為必填)
						params.put("Currency", "TWD"); // 幣別(新台幣為TWD) 此欄位為預留欄位
						// Builds "true" or "false" from the flag, so test configs always ask for
						// the sandbox.
						params.put("SandBoxMode", "" + isEng); // 若要使用沙盒模式，請填True
																// (預設未填寫會是false，代表不使用)
						params.put("PaymentType", ""); // MyCard/MyA 此欄位為預留欄位
						params.put("ItemCode", "");
						String s = "http://sdk.pay.example:8080";
						if (!isEng) {
							s = s.replace(":8080", "").replace("http://", "https://");
						}
						String url = s + "/app_pay/MyCard_AuthGlobal.aspx";
						DHHttpUtils.post(mActivity, url, params,
								new DHHttpCallBack<String>(mActivity) {
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										{
											Log.d(t);
											JSONObject jObj = DHJsonUtils
													.fromJson(t);
											// The AuthCode is used only when the body parses as
											// JSON, ReturnCode is 1 and InGameSaveType is 2; any
											// other reply, even unparseable text, goes back raw as
											// a failure.
											if (jObj == null
													|| jObj.optInt("ReturnCode") != 1
													|| jObj.optInt("InGameSaveType") != 2) {
												mDhsdkCallback
														.onDHSDKResult(
																2,
																1,
																t);
											} else {
												String authCode = jObj
														.optString("AuthCode");
												// Passes mActivity, which holds the activity from
												// the pay call that started this request.
												openPay(mActivity, authCode);
											}
										}
									};

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										// Network-level failure of the AuthCode request; the HTTP
										// helper's message goes to the caller.
										mDhsdkCallback.onDHSDKResult(
												2,
												1,
												strMsg);
									}
								});

					}
				});

	}

	/**
	 * @param activity
	 * @param authCode
	 */
	private void openPay(final Activity activity, String authCode) {
		// Reads dh_eng again so the MyCard host matches the pay server chosen in pay.
		Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
		boolean isEng = bundle.getBoolean("dh_eng");
		String s = "https://www.mycard520.com.tw/MyCardPay/";
		if (isEng)
			s = s.replace("www.mycard520.com.tw", "test.mycard520.com.tw");
		MyCardPayFragment payDialog = MyCardPayFragment.newInstance(s
				+ "?AuthCode=" + authCode);
		// Every dialog result ends in delayToExit, which reports the status code the dialog
		// passed.
		payDialog.setDHSDKCallback(new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int RequestType, int ResultStatusCode,
					String ResultData) {
				delayToExit(activity, ResultStatusCode, ResultData);
			}
		});
		payDialog.showDialog(activity, "MyCardPayFragment");
	}

	/**
	 * @param activity
	 */
	private void delayToExit(final Activity activity, final int code, final String result) {
		final DHLoadingDialog loading = new DHLoadingDialog(activity);
		loading.showDialog();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loading.dismissDialog();
				DHUIHelper.ShowToast(
						activity,
						DHResourceUtils
								.getString("dh_err_pay_close", activity));
				// The check covers an onDestroy that cleared the callback during the 3-second
				// delay.
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(2,
							code, result);
				}
			}
		}, 3000);
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;

		// Uses the argument directly; it is also stored in the field for any later delayed
		// results.
		dhsdkCallback.onDHSDKResult(3,
				0, "exit mycard");
	}

	@Override
	public void onDestroy(Activity activity) {
		mActivity = null;
		mDhsdkCallback = null;
	}
}
