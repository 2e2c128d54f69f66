/*
 * Payload for the GetDevice call. Fragmentum fills it from the stored sign-in values, and Jackson
 * turns it into the JSON string passed as the SOAP payload parameter. Jackson names the JSON keys
 * after the getters, so getIMEI gives the key imei, and renaming a getter changes the key the
 * server receives.
 */
package com.dratara.atrackgps.model;

// The GetDevice payload, serialized by Jackson
public class GetDeviceRequest {

	private String appVersion;
	private String IMEI;
	private String password;
	private String phoneModel;
	private String regID;
	private String userName;
	/**
	 * A primitive int, so it is serialized as 0 when never set, which asks for every vehicle of
	 * the user.
	 */
	private int deviceid;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getRegID() {
		return regID;
	}

	public void setRegID(String regID) {
		this.regID = regID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}
}
