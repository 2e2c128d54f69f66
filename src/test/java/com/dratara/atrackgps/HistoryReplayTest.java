/*
 * Tests HistoryReplayMap, the day's route replay for one vehicle. open() starts it with the extras
 * the vehicle list's long press gives for device 103, and captures the GoogleMap once it is ready.
 * The replay steps markers along the route on the main looper, so tests drive it with idleFor and
 * read marker icons by resource name. Checked are the route line and camera, pausing and playing,
 * the end of the replay, the summary popup, the address on a marker click, a day without reports,
 * stopping on destroy, and the server's summary rules called through soap().
 */
package com.dratara.atrackgps;

import static com.dratara.atrackgps.TestServer.await;
import static com.dratara.atrackgps.TestServer.soap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryReplayTest {

	@Rule
	public final TestServer.KeepReports keepReports = new TestServer.KeepReports();
	private ActivityController<HistoryReplayMap> controller;
	private HistoryReplayMap activity;
	private GoogleMap map;

	// Opens the replay as the vehicle list's long-press does
	private void open(String day) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("partnerPreference", "P100").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryReplayMap.class).putExtra("partnerid", "P100")
				.putExtra("deviceEid", 103).putExtra("from", day + " 00:00:00").putExtra("to", day + " 23:59:59");
		// setup() runs the activity to resumed, which starts the history request for the day.
		controller = Robolectric.buildActivity(HistoryReplayMap.class, intent).setup();
		// The map arrives through getMapAsync, so tests await on map before reading markers.
		activity = controller.get();
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
	}

	/**
	 * Icon resource names in marker order, separated by single spaces.
	 */
	private String icons() {
		StringBuilder icons = new StringBuilder();
		for (Marker m : map.getMarkers())
			icons.append(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(m.getIcon().resourceId)).append(' ');
		return icons.toString().trim();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void replaysTheDayWithItsSummary() throws Exception {
		open("2026-12-01");
		// The replay begins with one marker, while the red route line already holds all 11 reports
		// of the day.
		await(() -> map.getMarkers().size() == 1);
		assertEquals(11, map.getPolylines().get(0).getPoints().size());
		assertEquals(Color.RED, map.getPolylines().get(0).getColor());
		assertEquals(13.04654, map.getCamera().bounds.northeast.latitude, 0); // the camera shows the whole route

		// 800 ms of looper time yields three markers, all green_head1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals("green_head1 green_head1 green_head1", icons());
		// Pausing stops further steps, but a step already scheduled still runs, as the next
		// assertion shows.
		activity.findViewById(R.id.pause_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(4, map.getMarkers().size()); // the step already due still runs
		// After play, the remaining steps add markers up to 11, one per report, with icons by
		// status and heading.
		activity.findViewById(R.id.play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("green_head1 green_head1 green_head1 yellow_head1 yellow_head1 green_head3 green_head3 red_car red_car red_car yellow_head3",
				icons());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // the replay has ended

		// The handle opens the summary popup with its six fields and their units.
		activity.findViewById(R.id.handle).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_window).getVisibility());
		assertEquals(" : 50.0 kph| : 47.0 kph| : 19.58 kms| : 25.0 mins| : 10.0 mins| : 15.0 mins", text(R.id.amule2) + "|"
				+ text(R.id.amule4) + "|" + text(R.id.amule6) + "|" + text(R.id.amule8) + "|" + text(R.id.amule10) + "|" + text(R.id.amule12));

		// Index 8 is one of the red_car markers in the list above; clicking it fetches the address
		// and shows the title followed by it in R.id.info.
		Marker stop = map.getMarkers().get(8);
		map.click(stop);
		await(() -> activity.findViewById(R.id.info) != null);
		assertEquals(stop.getTitle() + " Indiranagar", ((TextView) activity.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void dayWithoutReportsShowsTheServersMessage() throws Exception {
		// A day with no reports gets the server's message in a dialog instead of a route.
		open("2026-11-30");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("No data found for this duration. Please Log out and login again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TestServer.locationOn(activity);
		shadowOf(activity).clickMenuItem(R.id.action_my_location); // no replay marker: my location alone
		assertEquals(1, map.getMarkers().size());
	}

	@Test
	public void closingTheReplayStopsIt() throws Exception {
		open("2026-12-01");
		await(() -> map.getMarkers().size() == 1);
		// Destroying the activity must remove its pending replay steps, so the looper has nothing
		// left scheduled.
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	// Server rules: the summary counts each gap to the earlier report's status, the mean speed of moving reports only
	@Test
	public void summaryRules() throws Exception {
		// Seven reports for device 103: the first six fall on the queried day; the seventh, at the
		// next midnight, is outside the range.
		TestServer.appendReports("103,2026-12-05 10:00:00,12.0,77.0,10,0,1,0,3000",
				"103,2026-12-05 10:10:00,12.1,77.0,30,0,1,0,3000",
				"103,2026-12-05 10:15:00,12.1,77.0,5,0,2,0,3000",
				"103,2026-12-05 10:30:00,12.1,77.0,0,0,4,0,3000",
				"103,2026-12-05 11:00:00,12.1,77.0,0,0,3,0,3000",
				"103,2026-12-05 12:00:00,12.1,77.0,0,0,3,0,3000",
				"103,2026-12-06 00:00:00,12.2,77.0,90,0,1,0,3000");
		// HistoryReplay takes partnerid, deviceid, from and to as separate parameters; the summary
		// sits in Result.
		JSONObject day = new JSONObject(soap("HistoryReplay", "partnerid", "P100", "deviceid", "103",
				"from", "2026-12-05 00:00:00", "to", "2026-12-05 23:59:59")).getJSONObject("Result");
		// Six reports fall in range.
		assertEquals(6, day.getJSONArray("Rp").length());
		assertEquals(30, day.getDouble("Ms"), 0);
		// Moving reports are those with status 1, at speeds 10 and 30, so As = (10 + 30) / 2 = 20,
		// while Ms = 30.
		assertEquals(20, day.getDouble("As"), 0);
		assertEquals(11.12, day.getDouble("Ds"), 0); // 0.1 degree of latitude
		// Each gap counts toward the earlier report's status: running 10 + 5 = 15 minutes (status
		// 1), idle 15 (status 2), stop 60 (status 3), and the 30-minute status 4 gap counts
		// nowhere.
		assertEquals(15, day.getDouble("Rd"), 0);
		assertEquals(15, day.getDouble("Id"), 0);
		assertEquals(60, day.getDouble("Sd"), 0); // not working counts nowhere, the last report has no gap

		// A range holding only one stopped report has no gaps and no distance, so every total is
		// 0.
		JSONObject still = new JSONObject(soap("HistoryReplay", "partnerid", "P100", "deviceid", "103",
				"from", "2026-12-05 11:00:00", "to", "2026-12-05 11:00:00")).getJSONObject("Result");
		assertEquals("0.0 0.0 0.0 0.0", still.getDouble("As") + " " + still.getDouble("Ds") + " " + still.getDouble("Rd") + " " + still.getDouble("Sd"));

		// Partner P200 may not replay device 103 and gets status 403.
		String otherPartner = soap("HistoryReplay", "partnerid", "P200", "deviceid", "103", "from", "2026-12-05 00:00:00", "to", "2026-12-05 23:59:59");
		assertEquals(403, new JSONObject(otherPartner).getJSONObject("ResultStatus").getInt("StatusCode"));
	}
}
