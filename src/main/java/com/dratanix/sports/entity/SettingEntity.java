/*
 * Holds a user's app settings in one Serializable object: seven boolean switches with is/set
 * accessors, then float rates and hour values grouped by sport type, offline and online, most with
 * a separate _vip variant. No method combines or checks the values, so callers pick the plain or
 * _vip field themselves. No serialVersionUID is declared, so the JVM computes one from the class
 * shape. Adding, removing or renaming a field therefore changes that ID and stops copies
 * serialized from the old shape from being read back.
 */
package com.dratanix.sports.entity;

import java.io.Serializable;

public class SettingEntity implements Serializable {

	/**
	 * Boolean fields default to false, so a freshly built instance has every switch off until a
	 * setter runs.
	 */
	private boolean isSystembeep;

	private boolean isQverrunvoicebroadcast;

	private boolean isImbeep;

	private boolean isKaroremind;

	private boolean isScreenbright;

	private boolean isMarkmystory;

	/**
	 * Accessors follow the JavaBeans boolean pattern, so bean-based tools see a property named
	 * systembeep rather than isSystembeep; the same holds for each switch.
	 */
	public boolean isSystembeep() {
		return isSystembeep;
	}

	public void setSystembeep(boolean isSystembeep) {
		this.isSystembeep = isSystembeep;
	}

	public boolean isQverrunvoicebroadcast() {
		return isQverrunvoicebroadcast;
	}

	public void setQverrunvoicebroadcast(boolean isQverrunvoicebroadcast) {
		this.isQverrunvoicebroadcast = isQverrunvoicebroadcast;
	}

	public boolean isImbeep() {
		return isImbeep;
	}

	public void setImbeep(boolean isImbeep) {
		this.isImbeep = isImbeep;
	}

	public boolean isKaroremind() {
		return isKaroremind;
	}

	public void setKaroremind(boolean isKaroremind) {
		this.isKaroremind = isKaroremind;
	}

	public boolean isScreenbright() {
		return isScreenbright;
	}

	public void setScreenbright(boolean isScreenbright) {
		this.isScreenbright = isScreenbright;
	}

	public boolean isMarkmystory() {
		return isMarkmystory;
	}

	public void setMarkmystory(boolean isMarkmystory) {
		this.isMarkmystory = isMarkmystory;
	}

	/**
	 * These accessors appear before the isAllowaddfriend declaration, which Java allows. The field
	 * still defaults to false.
	 */
	public boolean isAllowaddfriend() {
		return isAllowaddfriend;
	}

	public void setAllowaddfriend(boolean isAllowaddfriend) {
		this.isAllowaddfriend = isAllowaddfriend;
	}

	private boolean isAllowaddfriend;

	/**
	 * karo_rate stands alone, while the floats below come in plain and _vip series.
	 */
	private float karo_rate;

	/**
	 * Sport type 1 has two plain rates but three _vip rates, so sport_type1_rate3_vip has no plain
	 * counterpart.
	 */
	private float sport_type1_rate1;
	private float sport_type1_rate2;
	private float sport_type1_rate1_vip;
	private float sport_type1_rate2_vip;
	private float sport_type1_rate3_vip;

	/**
	 * Sport type 2 has three plain rates and four _vip rates, so sport_type2_rate4_vip likewise
	 * has no plain match.
	 */
	private float sport_type2_rate1;
	private float sport_type2_rate2;
	private float sport_type2_rate3;
	private float sport_type2_rate1_vip;
	private float sport_type2_rate2_vip;
	private float sport_type2_rate3_vip;
	private float sport_type2_rate4_vip;

	/**
	 * Offline and online each pair an hours value with one plain and one _vip rate, all floats
	 * that read 0.0 until set.
	 */
	private float offline_hours;
	private float offline_rate1;
	private float offline_rate1_vip;

	private float online_hours;
	private float online_rate1;
	private float online_rate1_vip;

	/**
	 * Every float setter stores the value as given with no range check, so negative or NaN values
	 * pass through unchanged.
	 */
	public float getKaro_rate() {
		return karo_rate;
	}

	public void setKaro_rate(float value) {
		this.karo_rate = value;
	}

	public float getSport_type1_rate1() {
		return sport_type1_rate1;
	}

	public void setSport_type1_rate1(float value) {
		this.sport_type1_rate1 = value;
	}

	public float getSport_type1_rate2() {
		return sport_type1_rate2;
	}

	public void setSport_type1_rate2(float value) {
		this.sport_type1_rate2 = value;
	}

	public float getSport_type1_rate1_vip() {
		return sport_type1_rate1_vip;
	}

	public void setSport_type1_rate1_vip(float value) {
		this.sport_type1_rate1_vip = value;
	}

	public float getSport_type1_rate2_vip() {
		return sport_type1_rate2_vip;
	}

	public void setSport_type1_rate2_vip(float value) {
		this.sport_type1_rate2_vip = value;
	}

	public float getSport_type1_rate3_vip() {
		return sport_type1_rate3_vip;
	}

	public void setSport_type1_rate3_vip(float value) {
		this.sport_type1_rate3_vip = value;
	}

	public float getSport_type2_rate1() {
		return sport_type2_rate1;
	}

	public void setSport_type2_rate1(float value) {
		this.sport_type2_rate1 = value;
	}

	public float getSport_type2_rate2() {
		return sport_type2_rate2;
	}

	public void setSport_type2_rate2(float value) {
		this.sport_type2_rate2 = value;
	}

	public float getSport_type2_rate3() {
		return sport_type2_rate3;
	}

	public void setSport_type2_rate3(float value) {
		this.sport_type2_rate3 = value;
	}

	public float getSport_type2_rate1_vip() {
		return sport_type2_rate1_vip;
	}

	public void setSport_type2_rate1_vip(float value) {
		this.sport_type2_rate1_vip = value;
	}

	public float getSport_type2_rate2_vip() {
		return sport_type2_rate2_vip;
	}

	public void setSport_type2_rate2_vip(float value) {
		this.sport_type2_rate2_vip = value;
	}

	public float getSport_type2_rate3_vip() {
		return sport_type2_rate3_vip;
	}

	public void setSport_type2_rate3_vip(float value) {
		this.sport_type2_rate3_vip = value;
	}

	public float getSport_type2_rate4_vip() {
		return sport_type2_rate4_vip;
	}

	public void setSport_type2_rate4_vip(float value) {
		this.sport_type2_rate4_vip = value;
	}

	public float getOffline_hours() {
		return offline_hours;
	}

	public void setOffline_hours(float value) {
		this.offline_hours = value;
	}

	public float getOffline_rate1() {
		return offline_rate1;
	}

	public void setOffline_rate1(float value) {
		this.offline_rate1 = value;
	}

	public float getOffline_rate1_vip() {
		return offline_rate1_vip;
	}

	public void setOffline_rate1_vip(float value) {
		this.offline_rate1_vip = value;
	}

	public float getOnline_hours() {
		return online_hours;
	}

	public void setOnline_hours(float value) {
		this.online_hours = value;
	}

	public float getOnline_rate1() {
		return online_rate1;
	}

	public void setOnline_rate1(float value) {
		this.online_rate1 = value;
	}

	public float getOnline_rate1_vip() {
		return online_rate1_vip;
	}

	public void setOnline_rate1_vip(float value) {
		this.online_rate1_vip = value;
	}
}
