/*
 * Holds a version string, an upTxt text and a download URL as a Serializable bean. Unlike most
 * entities here it does not extend BaseEntity, so it has no backValue or backInfo.
 */
package com.dratanix.sports.entity;

import java.io.Serializable;

public class ApkUpGrade implements Serializable {

	private String version;

	private String upTxt;

	private String downloadURL;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpTxt() {
		return upTxt;
	}

	public void setUpTxt(String upTxt) {
		this.upTxt = upTxt;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
