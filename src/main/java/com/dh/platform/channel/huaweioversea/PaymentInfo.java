/*
 * Holds one payment reply as plain string fields, filled by PaymentUtil.parseUniPayResp from the
 * JSON keys of the same name, with absent keys left null.
 */
package com.dh.platform.channel.huaweioversea;

public class PaymentInfo {
	public String resultCode;
	public String resultMsg;
	public String consumeStreamId;
	public String amount;
	public String amountExcludeVAT;
	public String currency;
	public String isTest;
	public String userId;
	public String note;
	public String signType;
	public String sign;

	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		build.append("PaymentInfo [");
		build.append("resultCode=");
		build.append(resultCode).append(", ");
		build.append("resultMsg=");
		build.append(resultMsg).append(", ");
		build.append("consumeStreamId=");
		build.append(consumeStreamId).append(", ");
		build.append("amount=");
		build.append(amount).append(", ");
		build.append("amountExcludeVAT=");
		build.append(amountExcludeVAT).append(", ");
		build.append("currency=");
		build.append(currency).append(", ");
		build.append("isTest=");
		build.append(isTest).append(", ");
		build.append("userId=");
		build.append(userId).append(", ");
		build.append("note=");
		build.append(note).append(", ");
		build.append("signType=");
		build.append(signType).append(", ");
		build.append("sign=").append(sign).append("]");
		return build.toString();
	}
}
