/*
 * One entry of the GetDevice result list, mapped by JsonProperty names. Fragmentum passes DeviceID
 * as text to live tracking and parses it to int for history replay.
 */
package com.dratara.atrackgps.model;

import org.codehaus.jackson.annotate.JsonProperty;

// One vehicle of the user
public class Result {

	@JsonProperty("DeviceID")
	private String deviceID;
	@JsonProperty("DisplayName")
	private String displayName;
	@JsonProperty("Vehicletype")
	private int vehicletype;
	@JsonProperty("LastLocation")
	private LastLocation lastLocation;

	public String getDeviceID() {
		return deviceID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getVehicletype() {
		return vehicletype;
	}

	public LastLocation getLastLocation() {
		return lastLocation;
	}
}
