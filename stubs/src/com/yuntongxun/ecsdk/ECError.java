/* Stand-in for the IM SDK: the result of a call; errorCode 200 is success. */
package com.yuntongxun.ecsdk;

public class ECError {
	/** The account logged in on another device. */
	public static final int ERROR_KICK_OFF = 409;
	/** No connection to the relay, or not logged in. */
	public static final int ERROR_NO_CONNECTION = -1;

	public int errorCode;
	public String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
