/*
 * Base class for the server calls. A subclass's doInBackground calls callSoap, which builds a SOAP
 * 1.1 request in NAMESPACE from the given parameter names and values, posts it to URL_ADDRESS and
 * returns the first property of the reply body as the response text. A SOAP fault or any exception
 * becomes a ServiceResponse flagged as an exception and carrying a user message. onPostExecute
 * then passes the result to the listener on the UI thread.
 */
package com.dratara.atrackgps.task;

import android.os.AsyncTask;
import android.util.Log;

import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.utills.Constants;
import com.dratara.atrackgps.utills.OnTaskFinishListener;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// A server call in the background; its reply goes to the listener. callSoap is the SOAP call the tasks share
public abstract class ServiceTask extends AsyncTask<String, Void, ServiceResponse> {

	private OnTaskFinishListener listener;

	public ServiceTask(OnTaskFinishListener listener) {
		this.listener = listener;
	}

	protected ServiceResponse callSoap(String method, String[] names, String[] values) {
		try {
			SoapObject request = new SoapObject(Constants.NAMESPACE, method);
			// Names and values are paired by index. Fewer values than names throws inside the try,
			// and the call ends as the Error Found! failure.
			for (int i = 0; i < names.length; i++) {
				request.addProperty(names[i], values[i]);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			// The SOAPAction is NAMESPACE followed by the method name, and 90000 is the timeout in
			// milliseconds.
			new HttpTransportSE(Constants.URL_ADDRESS, 90000).call(Constants.NAMESPACE + method, envelope);

			if (envelope.bodyIn instanceof SoapFault)
				return failure("The server is under maintenance. Please try again.");
			SoapObject soapResponse = (SoapObject) envelope.bodyIn;
			Log.d("WS", String.valueOf(soapResponse));
			ServiceResponse serviceResponse = new ServiceResponse();
			// Only the first reply property is read; callers parse its text as JSON.
			serviceResponse.setResponseMessage(soapResponse.getProperty(0).toString());
			return serviceResponse;
		} catch (Exception ex) {
			ex.printStackTrace();
			return failure("Error Found!");
		}
	}

	protected static ServiceResponse failure(String message) {
		ServiceResponse serviceResponse = new ServiceResponse();
		serviceResponse.setHavingException(true);
		serviceResponse.setResponseMessage(message);
		return serviceResponse;
	}

	@Override
	protected void onPostExecute(ServiceResponse result) {
		super.onPostExecute(result);
		listener.onTaskFinish(result);
	}
}
