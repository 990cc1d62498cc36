/*
 * Holds the service and upload endpoint addresses as shared string constants.
 */
package com.lanrarel.qbaby.activity.utils;

public class Const {
	public static final String BASE_URL = "https://app-service.example/api/Service";
	public static final String uploadURL = "https://app-service.example/api/Upload";


}
