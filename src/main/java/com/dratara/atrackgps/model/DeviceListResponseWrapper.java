/*
 * Jackson fills these fields from the GetDevice JSON reply by their JsonProperty names. Fragmentum
 * checks the status code, stores the partner id and lists the result entries.
 */
package com.dratara.atrackgps.model;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;

// The GetDevice reply: the user's vehicles and partner id
public class DeviceListResponseWrapper {

	@JsonProperty("ResultStatus")
	private ResultStatus resultStatus;
	@JsonProperty("PartnerID")
	private String partnerID;
	@JsonProperty("Result")
	private ArrayList<Result> result;

	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	public String getPartnerID() {
		return partnerID;
	}

	public ArrayList<Result> getResult() {
		return result;
	}
}
