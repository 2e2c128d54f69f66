/*
 * Status block of the server replies. Fragmentum treats StatusCode 200 as success and shows the
 * message otherwise.
 */
package com.dratara.atrackgps.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResultStatus {

	@JsonProperty("StatusCode")
	private int statusCode;
	@JsonProperty("StatusMessage")
	private String statusMessage;

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
