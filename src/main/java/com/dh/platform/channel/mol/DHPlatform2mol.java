/*
 * Connects the platform's payment flow to the MOLPayment library through one shared instance.
 * initPay must run before pay, because initPay reads the signing key, application code and
 * test-mode flag from the framework config and builds molPayment. pay first asks the platform for
 * an order, then hands the order id, price and memo to MOLPayment and maps its reply onto the SDK
 * callback. Request type 2 marks pay results and 3 marks exit; status 0 means success and 1 means
 * failure. onDestroy clears all three fields, so a later pay fails until initPay runs again.
 */
package com.dh.platform.channel.mol;

import android.app.Activity;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;

public class DHPlatform2mol extends IDHPlatformUnion {
	/**
	 * Built eagerly and returned by getInstance, so every caller shares the same activity,
	 * callback and payment fields.
	 */
	private static final DHPlatform2mol molPay = new DHPlatform2mol();
	private Activity mActivity;
	private IDHSDKCallback mDhsdkCallback;
	private MOLPayment molPayment;

	private DHPlatform2mol() {
	}

	public static DHPlatform2mol getInstance() {
		return molPay;
	}

	@Override
	public String sdkVersion() {
		return "V1.2.0";
	}

	/**
	 * Intentionally empty: MOLPayment setup happens only in initPay.
	 */
	@Override
	public void init(Activity context, IDHSDKCallback dhsdkCallback) {

	}

	@Override
	public void initPay(Activity context, IDHSDKCallback dhsdkCallback) {
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;
		Bundle bundle = DHFramework.getInstance().getConf(context).DATA;
		// The same dh_eng flag switches MOLPayment into test mode, so a debug config never reaches
		// the live payment service.
		boolean isdebug = bundle.getBoolean("dh_eng");// 判断是否为调试
		// set to true for testing, production mode should set as false.
		MOLPayment.setTestMode(isdebug);

		String Secret_Key = bundle.getString("Mol_Secret_Key");
		String Application_Code = bundle.getString("Mol_Application_Code");
		Log.d("isdebug :" + isdebug
				+ "---Application_Code:" + Application_Code);
		// Keeps the activity from initPay; pay later passes its own, possibly newer, activity to
		// molPayment.pay.
		molPayment = new MOLPayment(mActivity, Secret_Key, Application_Code);
	}

	@Override
	public void pay(Activity context, final DHPlatformPayInfo dhsdkPayInfo,
			final IDHSDKCallback dhsdkCallback) {
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;
		// Fixed channel id that this class uses to request its orders from the platform.
		final int channelId = 1098;
		DHPlatform.getInstance().getSDKCfg()
				.requestOrder(context, channelId, "", dhsdkPayInfo, new OrderCallback() {

					@Override
					public void onFailed(int errorNo, String strMsg) {
						// Order creation failed, so MOLPayment is never called and the platform's
						// message goes to the caller.
						mDhsdkCallback.onDHSDKResult(2, 1, strMsg);
					}

					@Override
					public void onResult(DHPlatformOrderResult orderResult) {
						Bundle inputBundle = new Bundle();
						inputBundle.putString("referenceId",
								orderResult.getDh_order());
						// The amount comes from the server's order result, not from the caller's
						// pay info, so the charged price is the one the server recorded.
						inputBundle.putLong("amount", orderResult.getPrice());
						inputBundle.putString("currencyCode", "USD");
						inputBundle.putString("description",
								dhsdkPayInfo.getMemo());
						inputBundle.putString("customerId",
								orderResult.getUid());
						try {
							// If initPay never ran or onDestroy cleared molPayment, this call
							// throws NullPointerException, which the catch below reports as a
							// status-1 failure.
							molPayment.pay(mActivity, inputBundle,
									new PaymentListener() {
										public void onBack(int action,
												Bundle outputBundle) {
											// Only the result code "A10000" counts as success; any
											// other code sends the whole output bundle as text to
											// help diagnose the failure.
											if (outputBundle
													.getString("result")
													.equals("A10000")) {
												Log.d("支付成功");
												mDhsdkCallback.onDHSDKResult(2,
														0, "支付成功");
											} else {
												Log.d(outputBundle.toString());
												mDhsdkCallback.onDHSDKResult(2,
														1,
														outputBundle.toString());
											}
										}
									});
						} catch (Exception e) {
							// A throw from pay is logged and reported as a failure.
							new DHException(e).log();
							mDhsdkCallback.onDHSDKResult(2, 1, e.toString());
						}
					}
				});
	}

	@Override
	public void login(Activity context, IDHSDKCallback dhsdkCallback) {

	}

	@Override
	public void logout(Activity context, IDHSDKCallback dhsdkCallback) {

	}

	@Override
	public void exit(Activity context, IDHSDKCallback dhsdkCallback) {
		mActivity = context;
		mDhsdkCallback = dhsdkCallback;
		// Exit needs no cleanup in the MOL library, so success is reported at once.
		mDhsdkCallback.onDHSDKResult(3, 0,
				"exit mol");
	}

	@Override
	public void onDestroy(Activity context) {
		// Drops the activity and callback references; a later pay or exit reinstalls them from its
		// arguments.
		molPayment = null;
		mActivity = null;
		mDhsdkCallback = null;
	}

}
