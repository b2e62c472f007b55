/*
 * Describes one DaoJu item: a numeric id, a price and two values, date and status strings, display
 * text and type, an hours figure and two quantities. Every field has a plain accessor renamed from
 * its snake_case field, such as getDaoJuId for daoju_id, with no validation.
 */
package com.dratanix.sports.entity;

public class DaoJuEntity extends BaseEntity {

	private int daoju_id;

	/**
	 * The price and both values are floats. daoju_vip_value sits beside daoju_normal_value, and
	 * nothing here picks which of them applies.
	 */
	private float daoju_price;

	private float daoju_normal_value;

	private float daoju_vip_value;

	/**
	 * All dates are strings, so ordering or expiry checks need parsing by the caller. They are
	 * null until set.
	 */
	private String daoju_start_date;

	private String daoju_end_date;

	private String daoju_status;

	private String daoju_create_date;

	private String daoju_using_date;

	private String daoju_image;

	private String daoju_title;

	private String daoju_body;

	private String daoju_type;

	/**
	 * An int with no range check, 0 until set.
	 */
	private int daoju_hours;

	/**
	 * daoju_qty and daoju_avaqty are exposed as getQty and getAvaQty, without the DaoJu prefix the
	 * other accessors use. Nothing keeps the second no larger than the first.
	 */
	private int daoju_qty;

	private int daoju_avaqty;

	public int getDaoJuId() {
		return daoju_id;
	}

	public void setDaoJuId(int value) {
		daoju_id = value;
	}

	public float getDaoJuPrice() {
		return daoju_price;
	}

	public void setDaoJuPrice(float value) {
		daoju_price = value;
	}

	public float getDaoJuNormalValue() {
		return daoju_normal_value;
	}

	public void setDaoJuNormalValue(float value) {
		daoju_normal_value = value;
	}

	public float getDaoJuVIPValue() {
		return daoju_vip_value;
	}

	public void setDaoJuVIPValue(float value) {
		daoju_vip_value = value;
	}

	public String getDaoJuStartDate() {
		return daoju_start_date;
	}

	public void setDaoJuStartDate(String value) {
		daoju_start_date = value;
	}

	public String getDaoJuEndDate() {
		return daoju_end_date;
	}

	public void setDaoJuEndDate(String value) {
		daoju_end_date = value;
	}

	public String getDaoJuStatus() {
		return daoju_status;
	}

	public void setDaoJuStatus(String value) {
		daoju_status = value;
	}

	public String getDaoJuCreateDate() {
		return daoju_create_date;
	}

	public void setDaoJuCreateDate(String value) {
		daoju_create_date = value;
	}

	public String getDaoJuUsingDate() {
		return daoju_using_date;
	}

	public void setDaoJuUsingDate(String value) {
		daoju_using_date = value;
	}

	public String getDaoJuImage() {
		return daoju_image;
	}

	public void setDaoJuImage(String value) {
		daoju_image = value;
	}

	public String getDaoJuTitle() {
		return daoju_title;
	}

	public void setDaoJuTitle(String value) {
		daoju_title = value;
	}

	public String getDaoJuBody() {
		return daoju_body;
	}

	public void setDaoJuBody(String value) {
		daoju_body = value;
	}

	public String getDaoJuType() {
		return daoju_type;
	}

	public void setDaoJuType(String value) {
		daoju_type = value;
	}

	public int getDaoJuHours() {
		return daoju_hours;
	}

	public void setDaoJuHours(int value) {
		daoju_hours = value;
	}

	public int getQty() {
		return daoju_qty;
	}

	public void setQty(int value) {
		daoju_qty = value;
	}

	public int getAvaQty() {
		return daoju_avaqty;
	}

	public void setAvaQty(int value) {
		daoju_avaqty = value;
	}

}
