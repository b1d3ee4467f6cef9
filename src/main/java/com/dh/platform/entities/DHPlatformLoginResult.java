/*
 * Holds login data as strings defaulting to empty, which isLogin checks and toString dumps for
 * logging.
 */
package com.dh.platform.entities;

import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

/**
 * 登录需要的数据
 *
 */
public class DHPlatformLoginResult
{
	public String accountid = "";
	public String account = "";
	public String guestid = "";
	public String token = "";
	public String logintype = "";
	public String mobileinfo = "";
	public String sign = "";
	public String timestamp = "";
	public String memo = "";
	public String accountview = "";
	public String bindChannel = "";

	/**
	 * Resets every field to empty, so isLogin returns false afterwards.
	 */
	public void clear()
	{
		accountid = "";
		account = "";
		guestid = "";
		token = "";
		logintype = "";
		mobileinfo = "";
		sign = "";
		timestamp = "";
		memo = "";
		accountview = "";
		bindChannel = "";
	}

	/**
	 * A guest login needs guestid and mobileinfo; an account login needs account, accountid and
	 * token. Either one suffices, e.g. guestid and mobileinfo set with an empty token gives true.
	 */
	public boolean isLogin()
	{
		Log.d(this.toString());
		boolean isGuestLogin = !DHTextUtils.isEmpty(guestid) && !DHTextUtils.isEmpty(mobileinfo);
		boolean isAccountLogin = !DHTextUtils.isEmpty(account) && !DHTextUtils.isEmpty(accountid)
				&& !DHTextUtils.isEmpty(token);
		Log.d("isGuestLogin: " + isGuestLogin + ", isAccountLogin: " + isAccountLogin);
		return isGuestLogin || isAccountLogin;
	}
	/**
	 * Lists every field, token and sign included; isLogin writes it to the debug log.
	 */
	@Override
	public String toString()
	{
		return "DHPlatformLoginResult [accountid=" + accountid + ", account=" + account + ", guestid=" + guestid
				+ ", token=" + token + ", logintype=" + logintype + ", mobileinfo=" + mobileinfo + ", sign=" + sign
				+ ", timestamp=" + timestamp + ", memo=" + memo + ", accountview=" + accountview + ", bindChannel="
				+ bindChannel + "]";
	}
}
