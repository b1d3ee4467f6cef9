/*
 * Builds and checks the JSON strings exchanged with the payment SDK. The init request carries a
 * random nonce, a UTC timestamp and a Base64 SHA-256 digest of nonce, time and app secret; the pay
 * request and the reply check both use Base64 HMAC-SHA256 keyed by app key followed by app secret.
 * The crypto helpers return null instead of throwing. JSON errors are only logged, so the builders
 * still return whatever was put before the failure.
 */
package com.dh.platform.channel.huaweioversea;

import android.util.Base64;
import android.util.Log;

import com.odin.framework.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentUtil {
	private static final String TAG = "PaymentUtil";

	/**
	 * Moving the time back by the zone and daylight offsets before formatting in the default zone
	 * yields UTC wall time: at UTC+8, a local 20:00:00 is formatted as 120000 in the time part.
	 */
	private static String getCreateTime() {
		SimpleDateFormat sformat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		return sformat.format(cal.getTime());
	}

	public static String packUnipayRequestJson(String appKey, String appSecret,
			String amount, String productName, String country, String currency,
			String productId, String notifyUrl, String tradeNo) {
		String signType = "HMAC-SHA256";
		// The HMAC key is the app key followed by the app secret with no separator, the same key
		// buildUnipayRspSign uses for replies.
		String signDigest = appKey + appSecret;

		String sign = getSignBody(appKey, amount, country, currency, productId,
				productName, notifyUrl, tradeNo, signType);
		sign = buildBodySign(signDigest, sign);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("thirdAppKey", appKey);
			jsonObject.put("amount", amount);
			jsonObject.put("country", country);
			jsonObject.put("currency", currency);
			jsonObject.put("productName", productName);
			jsonObject.put("productId", productId);
			jsonObject.put("tradeNo", tradeNo);
			jsonObject.put("signType", signType);
			jsonObject.put("sign", sign);
			jsonObject.put("notifyUrl", notifyUrl);
		} catch (JSONException e) {
			Log.d(TAG, "packUnipayRequestJson  error");
		}

		return jsonObject.toString();
	}

	private static String getSignBody(String thirdAppKey, String amount,
			String country, String currency, String productId,
			String productName, String notifyUrl, String tradeNo, String signType) {
		// 签名串留空
		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}

	public static String packInitRequestJson(String appKey, String appSecret) {
		// Removing the dashes leaves 32 hex characters.
		String nonce = UUID.randomUUID().toString().replaceAll("-", "");
		String createTime = getCreateTime();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("thirdAppKey", appKey);
			// The app key is sent under both thirdAppKey and AppKey.
			jsonObject.put("AppKey", appKey);
			jsonObject.put("Nonce", nonce);
			jsonObject.put("NonceCreateTime", createTime);
			jsonObject.put("showCloseDialog", "1");

			String tmpAppSecretDigest = buildSignDigest(nonce, createTime, appSecret);
			// If SHA-256 is unavailable the digest is null and the AppSecretDigest key is left
			// out.
			if (null != tmpAppSecretDigest) {
				jsonObject.put("AppSecretDigest", tmpAppSecretDigest.trim());
			}

		} catch (JSONException e) {
			Log.d(TAG, "parseInitRequestJson  error");
		}

		return jsonObject.toString();
	}

	public static PaymentInfo parseUniPayResp(String jsonResult) {
		PaymentInfo payInfo = null;
		// Invalid JSON throws before the object is created, so the method returns null; a later
		// JSONException would return the partly filled object.
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);

			payInfo = new PaymentInfo();
			if (jsonObject.has("resultCode")) {
				payInfo.resultCode = jsonObject.getString("resultCode");
			}
			if (jsonObject.has("resultMsg")) {
				payInfo.resultMsg = jsonObject.getString("resultMsg");
			}
			if (jsonObject.has("consumeStreamId")) {
				payInfo.consumeStreamId = jsonObject
						.getString("consumeStreamId");
			}
			if (jsonObject.has("amount")) {
				payInfo.amount = jsonObject.getString("amount");
			}
			if (jsonObject.has("amountExcludeVAT")) {
				payInfo.amountExcludeVAT = jsonObject
						.getString("amountExcludeVAT");
			}
			if (jsonObject.has("currency")) {
				payInfo.currency = jsonObject.getString("currency");
			}
			if (jsonObject.has("isTest")) {
				payInfo.isTest = jsonObject.getString("isTest");
			}
			if (jsonObject.has("userId")) {
				payInfo.userId = jsonObject.getString("userId");
			}
			if (jsonObject.has("note")) {
				payInfo.note = jsonObject.getString("note");
			}
			if (jsonObject.has("signType")) {
				payInfo.signType = jsonObject.getString("signType");
			}
			if (jsonObject.has("sign")) {
				payInfo.sign = jsonObject.getString("sign");
			}
		} catch (JSONException e) {
			Log.d(TAG, "uniPayonResult error");
		}

		return payInfo;
	}

	private static String getOnPayListenerSign(PaymentInfo info) {
		StringBuffer sb = new StringBuffer();
		// Only the amount feeds the reply sign: amount 9.99 gives amount=9.99, and a missing
		// amount gives amount=null.
		sb.append("amount=" + info.amount);
		return sb.toString();
	}

	private static String base_64(byte[] data) {
		String encode = Base64.encodeToString(data, Base64.NO_WRAP);
		return encode;
	}

	/**
	 * Hashes nonce, time and secret joined with no separator, encoded with the platform default
	 * charset; returns null if SHA-256 is missing.
	 */
	private static byte[] sha_256(String nonce, String createTime, String secret){
		MessageDigest sha = null;
		byte[] resultByte = null;

		try {
			sha = MessageDigest.getInstance("SHA-256");
			resultByte = sha.digest((nonce + createTime + secret).getBytes());
		} catch (NoSuchAlgorithmException e) {
			Log.w(TAG, "sha_256 NoSuchAlgorithmException");
		}
		return resultByte;
	}

	private static byte[] hmacSHA256(String secret, String message) {
		byte[] hmac = null;
		try {
			// The key is encoded with the default charset while the message is encoded as UTF-8;
			// any of the caught exceptions yields null.
			SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(secretKey);

			hmac = mac.doFinal(message.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "hmacSHA256 UnsupportedEncodingException error ="+e.toString());
		} catch (InvalidKeyException e) {
			Log.e(TAG, "hmacSHA256 InvalidKeyException error ="+e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "hmacSHA256 NoSuchAlgorithmException error ="+e.toString());
		}
		return hmac;
	}

	private static String buildSignDigest(String nonce, String createTime,
			String appSecert) {
		String AppSecretDigest = null;

		byte[] mAppSecretByte = sha_256(nonce, createTime, appSecert);
		if (null != mAppSecretByte) {
			AppSecretDigest = base_64(mAppSecretByte);
		}

		return AppSecretDigest;
	}

	private static String buildBodySign(String signDigest, String body) {
		String sign = null;
		byte[] mSignBody = hmacSHA256(signDigest, body);
		if (null != mSignBody) {
			sign = base_64(mSignBody);
		}
		return sign;
	}

	public static boolean isResultCodeSuccess(final String resultCode){
		// When StringUtil.isEmpty reports the code empty the result is false without parsing;
		// otherwise the code must parse as an int equal to 0, so 0 and 00 pass, while a
		// non-numeric code makes Integer.valueOf throw NumberFormatException to the caller.
		return !StringUtil.isEmpty(resultCode) && Integer.valueOf(resultCode) == 0;
	}
	
	public static String packQueryResultParms(String tradno){
		JSONObject js = new JSONObject();
		try {
			js.put("tradeNo", tradno);
		} catch (JSONException e) {
			Log.e(TAG, "packQueryResultParms error ="+e.toString());
		}
		return js.toString();
	}
	
	
	/**
	 * Puts amount and currency as given, without checking them.
	 */
	public static String packValidatePriceParms(String amount,String currency){
		JSONObject js = new JSONObject();
		try {
			js.put("amount", amount);
			js.put("currency", currency);
		} catch (JSONException e) {
			Log.e(TAG, "packValidatePriceParms error ="+e.toString());
		}
		return js.toString();
	}
	
	public static String buildUnipayRspSign(String appkey, String appSecret, PaymentInfo info) {
		String onPaySignStr = getOnPayListenerSign(info);

		String signDigest = appkey + appSecret;
		byte[] onPaySignByteBody = hmacSHA256(signDigest, onPaySignStr);
		if (onPaySignByteBody != null) {
			// Base64.DEFAULT is 0, so these flags equal NO_WRAP and the encoding matches base_64,
			// which lets the result be compared with the reply's sign string.
			return Base64.encodeToString(onPaySignByteBody, Base64.DEFAULT|Base64.NO_WRAP);
		}
		return null;
	}
	

}
