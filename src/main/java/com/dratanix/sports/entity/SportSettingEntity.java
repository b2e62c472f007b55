/*
 * Holds one user's sport settings: seven int alert values, one per AlertType constant, plus a
 * sport category, record ID, remind settings and expect settings. Alerts can be read and written
 * through their named accessors or by string key through getAlertSetting and setAlertSetting.
 * Those methods map the key to a constant with AlertType.valueOf, then switch to the matching
 * field. Both routes touch the same fields.
 */
package com.dratanix.sports.entity;

import java.io.Serializable;

/**
 * 用户运动设置类
 */
public class SportSettingEntity implements Serializable {

	/**
	 * Constant names must match the keys passed to getAlertSetting and setAlertSetting exactly,
	 * case and underscores included, because lookup goes through valueOf.
	 */
	public enum AlertType {
		SystemAlert,// 系统提示语音
		BusinessVoiceBroadcast,// 运动语音播报
		OverrunAlert,// 超速警报
		GPS_Alert,// GPS报警
		DangerZoneAlert,// 危险区域报警
		IM_Sound,// 即时消息提示音
		CalorieConsumptionRemind;// 消耗卡路里提醒
		/**
		 * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
		 * null, and callers of the string-keyed methods see those exceptions.
		 */
		public static AlertType getAlertType(String type) {
			return valueOf(type);
		}
	};

	/**
	 * Sets every field explicitly, numbers to 0 and strings to empty, so the string getters return
	 * empty strings rather than null on a new instance.
	 */
	public SportSettingEntity() {
		this._sport_cat = 0;
		this._record_id = "";
		this._expect_type = "";
		this._expect_value = 0;
		this._remind_type = "";
		this._remind_value = 0;
		this._CalorieConsumptionRemind = 0;
		this._IM_Sound = 0;
		this._DangerZoneAlert = 0;
		this._GPS_Alert = 0;
		this._OverrunAlert = 0;
		this._BusinessVoiceBroadcast = 0;
		this._SystemAlert = 0;
	}

	public int getSystemAlert() {
		return this._SystemAlert;
	}

	public void setSystemAlert(int value) {
		_SystemAlert = value;
	}

	public int getBusinessVoiceBroadcast() {
		return this._BusinessVoiceBroadcast;
	}

	public void setBusinessVoiceBroadcast(int value) {
		_BusinessVoiceBroadcast = value;
	}

	public int getOverrunAlert() {
		return this._OverrunAlert;
	}

	public void setOverrunAlert(int value) {
		_OverrunAlert = value;
	}

	public int getGPS_Alert() {
		return this._GPS_Alert;
	}

	public void setGPS_Alert(int value) {
		_GPS_Alert = value;
	}

	public int getDangerZoneAlert() {
		return this._DangerZoneAlert;
	}

	public void setDangerZoneAlert(int value) {
		_DangerZoneAlert = value;
	}

	public int getIM_Sound() {
		return this._IM_Sound;
	}

	public void setIM_Sound(int value) {
		_IM_Sound = value;
	}

	public int getCalorieConsumptionRemind() {
		return _CalorieConsumptionRemind;
	}

	public void setCalorieConsumptionRemind(int value) {
		_CalorieConsumptionRemind = value;
	}

	/**
	 * Returns the field chosen by the key; for example, "GPS_Alert" returns _GPS_Alert. Every
	 * constant has its own case, so the default branch matters only if a constant is added without
	 * one, and then r stays 0.
	 */
	public int getAlertSetting(String type) {
		int r = 0;
		switch (AlertType.getAlertType(type)) {
		case SystemAlert:
			r = _SystemAlert;
			break;
		case BusinessVoiceBroadcast:
			r = _BusinessVoiceBroadcast;
			break;
		case OverrunAlert:
			r = _OverrunAlert;
			break;
		case GPS_Alert:
			r = _GPS_Alert;
			break;
		case DangerZoneAlert:
			r = _DangerZoneAlert;
			break;
		case IM_Sound:
			r = _IM_Sound;
			break;
		case CalorieConsumptionRemind:
			r = _CalorieConsumptionRemind;
			break;
		default:
			break;
		}
		return r;
	}

	/**
	 * Writes value into the field chosen by the key. An unknown key throws inside the lookup
	 * before any field changes, so a failed call leaves the object as it was.
	 */
	public void setAlertSetting(String type, int value) {
		switch (AlertType.getAlertType(type)) {
		case SystemAlert:
			_SystemAlert = value;
			break;
		case BusinessVoiceBroadcast:
			_BusinessVoiceBroadcast = value;
			break;
		case OverrunAlert:
			_OverrunAlert = value;
			break;
		case GPS_Alert:
			_GPS_Alert = value;
			break;
		case DangerZoneAlert:
			_DangerZoneAlert = value;
			break;
		case IM_Sound:
			_IM_Sound = value;
			break;
		case CalorieConsumptionRemind:
			_CalorieConsumptionRemind = value;
			break;
		default:
			break;
		}
	}

	private int _CalorieConsumptionRemind;
	private int _IM_Sound;
	private int _DangerZoneAlert;
	private int _GPS_Alert;
	private int _OverrunAlert;
	private int _BusinessVoiceBroadcast;
	private int _SystemAlert;

	private int _sport_cat; // 运动项ID

	public int getSport_cat() {
		return this._sport_cat;
	}

	public void setSport_cat(int value) {
		this._sport_cat = value;
	}

	private String _record_id; // 运动所属时间段ID

	public String getRecord_id() {
		return this._record_id;
	}

	public void setRecord_id(String value) {
		this._record_id = value;
	}

	private String _remind_type; // 提醒类型

	public String getRemind_type() {
		return this._remind_type;
	}

	public void setRemind_type(String value) {
		this._remind_type = value;
	}

	/**
	 * 提醒值
	 */
	private float _remind_value;

	/**
	 * Remind and expect values are floats while alert values are ints, and both accept any float
	 * without a check.
	 */
	public float getRemind_value() {
		return this._remind_value;
	}

	public void setRemind_value(float value) {
		this._remind_value = value;
	}

	/**
	 * 计划类型
	 */
	private String _expect_type;

	public String getExpect_type() {
		return this._expect_type;
	}

	public void setExpect_type(String value) {
		this._expect_type = value;
	}

	/**
	 * 计划值
	 */
	private float _expect_value;

	public float getExpect_value() {
		return this._expect_value;
	}

	public void setExpect_value(float value) {
		_expect_value = value;
	}
}
