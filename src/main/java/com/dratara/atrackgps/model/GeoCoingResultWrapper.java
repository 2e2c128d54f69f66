/*
 * Jackson maps a reverse geocoding JSON reply onto these fields by their JsonProperty names: a
 * status string and a list of results, each read only for its formatted address.
 */
package com.dratara.atrackgps.model;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;

// The reverse geocoding reply
public class GeoCoingResultWrapper {

	@JsonProperty("status")
	private String status;
	@JsonProperty("results")
	private ArrayList<AddressResult> results;

	public String getStatus() {
		return status;
	}

	public ArrayList<AddressResult> getResults() {
		return results;
	}

	public static class AddressResult {

		@JsonProperty("formatted_address")
		private String formattedAddress;

		public String getFormattedAddress() {
			return formattedAddress;
		}
	}
}
