/*
 * Jackson fills each field of one HistoryReplay point from the short key named on it. Dt stays
 * unparsed text, and the numbers default to 0 when a key is absent.
 */
package com.dratara.atrackgps.model;

import org.codehaus.jackson.annotate.JsonProperty;

// One report of a history replay
public class ReplayPoint {

	@JsonProperty("Lt")
	private double lt;
	@JsonProperty("Ln")
	private double ln;
	@JsonProperty("Sp")
	private double sp;
	@JsonProperty("Hd")
	private double hd;
	@JsonProperty("St")
	private int st;
	@JsonProperty("Dt")
	private String dt;

	public double getLt() {
		return lt;
	}

	public double getLn() {
		return ln;
	}

	public double getSp() {
		return sp;
	}

	public double getHd() {
		return hd;
	}

	public int getSt() {
		return st;
	}

	public String getDt() {
		return dt;
	}
}
