/* Stand-in for the IM SDK: an image body; only its file name travels. */
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECImageMessageBody extends ECMessageBody {
	private String fileName;
	private String localUrl;

	public ECImageMessageBody() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileExt(String fileExt) {
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
}
