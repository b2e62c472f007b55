/*
 * Pairs an order_android string with an action string. Unlike most entities here, it neither
 * extends BaseEntity nor implements Serializable.
 */
package com.dratanix.sports.entity;

public class BlueToothEntity {
	
	private String order_android;
	
	private String action;
	public void setOrder_android(String order_android)
	{
        this.order_android=order_android;
	}
	public String getOrder_android()
	{
		return order_android;
	}
	public void setAction(String action)
	{
		this.action=action;
	}
	public String getAction()
	{
		return action;
	}

}
