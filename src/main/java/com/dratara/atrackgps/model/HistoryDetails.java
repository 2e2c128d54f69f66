package com.dratara.atrackgps.model;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;

// A day's reports of one vehicle and their summary
public class HistoryDetails {

	@JsonProperty("As")
	private double as; // average speed while moving
	@JsonProperty("Ms")
	private double ms; // maximum speed
	@JsonProperty("Ds")
	private double ds; // distance in km
	@JsonProperty("Rd")
	private double rd; // running minutes
	@JsonProperty("Id")
	private double id; // idle minutes
	@JsonProperty("Sd")
	private double sd; // stop minutes
	@JsonProperty("Ve")
	private String ve; // vehicle name
	@JsonProperty("Rp")
	private ArrayList<ReplayPoint> rp;

	public double getAs() {
		return as;
	}

	public double getMs() {
		return ms;
	}

	public double getDs() {
		return ds;
	}

	public double getRd() {
		return rd;
	}

	public double getId() {
		return id;
	}

	public double getSd() {
		return sd;
	}

	public String getVe() {
		return ve;
	}

	public ArrayList<ReplayPoint> getRp() {
		return rp;
	}
}
