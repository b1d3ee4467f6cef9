/*
 * Holds a guest-login reply: a result code and message, the login record, linked channel accounts
 * and a guest-enabled flag; numbers start at zero and the message empty.
 */
package com.dh.platform.channel.dhunion.entity;

public class GuestLoginData {
	public int result;
	public String resultInfo;
	public LoginData data;
	public LinkedInfo[] bindChannel;
	public int isopenguest;

	public GuestLoginData() {
		result = 0;
		resultInfo = "";
		isopenguest = 0;
	}

	@Override
	public String toString() {
		return "GuestLoginData [result=" + result + ", resultInfo="
				+ resultInfo + ", data=" + data + ", bindChannel=" + bindChannel+", isopenguest="+isopenguest + "]";
	}
}
