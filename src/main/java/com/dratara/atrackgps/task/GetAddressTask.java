/*
 * Fetches a reverse geocoding reply in the background: it opens params[0] as a URL, reads the
 * whole body as UTF-8 text and parses it into a ServiceResponse around a GeoCoingResultWrapper.
 * Any exception, from a bad URL to a failed parse, becomes a failure response with the message
 * "Error Found!".
 */
package com.dratara.atrackgps.task;

import com.dratara.atrackgps.model.GeoCoingResultWrapper;
import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.utills.OnTaskFinishListener;
import com.dratara.atrackgps.utills.VTSUtills;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

// GETs the reverse geocoding URL and reads the reply into a GeoCoingResultWrapper
public class GetAddressTask extends ServiceTask {

	public GetAddressTask(OnTaskFinishListener listener) {
		super(listener);
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		// The stream is closed by try-with-resources whether reading succeeds or throws.
		try (InputStream in = new URL(params[0]).openStream()) {
			// The "\\A" delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body throws NoSuchElementException, which the catch
			// turns into a failure.
			String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return VTSUtills.parseServiceResponse(json, GeoCoingResultWrapper.class, null);
		} catch (Exception ex) {
			return failure("Error Found!");
		}
	}
}
