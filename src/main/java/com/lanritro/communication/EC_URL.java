/*
 * Holds the base addresses and endpoint path pieces that callers join into service URLs, plus a
 * shared static flag that the search screen checks before it sends a request.
 */
package com.lanritro.communication;

public class EC_URL {

	public static Boolean isServiceDone = true;

	/**
	 * Every service call is built as this base, then a service segment, then an endpoint name,
	 * e.g. host_uri + compliantService + searchCompliant.
	 */
	public static String host_uri = "https://203.0.113.10:8080/ECService/Services/";
	public static String download_uri = "https://203.0.113.10:8080/ENetra/downloadFile.do?attachementPath="; //Download URL
	public static String epicimagepath = "https://203.0.113.10:8080/ECService/img/"; //Epic Image Path

	/**
	 * Service segments end in a slash so an endpoint name can be appended directly.
	 */
	public static String userService = "UserService/";
	public static String compliantService = "CompliantService/";
	public static String utilService = "UtilService/";
	public static String epicService = "EPICService/";
 
	//UserService 
	public static String authenticateUser = "authenticateUser";
	public static String changePassword = "changePassword";

	//CompliantService
	public static String registerCompliant = "registerCompliant";
	public static String listCompliant = "listCompliant";
	public static String searchCompliant = "searchCompliant";
	public static String getCompliantDtls = "getCompliantDtls";

	//UtilService
	public static String fileUpload = "fileUpload";
	public static String crashReport = "crashReport";
	public static String categorisationlist = "categorisationlist";
	public static String listFiles = "listFiles";
	/**
	 * listFieldCode already carries its full query string.
	 */
	public static String listFieldCode = "listFieldCode?key=ViolationCategory";
	/**
	 * Ends with an empty parentID= parameter, so any parent value goes after the final "=".
	 */
	public static String listSubFieldCode = "listSubFieldCode?key=&parentID=";
	
	//EpicService
	public static String epicData = "getEPICDetails?";
 
}
