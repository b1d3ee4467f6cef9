package com.dh.platform.channel.esoul.entities;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 登录记录: a saved account (row of the table of the same name). Kick9SigninInfo is this record
 * under its name.
 */
public class DHSigninInfo {
	@Id
	private String uid;
	private String uname;
	private String token;
	private String accountview;
	private long time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccountview() {
		return accountview;
	}

	public void setAccountview(String accountview) {
		this.accountview = accountview;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "uid=" + uid + ", uname=" + uname + ", accountview=" + accountview + ", time=" + time;
	}
}
