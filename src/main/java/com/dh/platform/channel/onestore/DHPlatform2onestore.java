/*
 * Connects the platform's payment flow to the IapPlugin billing library through one shared
 * singleton. initPay stores the activity and callback, then creates the plugin in development or
 * release mode from config. querySkus and pay both need that plugin and report failure without it.
 * A payment first obtains a platform order, then sends a payment request whose answer arrives in
 * mAbsRequestCallback; that callback packs the receipt into the pay info's sdk memo and asks the
 * platform to verify it. mActivity, mSdkCallback and mPayInfo are overwritten by each call, so
 * results go to the most recent caller, and the static busy flag limits work to one payment at a
 * time.
 */
package com.dh.platform.channel.onestore;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.order.OrderCallback;
import com.dh.platform.order.TransCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHSKUS;
import com.dh.platform.entities.DHTransData;
import com.google.gson.JsonObject;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;
import com.skplanet.dodo.helper.CommandBuilder;
import com.skplanet.dodo.helper.ConverterFactory;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import java.util.ArrayList;
import java.util.Locale;

public class DHPlatform2onestore extends IDHPlatformUnion
{
	/**
	 * Static busy flag allowing one payment at a time. It is set before the platform order is
	 * requested. Every terminal path clears it: order failure, missing plugin, empty request id,
	 * null or failed response, verify result or failure, onError, and exit.
	 */
	private static boolean					sIsProcess				= false;

	/**
	 * Activity from the last initPay or pay call; configuration lookups in querySkus and in the
	 * response callback read through it.
	 */
	private Activity						mActivity;
	/**
	 * Receives the init and pay results; initPay and pay replace it, so an earlier caller gets no
	 * later result.
	 */
	private IDHSDKCallback					mSdkCallback;
	/**
	 * Pay info of the payment in flight, set only after the platform order succeeds and read back
	 * when the store response arrives.
	 */
	private DHPlatformPayInfo				mPayInfo;
	private CommandBuilder					mBuilder				= new CommandBuilder();
	/**
	 * Stays null until doInit runs; querySkus, pay and exit check it before use.
	 */
	private IapPlugin						mIapPlugin;

	/**
	 * Eagerly created singleton; the private constructor makes getInstance the only way to reach
	 * it.
	 */
	private static DHPlatform2onestore		mDHSDKUnion2OneStore		= new DHPlatform2onestore();

	private DHPlatform2onestore()
	{
	}

	public static DHPlatform2onestore getInstance()
	{
		return mDHSDKUnion2OneStore;
	}

	@Override
	public String sdkVersion()
	{
		return "16.03.00";
	}

	@Override
	public void init(Activity activity, IDHSDKCallback sdkCallback)
	{}

	@Override
	public void initPay(Activity activity, IDHSDKCallback sdkCallback)
	{
		mSdkCallback = sdkCallback;
		mActivity = activity;
		doInit();
	}

	public void doInit()
	{
		// The dh_eng config flag picks the plugin mode: true gives development, false gives
		// release.
		boolean isEng = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("dh_eng");
		mIapPlugin = IapPlugin.getPlugin(mActivity,
				isEng ? "development" : "release");
		// The init result uses request code 0 with status 0.
		mSdkCallback.onDHSDKResult(0, 0, "init ok");
	}

	@Override
	public void login(Activity activity, IDHSDKCallback sdkCallback)
	{}

	/**
	 * Holds the callback of the latest SKU query; each new query replaces it.
	 */
	private QuerySKUCallback		querySDKCallback;

	@Override
	public void querySkus(final Activity activity, ArrayList<String> pids, IDHSDKCallback sdkCallbackQuerySkus)
	{
		// Reads the app id through mActivity rather than the activity argument, so it depends on
		// an earlier initPay or pay call.
		String appId = DHFramework.getInstance().getConf(mActivity).DATA.getString("onestore_appId", "");
		// Builds a product info request for the configured app id; the answer arrives in
		// QuerySKUCallback, processed in the background only.
		String json = mBuilder.requestProductInfo(appId);
		if (mIapPlugin != null)
		{
			querySDKCallback = new QuerySKUCallback(sdkCallbackQuerySkus);
			mIapPlugin.sendCommandRequest(json, querySDKCallback, ProcessType.BACKGROUND_ONLY);
		}
		else
		{
			// Without a plugin the query fails at once with request code 20 and status 1.
			sdkCallbackQuerySkus.onDHSDKResult(20, 1, "one store is not init");
		}
	}

