/* Stand-in for the IM SDK: the user's profile kept by the relay. */
package com.yuntongxun.ecsdk;

public class PersonInfo {
	public enum Sex {
		MALE, FEMALE
	}

	private String userId;
	private String birth;
	private String nickName;
	private Sex sex;
	private String sign;
	private int version;

	public PersonInfo() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
