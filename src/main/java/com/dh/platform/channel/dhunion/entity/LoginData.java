/*
 * Holds one account's login record: ids, account name and display name, token, login type,
 * real-name and adult flags, a timestamp and a signature.
 */
package com.dh.platform.channel.dhunion.entity;

public class LoginData {
	
	public int id;
	public String mobileinfo;
	public int accountid;
	public String account;
	public String token;
	public String accountview;
	public String logintype;
	public int isRealNameAuth;
	public int isAdult;
	public long timestamp;
	public String sign;

	/**
	 * Every string field starts empty rather than null and every number at zero, so a field that
	 * is never assigned reads as empty text or 0.
	 */
	public LoginData() {
		id = 0;
		mobileinfo = "";
		accountid = 0;
		account = "";
		token = "";
		accountview = "";
		logintype = "";
		isRealNameAuth = 0;
		isAdult = 0;
		timestamp = 0;
		sign = "";
	}

	@Override
	public String toString() {
		return "LoginData [id=" + id + ", mobileinfo=" + mobileinfo
				+ ", accountid=" + accountid + ", account=" + account
				+ ", token=" + token + ", accountview=" + accountview
				+ ", logintype=" + logintype + ", isRealNameAuth="
				+ isRealNameAuth + ", isAdult=" + isAdult + ", timestamp="
				+ timestamp + ", sign=" + sign + "]";
	}

}
