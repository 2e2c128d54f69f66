/*
 * Screen helpers. parseServiceResponse keeps the raw JSON as the message and sets the parsed
 * object, or on a parse failure sets the exception flag and leaves the object unset. openAlert
 * shows a message with an OK button that only closes the dialog.
 */
package com.dratara.atrackgps.utills;

import android.app.AlertDialog;
import android.content.Context;

import com.dratara.atrackgps.model.ServiceResponse;

import org.codehaus.jackson.map.ObjectMapper;

public class VTSUtills {

	// Reads the server's JSON reply into an object of the given class
	public static ServiceResponse parseServiceResponse(String json, Class<?> type, Context context) {
		ServiceResponse serviceResponse = new ServiceResponse();
		serviceResponse.setResponseMessage(json);
		try {
			serviceResponse.setResponseObject(new ObjectMapper().readValue(json, type));
		} catch (Exception e) {
			e.printStackTrace();
			serviceResponse.setHavingException(true);
		}
		return serviceResponse;
	}

	public static void openAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}
}
