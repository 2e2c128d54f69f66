/*
 * Jackson maps the HistoryReplay JSON reply onto these fields: a status block and a single
 * HistoryDetails holding the day's summary and points.
 */
package com.dratara.atrackgps.model;

import org.codehaus.jackson.annotate.JsonProperty;

// The HistoryReplay reply
public class HistoryListResponceWrapper {

	@JsonProperty("ResultStatus")
	private ResultStatus resultStatus;
	@JsonProperty("Result")
	private HistoryDetails result;

	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	public HistoryDetails getResult() {
		return result;
	}
}
