/*
 * Connects the platform's IDHSDKCallback interface to the payment SDK's Payment singleton through
 * one shared instance. initPay reads the keys and the debug flag from the framework config bundle,
 * shows a blocking spinner and starts the SDK's init; isInit is set only when the result code is
 * zero. pay depends on that flag: it creates an order through the platform config, builds a signed
 * request from the order and the config, calls uniPay and checks the reply's sign before it
 * reports. Results go to the callback stored by the latest call, with code 0 for init, 2 for pay
 * and 3 for exit, and status 0 for success or 1 for failure.
 */
package com.dh.platform.channel.huaweioversea;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.order.OrderCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.sdk.payment.Payment;
import com.sdk.payment.listener.OnInitListener;
import com.sdk.payment.listener.OnPayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform2huaweioversea extends IDHPlatformUnion {
	/**
	 * Built eagerly; with the private constructor, getInstance is the only way to reach it, so
	 * every caller shares the fields below.
	 */
	private static final DHPlatform2huaweioversea huaweiPay = new DHPlatform2huaweioversea();
	private Activity mActivity;
	private String APP_KEY;
	private String APP_SECRET;
	/**
	 * initPay, pay and exit each overwrite this; the async listeners read it when they fire, so a
	 * result goes to the callback of the most recent call, which may not be the one that started
	 * the work.
	 */
	private IDHSDKCallback mDhsdkCallback;
	/**
	 * Config data captured by initPay; pay reads the currency and country codes from it, so pay
	 * relies on initPay having run first, and the isInit check enforces that.
	 */
	private Bundle bundle;
	/**
	 * Reset to false at the start of each initPay and set true only in the init listener on a zero
	 * result code; pay and exit branch on it.
	 */
	boolean isInit = false;
	private ProgressDialog progressDialog = null;

	private DHPlatform2huaweioversea() {
	}

	public static DHPlatform2huaweioversea getInstance() {
		return huaweiPay;
	}

	/**
	 * 华为海外版SDK版本号
	 */
	@Override
	public String sdkVersion() {
		return "1.3";
	}

	@Override
	public void init(Activity aty, IDHSDKCallback sdkCallback) {
	}

	@Override
	public void initPay(final Activity aty, final IDHSDKCallback sdkCallback) {
		// Clearing the flag first means that a repeated init which fails leaves pay refusing, even
		// if an earlier init had succeeded.
		isInit = false;
		mActivity = aty;
		mDhsdkCallback = sdkCallback;

		Payment.getInstance().onAppCreate(aty.getApplicationContext(), null);

		bundle = DHFramework.getInstance().getConf(aty).DATA;
		// Bundle.getBoolean returns false when dh_eng is missing, so debug mode stays off by
		// default.
		boolean isdebug = bundle.getBoolean("dh_eng");

		Payment.getInstance().setDebugMode(aty, isdebug);

		progressDialog = new ProgressDialog(aty, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);
		// Neither a touch nor the back key can close the spinner, so the user waits until the init
		// listener dismisses it.
		progressDialog.setCancelable(false);

		APP_KEY = bundle.getString("huawei_appKey");
		APP_SECRET = bundle.getString("huawei_appSecret");

		// 步骤1: 拼接init参数
		final String initParams = PaymentUtil.packInitRequestJson(APP_KEY,APP_SECRET);

		Log.d("appKey: " + APP_KEY
				+ "initParams: " + initParams);

		// 步骤2联网中 直到init步骤完成前 请不要执行别的操作
		progressDialog.show();
		// 步骤3:初始化
		Payment.getInstance().init(mActivity, initParams,
				new OnInitListener() {

					@Override
					public void onResult(String jsonResult) {
						// The spinner is dismissed before parsing, so it closes on every reply,
						// including one that throws JSONException.
						progressDialog.dismiss();
						// 步骤5:判断初始化情况
						String resultCode = null;
						try {
							JSONObject jsonObject = new JSONObject(jsonResult);
							if (jsonObject.has("resultCode")) {
								resultCode = jsonObject.getString("resultCode");
							}
							if (jsonObject.has("resultMsg")) {
								jsonObject.getString("resultMsg");
							}

							// A missing resultCode leaves it null, which goes to the failure
							// branch; the raw JSON is passed to the callback in both branches.
							if (PaymentUtil.isResultCodeSuccess(resultCode)) {
								isInit = true;
								mDhsdkCallback.onDHSDKResult(
										0,
										0, jsonResult);
							} else {
								mDhsdkCallback.onDHSDKResult(
										0,
										1, jsonResult);
							}
						} catch (JSONException e) {
							mDhsdkCallback.onDHSDKResult(
									0,
									1,
									e.getLocalizedMessage());
						}

					}
				});
	}

	/**
	 * 支付
	 */
	@Override
	public void pay(Activity aty, DHPlatformPayInfo payinfo,
			IDHSDKCallback sdkCallback) {
		mActivity = aty;
		mDhsdkCallback = sdkCallback;

		// Without a successful init no order is created, and the failure is reported
		// synchronously.
		if (!isInit) {
			mDhsdkCallback.onDHSDKResult(2,
					1, "init params fail");
		} else {
			// 调用cps订单
			DHPlatform.getInstance().getSDKCfg()
					.createOrder(aty, payinfo, new OrderCallback() {
						@Override
						public void onResult(DHPlatformOrderResult result) {

							String currencyCode = bundle.getString("huawei_currencyCode");
							String countryCode = bundle.getString("huawei_countryCode");
							// The order's price goes through DHTextUtils.priceFenToYuan and then
							// String.valueOf, so the request carries it as text.
							String price = String.valueOf(DHTextUtils
									.priceFenToYuan(result.getPrice()));

							String productName = result.getProName();
							String productId = result.getProId();
							String notifyUrl = result.getNotify_url();
							String tradeNo = result.getDh_order();
							
							final String jsonPayInfo = PaymentUtil.packUnipayRequestJson(APP_KEY,
									APP_SECRET,
									price,
									productName,
									countryCode,
									currencyCode,
									productId,
									notifyUrl,
									tradeNo);
							
							
							Payment.getInstance().uniPay(mActivity,
									jsonPayInfo,
									new OnPayListener() { 
										@Override
										public void onResult(String jsonResult) {
											// 3.3步骤是对返回码的处理
											
											PaymentInfo payinfo = PaymentUtil.parseUniPayResp(jsonResult);
											if (payinfo != null) {
												Log.d("payinfo: " + payinfo.toString());
												// A success code alone is not enough: the local sign
												// from buildUnipayRspSign must equal the returned
												// sign, and a missing returned sign never matches,
												// so it reports failure.
												if (PaymentUtil.isResultCodeSuccess(payinfo.resultCode)) {
													// 步骤3.4推荐验签
													String sign = PaymentUtil.buildUnipayRspSign(APP_KEY,
															APP_SECRET,
															payinfo);
													if (sign != null
															&& sign.equals(payinfo.sign)) {
														mDhsdkCallback.onDHSDKResult(
																2,
																0,
																"支付成功");
													} else {
														mDhsdkCallback.onDHSDKResult(
																2,
																1,
																"支付失败");
													}
													
												} else {
													mDhsdkCallback.onDHSDKResult(
															2,
															1,
															payinfo.resultMsg);
												}
											} else {
												// Reached when the reply text did not parse as a
												// JSON object.
												mDhsdkCallback.onDHSDKResult(
														2,
														1,
														"支付失败");
											}
										}
									});
						}

						@Override
						public void onFailed(int errorNo, String strMsg) {
							// An order-creation failure is forwarded with its message, and uniPay
							// is never called.
							mDhsdkCallback.onDHSDKResult(
									2,
									1, strMsg);
						}
					});

		}
	}

	@Override
	public void exit(Activity aty, IDHSDKCallback callback) {
		mDhsdkCallback = callback;
		mActivity = aty;
		// destroy runs only after a successful init; exit reports success in both cases.
		if (isInit) {
			Payment.getInstance().destroy();
		}
		mDhsdkCallback.onDHSDKResult(3, 0,
				"exit huawei oversea");
	}

}
