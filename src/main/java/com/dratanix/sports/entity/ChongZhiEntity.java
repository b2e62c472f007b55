/*
 * Records one order as strings (number, date, amount, type and status), with plain accessors and
 * BaseEntity's return fields.
 */
package com.dratanix.sports.entity;

public class ChongZhiEntity extends BaseEntity {

	private String OrderNumber;

	private String OrderDate;

	/**
	 * The amount is text, so callers must parse it before arithmetic and handle null, empty or
	 * malformed values.
	 */
	private String OrderAmt;

	private String OrderType;

	private String OrderStatus;

	public ChongZhiEntity() {
		// The explicit super() has the same effect as the implicit call.
		super();
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String Value) {
		OrderNumber = Value;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String Value) {
		OrderDate = Value;
	}

	public String getOrderAmt() {
		return OrderAmt;
	}

	public void setOrderAmt(String Value) {
		OrderAmt = Value;
	}

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String Value) {
		OrderType = Value;
	}

	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String Value) {
		OrderStatus = Value;
	}

}
