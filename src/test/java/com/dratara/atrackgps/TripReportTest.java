/*
 * Robolectric tests that drive the trip report screen against the local tracking server, plus one
 * test that calls the server's TripReport method directly to check how reports are grouped into
 * trips. Each screen test stores ravi's credentials, builds the vehicle list, waits for its server
 * answer, opens the trip report from the list's first menu item, and then picks a date and a
 * vehicle as a user would. Server answers are handled on the main looper, so every wait goes
 * through await, which idles that looper. The KeepReports rule puts reports.csv back after each
 * test, so the rows that tripRules appends don't reach the other tests.
 */
package com.dratara.atrackgps;

import static com.dratara.atrackgps.TestServer.await;
import static com.dratara.atrackgps.TestServer.soap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TripReportTest {

	@Rule
	public final TestServer.KeepReports keepReports = new TestServer.KeepReports();
	private TripReport activity;

	// Signed in as ravi, the vehicle list's menu opens the trip report
	private void open() throws Exception {
		// commit() writes the preferences at once, unlike apply(), so the credentials are stored
		// before Fragmentum is built and reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("userNamePreference", "ravi").putString("passwordPreferenmce", "ravi123").commit();
		Fragmentum list = Robolectric.buildActivity(Fragmentum.class).setup().get();
		// The list gets an adapter only once the server's device answer has been handled, so the
		// menu is not clicked on an empty list.
		await(() -> ((ListView) list.findViewById(R.id.devicelist)).getAdapter() != null);
		shadowOf(list).clickMenuItem(0);
		// The activity is built from the intent the list actually started, so it gets whatever
		// extras the list passed on.
		activity = Robolectric.buildActivity(TripReport.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/**
	 * DatePickerDialog months count from 0, so pickDate(2026, 11, 1) selects 1 December 2026.
	 */
	private void pickDate(int year, int month, int day) {
		activity.findViewById(R.id.cal).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the date callback before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickVehicle(int position) {
		activity.findViewById(R.id.sea).performClick();
		ListView vehicles = (ListView) activity.findViewById(R.id.listvehiclename);
		// A null view is enough: performItemClick calls the list's item click listener for that
		// position, as a tap would.
		vehicles.performItemClick(null, position, position);
	}

	@Test
	public void listsTheDaysTrips() throws Exception {
		open();
		activity.findViewById(R.id.sea).performClick();
		pickDate(2026, 11, 1); // the calendar, tapped while the vehicle list shows, leaves that list as it is
		ListView vehicles = (ListView) activity.findViewById(R.id.listvehiclename);
		assertEquals(3, vehicles.getAdapter().getCount());
		assertEquals("City Bus 12", vehicles.getAdapter().getItem(0));
		pickVehicle(0);
		assertEquals("City Bus 12", ((TextView) activity.findViewById(R.id.vehicleno)).getText().toString());

		ListView trips = (ListView) activity.findViewById(R.id.details);
		// Picking the vehicle starts the trip report call, and the trips list gets an adapter only
		// when the answer arrives.
		await(() -> trips.getAdapter() != null);
		assertEquals(2, trips.getAdapter().getCount());
		View trip = trips.getAdapter().getView(1, null, trips);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.viewtrip, R.id.datestart, R.id.dateend, R.id.address1, R.id.address2,
				R.id.tripsdistance, R.id.tripMoving, R.id.averagespeed })
			shown.append(((TextView) trip.findViewById(id)).getText()).append('|');
		// The fields are joined with '|' so that one assert checks them all in order; 14 km in 25
		// minutes gives 14 × 60 / 25 = 33.6 km/h.
		assertEquals("Trip-2|09:10:00|09:35:00|Indiranagar|MG Road|14 KM|00:25:00|33.6|", shown.toString());
	}

	@Test
	public void needsADateAndADayWithTrips() throws Exception {
		open();
		// With no date picked yet, choosing a vehicle only shows a toast and makes no server call.
		pickVehicle(1);
		assertEquals("Please Select date first", ShadowToast.getTextOfLatestToast());

		// Month 10 is November, so this is 30 November 2026, a day with no reports; the trips list
		// keeps no adapter.
		pickDate(2026, 10, 30);
		pickVehicle(1);
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("NO DATA FOUND"));
		assertEquals(null, ((ListView) activity.findViewById(R.id.details)).getAdapter());
	}

	// Server rules: a trip runs from the stop it leaves (or the first report) to the next stop (or the last report)
	@Test
	public void tripRules() throws Exception {
		// Columns are device, time, lat, lng, speed, heading, status, ac and temp; the statuses
		// run moving, idling, stopped, stopped, moving, moving.
		TestServer.appendReports("103,2026-12-05 10:00:00,12.0,77.0,20,0,1,0,3000",
				"103,2026-12-05 10:30:00,12.1,77.0,0,0,2,0,3000",
				"103,2026-12-05 11:00:00,12.1,77.0,0,0,3,0,3000",
				"103,2026-12-05 11:30:00,12.1,77.0,0,0,3,0,3000",
				"103,2026-12-05 11:45:00,12.2,77.0,40,0,1,0,3000",
				"103,2026-12-05 12:00:00,12.2,77.0,40,0,1,0,3000");
		// First trip: 10:00 to the 11:00 stop, one hour over 0.1° of latitude, about 11.12 km.
		// Second: the 11:30 stop to 12:00, same distance in half an hour, 22.24 km/h.
		JSONArray trips = new JSONObject(soap("TripReport", "partnerid", "P100", "deviceid", "103",
				"from", "2026-12-05 00:00:00", "to", "2026-12-05 23:59:59")).getJSONObject("Result").getJSONArray("TripDetails");
		assertEquals(2, trips.length());
		// Only the prefix is compared, because the offset that follows depends on the zone of the
		// machine running the test.
		long tenOClock = LocalDateTime.of(2026, 12, 5, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals("/Date(" + tenOClock + "+",
				trips.getJSONObject(0).getString("TripStartTime").substring(0, ("/Date(" + tenOClock + "+").length()));
		assertEquals("11.12 01:00:00 11.12", trip(trips.getJSONObject(0))); // idling stays in the trip
		assertEquals("11.12 00:30:00 22.24", trip(trips.getJSONObject(1))); // from the 11:30 stop to the last report

		// This window holds only the two stopped reports, so no trip can start in it.
		String standing = soap("TripReport", "partnerid", "P100", "deviceid", "103",
				"from", "2026-12-05 11:00:00", "to", "2026-12-05 11:30:00");
		assertEquals("No trips found for this duration", new JSONObject(standing).getJSONObject("ResultStatus").getString("StatusMessage"));
	}

	private static String trip(JSONObject trip) throws Exception {
		return trip.getDouble("TripDistance") + " " + trip.getString("TripDuration") + " " + trip.getDouble("TripAverageSpeed");
	}
}
