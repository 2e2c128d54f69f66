/*
 * Holds one trip's start and end times, start and end addresses, distance, duration and average
 * speed, all as already formatted text with no parsing or checks.
 */
package com.dratara.atrackgps.model;

// One trip of the trip report
public class TripReportModel {

	private String starttime;
	private String endtime;
	private String startingAddress;
	private String endAddress;
	/**
	 * Distance, duration and speed stay as strings, so any units or rounding must be applied
	 * before they are set.
	 */
	private String tripDistance;
	private String tripDuration;
	private String averageSpeed;

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStartingAddress() {
		return startingAddress;
	}

	public void setStartingAddress(String startingAddress) {
		this.startingAddress = startingAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getTripDistance() {
		return tripDistance;
	}

	public void setTripDistance(String tripDistance) {
		this.tripDistance = tripDistance;
	}

	public String getTripDuration() {
		return tripDuration;
	}

	public void setTripDuration(String tripDuration) {
		this.tripDuration = tripDuration;
	}

	public String getAverageSpeed() {
		return averageSpeed;
	}

	public void setAveragespeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}
}
