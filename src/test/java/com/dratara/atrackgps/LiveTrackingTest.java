/*
 * Tests LiveTracking. open() stores the test user's credentials and a partner id, starts the
 * screen for one device id and waits for the vehicle's first marker on the captured GoogleMap.
 * Tests check the marker icon and title built from the latest report, a later report moving that
 * one marker with a red line behind it, the satellite map type, the address on a click, the
 * my-location action with the location off, on and before any report, a failed address lookup, and
 * retries on failed polls before an error dialog.
 */
package com.dratara.atrackgps;

import static com.dratara.atrackgps.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.dratara.atrackgps.model.ServiceResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTrackingTest {

	@Rule
	public final TestServer.KeepReports keepReports = new TestServer.KeepReports();
	private LiveTracking activity;
	private GoogleMap map;

	// Opens LiveTracking as the vehicle list does, signed in as ravi, and waits for the first marker
	private void open(String deviceId, String partner) throws Exception {
		// LiveTracking signs in from these preferences, and the partner id is sent with address
		// requests.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("userNamePreference", "ravi").putString("passwordPreferenmce", "ravi123")
				.putString("partnerPreference", partner).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTracking.class).putExtra("live_tracking", deviceId);
		// The device id is passed as a string extra, as the vehicle list passes it.
		activity = Robolectric.buildActivity(LiveTracking.class, intent).setup().get();
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
		await(() -> map.getMarkers().size() == 1);
	}

	/**
	 * The marker icon's resource entry name, such as green_head0 or red_car.
	 */
	private static String icon(Marker marker) {
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(marker.getIcon().resourceId);
	}

	@Test
	public void followsTheVehicleAndShowsAddresses() throws Exception {
		open("102", "P100");
		Marker first = map.getMarkers().get(0);
		assertEquals("green_head0", icon(first)); // moving, heading 340
		// The title lists name, status, speed, time, AC status, temperature and distance on
		// separate lines; only the text up to "Distance : " is checked.
		assertTrue(first.getTitle(), first.getTitle().startsWith("Cargo Truck 7\nStatus :Motion\nSpeed : 34.0 Km/Hr \n"
				+ "DateTime : 2026-12-01 08:55:00\nAC Status : OFF\nTemperature : Not Available\nDistance : "));

		// a new report: the next poll, 20 s later, moves a marker from the old point to the new one
		TestServer.appendReports("102,2026-12-01 09:00:00,13.13000,77.61000,30,100,1,0,3000");
		// After 20 s of looper time the next poll fetches the new report; the await covers the
		// request and the marker's move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		await(() -> map.getMarkers().get(0).getPosition().latitude == 13.13);
		Marker now = map.getMarkers().get(0); // the vehicle's one marker, moved from the old point
		assertEquals(1, map.getMarkers().size());
		assertEquals("green_head2", icon(now));
		// the red line follows the marker from the old point
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		assertEquals(Color.RED, map.getPolylines().get(0).getColor());
		// The line starts at or after the old latitude and below the new one, and reaches the
		// marker's new position.
		assertTrue(route.get(0).latitude >= first.getPosition().latitude && route.get(0).latitude < 13.13);
		assertTrue(route.contains(now.getPosition()));

		// The satellite menu item switches the map type to MAP_TYPE_SATELLITE.
		shadowOf(activity).clickMenuItem(R.id.satelite_view2);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

		// Clicking the marker fetches the address and shows the title followed by it in R.id.info.
		map.click(now);
		await(() -> activity.findViewById(R.id.info) != null);
		assertEquals(now.getTitle() + " Hebbal", ((TextView) activity.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void myLocationNeedsTheLocationOn() throws Exception {
		open("101", "P100");
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With location off, the my-location action asks to open settings instead of adding a
		// marker.
		shadowOf(lm).setLocationEnabled(false);
		shadowOf(activity).clickMenuItem(R.id.action_my_location);
		assertEquals("GPS is not enabled. Do you want to go to settings menu?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		TestServer.locationOn(activity);
		shadowOf(activity).clickMenuItem(R.id.action_my_location);
		// The my-location marker is added last, with the ic_latitude icon and latitude 12.95.
		Marker mine = map.getMarkers().get(map.getMarkers().size() - 1);
		assertEquals("ic_latitude", icon(mine));
		assertEquals(12.95, mine.getPosition().latitude, 0);

		// before the first report there is no vehicle marker: my location is shown alone
		LiveTracking early = Robolectric.buildActivity(LiveTracking.class, activity.getIntent()).create().get();
		TestServer.locationOn(early);
		shadowOf(early).clickMenuItem(R.id.action_my_location);
		((SupportMapFragment) early.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
		assertEquals("ic_latitude", icon(map.getMarkers().get(0)));
	}

	@Test
	public void unknownPartnerCannotFetchTheAddress() throws Exception {
		// Partner P999 is unknown to the server, so the address lookup fails with a toast and no
		// info view appears.
		open("101", "P999");
		map.click(map.getMarkers().get(0));
		// The toast is awaited because the lookup runs off the main thread.
		await(() -> "Unable to fetch address".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(activity.findViewById(R.id.info));
	}

	// Rules: status and heading pick the icon; AC and temperature texts; three retries, then the alert
	@Test
	public void iconsTextsAndRetries() throws Exception {
		open("103", "P100");
		Marker idling = map.getMarkers().get(0);
		assertEquals("yellow_head3", icon(idling)); // heading 135
		assertTrue(idling.getTitle().contains("Status :Idling") && idling.getTitle().contains("AC Status : Not Available\n"));

		// Opening again replaces the activity and the map with those for device 101.
		open("101", "P100");
		Marker stopped = map.getMarkers().get(0);
		assertEquals("red_car", icon(stopped));
		assertTrue(stopped.getTitle().contains("AC Status : ON\nTemperature : 24.5\n"));

		// A failure response, as a failed poll would deliver.
		ServiceResponse unreachable = new ServiceResponse();
		unreachable.setHavingException(true);
		unreachable.setResponseMessage("Error Found!");
		// The first three failures are retried without any dialog.
		for (int i = 0; i < 3; i++) {
			activity.onTaskFinish(unreachable);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// The fourth failure shows the response message in a dialog.
		activity.onTaskFinish(unreachable);
		assertEquals("Error Found!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
