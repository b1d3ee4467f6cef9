/*
 * Holds one product's id, name and price as strings, filled from product queries.
 */
package com.dh.platform.entities;

/**
 * 存放商品信息
 */
public class DHSKUS
{
	public String productName = "";
	public String productId = "";
	public String productPrice = "";
}