	@Override
	public void pay(final Activity activity, final DHPlatformPayInfo payInfo, IDHSDKCallback sdkCallback)
	{
		mActivity = activity;
		mSdkCallback = sdkCallback;
		// A second pay while one is running fails at once and leaves the running payment
		// untouched.
		if (sIsProcess)
		{
			callbackFail(2, "processing last order");
			return;
		}

		// Memos over 1024 characters are rejected before the busy flag is set, so nothing needs
		// clearing on this path.
		if (payInfo.getMemo().length() > 1024)
		{
			callbackFail(2, "memo length is over 1024");
			return;
		}

		// Set before the asynchronous order request so that a pay call arriving in between is
		// refused.
		sIsProcess = true;
		DHPlatform.getInstance().getSDKCfg().requestOrder(mActivity, payInfo, new TransCallback()
		{
			@Override
			public void onResult(DHTransData transData)
			{
				if (mIapPlugin != null)
				{
					mPayInfo = payInfo;
					String appId = DHFramework
							.getInstance()
							.getConf(mActivity).DATA
							.getString("onestore_appId", "");
					// The app id is trimmed and upper-cased with the default locale, e.g. " abc1 "
					// becomes "ABC1".
					String aid = appId.trim().toUpperCase(Locale.getDefault());
					String pid = payInfo.getProId().trim();
					String proName = payInfo.getProName().trim();
					// The platform order number is sent as the store's tid, tying the store
					// transaction to the platform order.
					String tid = transData.dhorder;
					String bpInfo = payInfo.getMemo();

					String requestId = requestPayment(aid, pid, proName, tid, bpInfo);
					Log.d("requestId:" + requestId);
					// An empty request id is treated as a failed send, so the flag is cleared
					// here; otherwise the outcome arrives in mAbsRequestCallback.
					if (DHTextUtils.isEmpty(requestId))
					{
						sIsProcess = false;
						callbackFail(2, "Request id is empty");
					}
				}
				else
				{
					sIsProcess = false;
					callbackFail(2, "init params fail");
				}
			}

			@Override
			public void onFailed(int error, String msg)
			{
				sIsProcess = false;
				callbackFail(2, "request order failed:" + msg);
			}
		});
	}

	/**
	 * Always sets the app and product ids, and adds product name, tid and bp info only when they
	 * are non-empty. Returns the plugin's request id; the payment result goes to
	 * mAbsRequestCallback.
	 */
	private String requestPayment(String aid, String pid, String proName, String tid, String bpInfo)
	{
		PaymentParams.Builder build = new PaymentParams.Builder(aid, pid);
		if (!TextUtils.isEmpty(proName))
		{
			build.addProductName(proName);
		}
		if (!TextUtils.isEmpty(tid))
		{
			build.addTid(tid);
		}
		if (!TextUtils.isEmpty(bpInfo))
		{
			build.addBpInfo(bpInfo);
		}
		PaymentParams params = build.build();
		return mIapPlugin.sendPaymentRequest(mAbsRequestCallback, params);
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback sdkCallback)
	{
		if (mIapPlugin != null)
		{
			mIapPlugin.exit();
		}
		// Clears the busy flag whether or not a payment is in flight, then reports the exit with
		// request code 3.
		sIsProcess = false;
		sdkCallback.onDHSDKResult(3, 0, "");
	}

