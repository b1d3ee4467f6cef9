package com.dh.platform.entities;

/**
 * 订单: the order that the DH server created, read by gson.
 */
public class DHPlatformOrderResult
{
	private String dh_order = "";
	private int price;
	private String uid = "";

	public String getDh_order()
	{
		return dh_order;
	}

	public int getPrice()
	{
		return price;
	}

	public String getUid()
	{
		return uid;
	}
}
