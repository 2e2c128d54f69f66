package com.dratara.atrackgps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

// Test helpers: the tracking server replacement that `mvn test` starts on target/server-data
class TestServer {

	/**
	 * Relative to the working folder. The server reads this file again on every request, so rows
	 * appended here count at once.
	 */
	static final Path REPORTS = Paths.get("target/server-data/reports.csv");

	// Runs the main looper until the condition holds: background tasks and Volley answer on it
	static void await(Callable<Boolean> condition) throws Exception {
		// Idles the looper before each check and sleeps 20 ms between rounds so the HTTP threads
		// can answer. It gives up after 20 s.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
		}
		fail("timed out");
	}

	// Turns the location on where the context's Tracker looks, at 12.95, 77.58
	static void locationOn(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(12.95);
		here.setLongitude(77.58);
		shadowOf(lm).simulateLocation(here);
	}

	// Puts the reports file back as it was before each test, once the server calls still running have ended:
	// an answer that came later would reach the next test, and LiveTracking would poll on from it
	static class KeepReports extends ExternalResource {

		private byte[] saved;

		@Override
		protected void before() throws IOException {
			saved = Files.readAllBytes(REPORTS);
		}

		@Override
		protected void after() {
			FutureTask<Void> last = new FutureTask<>(() -> null);
			// The serial executor runs tasks one at a time in queue order, so this empty task ends
			// only after those queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(last);
			try {
				last.get(2, TimeUnit.MINUTES);
				Files.write(REPORTS, saved);
			} catch (Exception e) {
				// after() may not throw checked exceptions. On a failure or a timeout the file is
				// left unrestored.
				throw new IllegalStateException(e);
			}
		}
	}

	static void appendReports(String... rows) throws Exception {
		// Every row gets its own newline, so the file must already end with one, or the first row
		// joins its last line.
		Files.write(REPORTS, (String.join("\n", rows) + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	// A SOAP call straight to the server; returns the XResult text
	static String soap(String method, String... namesAndValues) throws Exception {
		StringBuilder params = new StringBuilder();
		// Names and values alternate, so an odd count fails on the last name. Only & and < need
		// escaping in element text.
		for (int i = 0; i < namesAndValues.length; i += 2)
			params.append('<').append(namesAndValues[i]).append('>').append(namesAndValues[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(namesAndValues[i]).append('>');
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080/VTSService.asmx").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("SOAPAction", "\"http://tempuri.org/" + method + "\"");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + method
					+ " xmlns=\"http://tempuri.org/\">" + params + "</" + method + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getResponseCode() == 500 ? c.getErrorStream() : c.getInputStream()) {
			String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// Keeps the Result text, or the fault text when there is none. &amp; is undone last,
			// so "&amp;lt;" stays "&lt;". A reply matching neither comes back whole.
			return reply.replaceAll("(?s).*<" + method + "Result>(.*)</" + method + "Result>.*|.*<faultstring>(.*)</faultstring>.*", "$1$2")
					.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		}
	}
}