	/**
	 * Handles payment answers: a null response or any code other than "0000" fails, while "0000"
	 * forwards the receipt for platform verification. Every branch clears sIsProcess.
	 */
	private IapPlugin.AbsRequestCallback	mAbsRequestCallback	= new IapPlugin.AbsRequestCallback()
																{

																	@Override
																	protected void onResponse(Response response)
																	{
																		if (response == null)
																		{
																			sIsProcess = false;
																			callbackFail(2, "invalid response data");
																		}
																		else
																		{
																			Log.d(response.toString());
																			if (!response.result.code.equals("0000"))
																			{
																				sIsProcess = false;
																				callbackFail(2,
																						response.toString());
																			}
																			else
																			{
																				if (mPayInfo != null)
																				{
																					DHPlatformPayInfo payInfo = mPayInfo;
                                                                                    // Applies the same trim and upper-case step used in
                                                                                    // pay, so the verify payload carries the same app id
                                                                                    // that was sent to the store.
                                                                                    String aid = DHFramework.getInstance().getConf(mActivity).DATA.getString("onestore_appId", "");
                                                                                    // Packs txid, the receipt as signdata, message, code
                                                                                    // and count into JSON, stored as the pay info's sdk
                                                                                    // memo that verifyOrder receives.
                                                                                    JsonObject json = new JsonObject();
                                                                                    json.addProperty("appid", aid.trim().toUpperCase(Locale.getDefault()));
                                                                                    json.addProperty("txid", response.result.txid );
                                                                                    json.addProperty("signdata", response.result.receipt);
                                                                                    json.addProperty("message", response.result.message);
                                                                                    json.addProperty("code", response.result.code);
                                                                                    json.addProperty("count", response.result.count);
                                                                                    String sdkmemo = json.toString();
                                                                                    payInfo.setSdk_memo(sdkmemo);
																					DHPlatform.getInstance().getSDKCfg()
                                                                                            .verifyOrder(mActivity, payInfo, new OrderCallback()
                                                                                            {
                                                                                                @Override
                                                                                                public void onResult(
                                                                                                        DHPlatformOrderResult orderResult)
                                                                                                {
                                                                                                    // The busy flag clears only once verification
                                                                                                    // answers, so a new payment cannot start while the
                                                                                                    // receipt is being checked.
                                                                                                    sIsProcess = false;
                                                                                                    mSdkCallback.onDHSDKResult(2,
                                                                                                            0, "pay success");
                                                                                                }

                                                                                                @Override
                                                                                                public void onFailed(int errorCode,
                                                                                                        String errorMsg)
                                                                                                {
                                                                                                    sIsProcess = false;
                                                                                                    mSdkCallback.onDHSDKResult(2,
                                                                                                            1,
                                                                                                            errorMsg);
																								}
																							});
																				}
																				else
																				{
																					// Reached when a successful response arrives while
																					// mPayInfo is null; the payment is failed and the
																					// flag cleared.
																					sIsProcess = false;
																					callbackFail(2,
																							"missing pay info");
																				}
																			}
																		}
																	}

																	// Plugin-level errors fail the payment with request
																	// code 2, status 1 and the identifier, code and
																	// message joined into one string.
																	@Override
																	public void onError(String identifier, String code,
																			String msg)
																	{
																		sIsProcess = false;
																		String str = "onError() identifier:" + identifier
																				+ " code:" + code + " msg:" + msg;
																		Log.d(str);
																		mSdkCallback.onDHSDKResult(
																				2, 1, str);
																	}
																};

	/**
	 * Status 0 marks success; the result is dropped when no callback has been set.
	 */
	public void callbackOk(int requestCode, String data)
	{
		if (mSdkCallback != null)
		{
			mSdkCallback.onDHSDKResult(requestCode, 0, data);
		}
	}

	/**
	 * Status 1 marks failure; like callbackOk, it is a no-op without a callback.
	 */
	public void callbackFail(int requestCode, String error)
	{
		if (mSdkCallback != null)
		{
			mSdkCallback.onDHSDKResult(requestCode, 1, error);
		}
	}

	/**
	 * Turns a product info answer into a JSON list of DHSKUS for the querySkus caller, always with
	 * request code 20.
	 */
	private class QuerySKUCallback implements IapPlugin.RequestCallback
	{
		private IDHSDKCallback	callback;

		public QuerySKUCallback(IDHSDKCallback callback)
		{
			this.callback = callback;
		}

		@Override
		public void onError(String identifier, String code, String msg)
		{
			String result = "reqid: " + identifier + ", errcode: " + code + ", errmsg: " + msg;
			Log.d(result);
			if (callback != null)
				callback.onDHSDKResult(20, 1, result);
		}

		@Override
		public void onResponse(IapResponse response)
		{
			String skuResult = "";
			// A null response or empty content leaves skuResult empty, as does content that parses
			// to null or to no products.
			if (response != null && response.getContentLength() > 0)
			{
				Response result = ConverterFactory.getConverter().fromJson(response.getContentToString());
				if (result != null)
				{
					Response.Result r = result.result;
					if(r != null && r.product != null && r.product.size() > 0)
					{
						ArrayList<DHSKUS> skus = new ArrayList<>(r.product.size());
						for(Response.Product p : r.product)
						{
							DHSKUS sku = new DHSKUS();
							sku.productId = p.id;
							sku.productName = p.name;
							// The price is stored in its String.valueOf form.
							sku.productPrice = "" + String.valueOf(p.price);
							skus.add(sku);
						}
						skuResult = DHJsonUtils.toJson(skus);
					}
				}
			}
			if (callback != null)
			{
				// An empty skuResult reports failure with the raw content, or with an empty string
				// when the response is null.
				if (!DHTextUtils.isEmpty(skuResult))
					callback.onDHSDKResult(20, 0, skuResult);
				else
				{
					String content = (response != null) ? response.getContentToString() : "";
					callback.onDHSDKResult(20, 1, content);
				}
			}
		}
	}
}
