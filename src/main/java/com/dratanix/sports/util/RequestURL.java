package com.dratanix.sports.util;

public class RequestURL {
	public static final String HOME_SERVER_URL = "http://www.app-server.example/index";
	public static final String PHP_SERVER_URL = "http://www.app-server.example/";
	public static final String IMAGE_SERVER_URL = "http://www.app-server.example/crm_files/";
	public static final String API_SERVER_URL = "http://www.app-server.example/sports/crm_api";
	
	public static final String API_STORYNODEACTION_URL = "http://www.app-server.example/storyaction/uploadnode";
	public static final String API_STORYIMAGEACTION_URL = "http://www.app-server.example/storyaction/uploadimage";
	public static final String API_UPDATEUSERIMAGEACTION_URL = "http://www.app-server.example/storyaction/uploaduserimage";
	
}
