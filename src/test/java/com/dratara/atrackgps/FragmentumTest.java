/*
 * Tests the sign-in screen and vehicle list of Fragmentum against TestServer's SOAP endpoint.
 * signIn fills the form and clicks login; the list fills asynchronously, so each test awaits its
 * adapter before reading rows through the adapter's own views. The tests cover a good and a wrong
 * password, signing in from stored credentials and opening live tracking, history replay and the
 * trip report with their extras, storing a new push token, and the server's GetDevice rules called
 * directly through soap().
 */
package com.dratara.atrackgps;

import static com.dratara.atrackgps.TestServer.await;
import static com.dratara.atrackgps.TestServer.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.dratara.atrackgps.Service.MyFirebaseMessagingService;
import com.dratara.atrackgps.model.Result;

import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentumTest {

	@Rule
	public final TestServer.KeepReports keepReports = new TestServer.KeepReports();

	/**
	 * Only starts the sign-in; the caller must await the result, since the request runs off the
	 * main thread.
	 */
	private Fragmentum signIn(String user, String password) throws Exception {
		Fragmentum activity = Robolectric.buildActivity(Fragmentum.class).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
		return activity;
	}

	// The options menu as the window's action bar holds it
	private static Menu menu(Activity activity) {
		// The window's action bar is a framework Toolbar found by the platform id "action_bar",
		// and its menu holds the items the activity added.
		return ((Toolbar) activity.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("action_bar", "id", "android"))).getMenu();
	}

	private static String[] row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row; the row is read as name, icon
		// resource entry name and last report time.
		View item = list.getAdapter().getView(position, null, list);
		return new String[] { ((TextView) item.findViewById(R.id.device_name)).getText().toString(),
				RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
						shadowOf(((ImageView) item.findViewById(R.id.vehicleimage)).getDrawable()).getCreatedFromResId()),
				((TextView) item.findViewById(R.id.dateView)).getText().toString() };
	}

	@Test
	public void signsInAndListsTheUsersVehicles() throws Exception {
		Fragmentum activity = signIn("ravi", "ravi123");
		final ListView list = (ListView) activity.findViewById(R.id.devicelist);
		await(() -> list.getAdapter() != null);

		assertEquals(3, list.getAdapter().getCount());
		// Rows follow the order the server returned; the icon's resource name is recovered from
		// the id the drawable was created from.
		assertEquals("City Bus 12|red_bus4|2026-12-01 09:40:00", String.join("|", row(list, 0)));
		assertEquals("Cargo Truck 7|green_truck4|2026-12-01 08:55:00", String.join("|", row(list, 1)));
		assertEquals("Sedan KA01|yellow_car4|2026-12-01 08:50:00", String.join("|", row(list, 2)));
		// After success the login button is hidden and the partner id from the reply is kept under
		// "partnerPreference".
		assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
		assertEquals("P100", activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("partnerPreference", null));
		// The reply is also kept in the static Fragmentum.listResponsefrg, with all three
		// vehicles.
		assertEquals(3, Fragmentum.listResponsefrg.getResult().size());
		assertEquals("Trip Report", menu(activity).getItem(0).getTitle().toString());
	}

	// A vehicle with no report yet is listed by its name
	@Test
	public void vehicleWithoutAReportIsListedByName() throws Exception {
		ArrayList<Result> vehicles = new ArrayList<>();
		// A Result with a name and vehicle type but no LastLocation; both adapters must still show
		// the name rather than fail on the missing report.
		vehicles.add(new ObjectMapper().readValue("{\"DisplayName\":\"Van 3\",\"Vehicletype\":1}", Result.class));
		Context app = RuntimeEnvironment.getApplication();
		// DeviceListAdapter and Adapter_LastLocation are checked alike, each with a null parent.
		for (BaseAdapter adapter : new BaseAdapter[] { new DeviceListAdapter(app, vehicles), new Adapter_LastLocation(app, vehicles) })
			assertEquals("Van 3", ((TextView) adapter.getView(0, null, null).findViewById(R.id.device_name)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndAsksAgain() throws Exception {
		Fragmentum activity = signIn("ravi", "wrong");
		// The server's own message must reach the dialog unchanged.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Invalid user name or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(((ListView) activity.findViewById(R.id.devicelist)).getAdapter());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
		// On failure nothing is stored, the list stays empty, the login button stays visible and
		// no menu items are added.
		assertNull(activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("userNamePreference", null));
		assertEquals(0, menu(activity).size());
	}

	@Test
	public void storedUserOpensEachScreenWithItsExtras() throws Exception {
		// These two preferences let the activity sign in on start without the form;
		// "passwordPreferenmce" is the key exactly as the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("userNamePreference", "ravi").putString("passwordPreferenmce", "ravi123").commit();
		Fragmentum activity = Robolectric.buildActivity(Fragmentum.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.devicelist);
		await(() -> list.getAdapter() != null);

		// Position 1 is the second vehicle, so the live tracking extras carry its device id "102"
		// as a string and its last report time.
		list.performItemClick(null, 1, 1);
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveTracking.class.getName(), live.getComponent().getClassName());
		assertEquals("102", live.getStringExtra("live_tracking"));
		assertEquals("2026-12-01 08:55:00", live.getStringExtra("live_lasttime"));

		// A long press on position 0 opens a date picker for that vehicle's history.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month index 11 is the twelfth month.
		picker.updateDate(2026, 11, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click's handler, which starts the replay activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent history = shadowOf(activity).getNextStartedActivity();
		assertEquals(HistoryReplayMap.class.getName(), history.getComponent().getClassName());
		assertEquals("P100", history.getStringExtra("partnerid"));
		// Unlike live_tracking, the replay takes the device id as an int extra, with the partner
		// id from preferences.
		assertEquals(101, history.getIntExtra("deviceEid", 0));
		// From and to span the whole picked day, from 00:00:00 to 23:59:59.
		assertEquals("2026-12-01 00:00:00", history.getStringExtra("from"));
		assertEquals("2026-12-01 23:59:59", history.getStringExtra("to"));

		// Menu item id 0 is Trip Report and starts TripReport.
		menu(activity).performIdentifierAction(0, 0);
		assertEquals(TripReport.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newTokenIsStoredForThePayload() {
		// A new push token must be stored under "regIdPreference", where the sign-in payload reads
		// it.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
		assertEquals("token-1", RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
				.getString("regIdPreference", null));
	}

	// Server rules: a user sees only their vehicles, one vehicle by its id, each with its latest report
	@Test
	public void getDeviceGivesTheUsersVehiclesWithTheirLatestReport() throws Exception {
		// The payload is JSON with userName, password and deviceid; deviceid 0 asks for every
		// vehicle of that user, and the reply carries the user's partner id.
		JSONObject sita = new JSONObject(soap("GetDevice", "payload", "{\"userName\":\"sita\",\"password\":\"sita123\",\"deviceid\":0}"));
		assertEquals("P200", sita.getString("PartnerID"));
		assertEquals(1, sita.getJSONArray("Result").length());
		assertEquals("Delivery Van", sita.getJSONArray("Result").getJSONObject(0).getString("DisplayName"));

		// Asking for a vehicle of another user gives status 404 instead of its data.
		String others = soap("GetDevice", "payload", "{\"userName\":\"sita\",\"password\":\"sita123\",\"deviceid\":101}");
		assertEquals(404, new JSONObject(others).getJSONObject("ResultStatus").getInt("StatusCode"));

		// a later report, written before an earlier one, is the latest
		TestServer.appendReports("103,2026-12-02 07:00:00,12.9,77.6,20,90,1,1,31.5",
				"103,2026-12-01 23:00:00,12.8,77.5,0,0,3,0,20");
		// Device 103 alone is returned, and its LastLocation is the report with the latest
		// DateTime even though it was appended first.
		JSONObject one = new JSONObject(soap("GetDevice", "payload", "{\"userName\":\"ravi\",\"password\":\"ravi123\",\"deviceid\":103}"));
		assertEquals(1, one.getJSONArray("Result").length());
		JSONObject last = one.getJSONArray("Result").getJSONObject(0).getJSONObject("LastLocation");
		assertEquals("2026-12-02 07:00:00", last.getString("DateTime"));
		assertEquals(1, last.getInt("Status"));
		assertEquals(12.9, last.getDouble("Latitude"), 0);
		assertEquals(31.5, last.getDouble("Temp1"), 0);
		// A payload that is not JSON returns plain text starting "Bad payload", not a JSON reply.
		assertTrue(soap("GetDevice", "payload", "not json").startsWith("Bad payload"));
	}
}
