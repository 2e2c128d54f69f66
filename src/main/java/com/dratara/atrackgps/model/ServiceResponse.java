/*
 * Carries one task's outcome back to its listener: a message, a flag set when the work failed, and
 * an untyped result object that the receiver casts to the type it expects.
 */
package com.dratara.atrackgps.model;

public class ServiceResponse {

	private String responseMessage;
	/**
	 * When true, responseMessage holds the text the caller shows; LiveTrackingTest builds such a
	 * response with "Error Found!".
	 */
	private boolean havingException;
	private Object responseObject;

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public boolean isHavingException() {
		return havingException;
	}

	public void setHavingException(boolean havingException) {
		this.havingException = havingException;
	}

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}
}
