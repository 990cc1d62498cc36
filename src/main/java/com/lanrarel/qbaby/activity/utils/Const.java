package com.lanrarel.qbaby.activity.utils;

public class Const {
	/**
	 * Base address for service requests.
	 */
	public static final String BASE_URL = "http://app-service.example/api/Service";
	public static final String uploadURL = "http://app-service.example/api/Upload";


}
