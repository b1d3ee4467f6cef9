package com.dh.platform.entities;

/**
 * 支付信息: the pay info JSON that the game hands to DHPlatform.pay, read by gson.
 */
public class DHPlatformPayInfo
{
	private String uid = "";
	private String proId = "";
	private int proNum;
	private int price;
	private String uname = "";
	private String areaId = "";
	private String memo = "";

	public String getUid()
	{
		return uid;
	}

	public String getProId()
	{
		return proId;
	}

	public int getProNum()
	{
		return proNum;
	}

	public int getPrice()
	{
		return price;
	}

	public String getUname()
	{
		return uname;
	}

	public String getAreaId()
	{
		return areaId;
	}

	public String getMemo()
	{
		return memo;
	}
}
