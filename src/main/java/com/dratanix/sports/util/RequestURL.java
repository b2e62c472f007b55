/*
 * Holds the backend endpoint addresses, each built by appending a path to one base address. All of
 * them are computed once, when the class loads, so the base must be chosen before then.
 */
package com.dratanix.sports.util;

public class RequestURL {
	/** Base address of the backend; the system property kcsports.server overrides it. */
	public static final String SERVER = System.getProperty("kcsports.server", "http://www.app-server.example");
	public static final String HOME_SERVER_URL = SERVER + "/index";
	public static final String PHP_SERVER_URL = SERVER + "/";
	public static final String IMAGE_SERVER_URL = SERVER + "/crm_files/";
	public static final String API_SERVER_URL = SERVER + "/sports/crm_api";
	
	public static final String API_STORYNODEACTION_URL = SERVER + "/storyaction/uploadnode";
	public static final String API_STORYIMAGEACTION_URL = SERVER + "/storyaction/uploadimage";
	public static final String API_UPDATEUSERIMAGEACTION_URL = SERVER + "/storyaction/uploaduserimage";
	
}
