/*
 * Jackson fills these fields from one vehicle's LastLocation JSON object by their JsonProperty
 * names, and each Result holds one. Numeric fields stay 0 when the JSON leaves them out. DateTime
 * is kept as the server's text, and Fragmentum passes it unparsed to live tracking.
 */
package com.dratara.atrackgps.model;

import org.codehaus.jackson.annotate.JsonProperty;

// The latest report of a vehicle
public class LastLocation {

	@JsonProperty("Status")
	private int status;
	@JsonProperty("SpeedKPH")
	private double speedKPH;
	@JsonProperty("DateTime")
	private String dateTime;
	@JsonProperty("Heading")
	private double heading;
	@JsonProperty("TotalDistance")
	private double totalDistance;
	@JsonProperty("Latitude")
	private double latitude;
	@JsonProperty("Longitude")
	private double longitude;
	@JsonProperty("ACStatus1")
	private int aCStatus1;
	@JsonProperty("Temp1")
	private double temp1;

	public int getStatus() {
		return status;
	}

	public double getSpeedKPH() {
		return speedKPH;
	}

	public String getDateTime() {
		return dateTime;
	}

	public double getHeading() {
		return heading;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getACStatus1() {
		return aCStatus1;
	}

	public double getTemp1() {
		return temp1;
	}
}
