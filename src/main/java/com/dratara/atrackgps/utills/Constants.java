/*
 * Values shared across the app: vehicle status codes, the success code compared with ResultStatus,
 * the alert table and column names used by PersistenceManager's CREATE TABLE, and the endpoint,
 * namespace and method names that ServiceTask combines into each call.
 */
package com.dratara.atrackgps.utills;

public class Constants {

	// Vehicle status codes sent by the tracking server
	public static final int IN_MOTION = 1;
	public static final int IDLING = 2;
	public static final int STOP = 3;
	public static final int NOTWORKING = 4;

	/**
	 * Fragmentum compares ResultStatus.StatusCode with this value and treats any other code as a
	 * failed sign-in.
	 */
	public static final int SERVER_SUCCESS_CODE = 200;
	public static final String SENDERID = "atrack";
	public static final String DEFAULT_APP_VERSION = "1.0";

	// Alert log table
	public static final String GCMDetails_Table = "GCMDetails";
	public static final String Clm_msgtouser = "msgtouser";
	public static final String Clm_contentToUser = "contentToUser";
	public static final String Clm_alertToUser = "alertToUser";
	public static final String Clm_currenttime = "currenttime";
	public static final String Clm_deviceId = "deviceId";

	// Server addresses, all built from one base address
	public static final String BASE_URL = "http://localhost:8080/";
	public static final String URL_ADDRESS = BASE_URL + "VTSService.asmx";
	public static final String REST_SERVICE_ADDRESS = BASE_URL + "address/";
	/**
	 * A format string: String.format with latitude 12.5 and longitude 77.1 fills the two %s to
	 * give json?latlng=12.5,77.1 after the base address.
	 */
	public static final String REVERSE_GEOCODE_URL = BASE_URL + "json?latlng=%s,%s";

	// SOAP methods
	public static final String NAMESPACE = "http://tempuri.org/";
	public static final String ADDRESS_NULL_METHOD = "GetAddress";
	/**
	 * The SOAPAction for GetAddress, built the same way ServiceTask builds the action for the
	 * other methods.
	 */
	public static final String ADDRESS_NULL_ACTION = NAMESPACE + ADDRESS_NULL_METHOD;
	public static final String GET_DEVICE_METHOD = "GetDevice";
	public static final String HISTORY_REPLAY_METHOD = "HistoryReplay";
	public static final String TRIP_REPORT_METHOD = "TripReport";
}
