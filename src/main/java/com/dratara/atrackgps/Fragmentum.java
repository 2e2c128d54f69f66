/*
 * Signs the user in and lists their vehicles. Pressing login stores the typed name and password,
 * the Android ID and the phone model in preferences. loadDevices reads them back into a
 * GetDeviceRequest and sends it as JSON through GetDeviceTask, and the reply arrives in
 * onTaskFinish. An accepted reply is kept in the static listResponsefrg, hides the sign-in views,
 * fills the list and adds the Trip Report menu item, while a rejected one clears the stored
 * credentials. A tap on a vehicle opens live tracking, and a long press asks for a day and opens
 * that day's history replay.
 */
package com.dratara.atrackgps;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dratara.atrackgps.model.DeviceListResponseWrapper;
import com.dratara.atrackgps.model.GetDeviceRequest;
import com.dratara.atrackgps.model.Result;
import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.task.GetDeviceTask;
import com.dratara.atrackgps.utills.Constants;
import com.dratara.atrackgps.utills.OnTaskFinishListener;
import com.dratara.atrackgps.utills.Online;
import com.dratara.atrackgps.utills.VTSUtills;

import java.util.Calendar;

import org.codehaus.jackson.map.ObjectMapper;

// The start: sign in, then the user's vehicles
public class Fragmentum extends Activity implements OnTaskFinishListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Static, so it outlives this activity instance. It is set only on a successful reply, and the
	 * list clicks index it by position, which lines up because the adapter is built from the same
	 * getResult() list.
	 */
	public static DeviceListResponseWrapper listResponsefrg;
	SharedPreferences pref;
	EditText userName, password;
	View login;
	ListView deviceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentum);
		userName = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = findViewById(R.id.login);
		deviceList = (ListView) findViewById(R.id.devicelist);
		deviceList.setOnItemClickListener(this);
		deviceList.setOnItemLongClickListener(this);
		// The keys written by the login handler must match the reads in loadDevices exactly, or
		// the request carries null values.
		pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so loadDevices, called next, reads the new values
				// back. The Android ID is stored under the IMEI key and is sent as the request's
				// IMEI.
				pref.edit().putString("userNamePreference", userName.getText().toString())
						.putString("passwordPreferenmce", password.getText().toString())
						.putString("imeiPreference", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
						.putString("phoneModelPreference", Build.MODEL).commit();
				loadDevices();
			}
		});
		// A user name is stored on every login press and removed on a rejected sign-in, so a
		// stored one reloads the list at start without pressing login.
		if (pref.getString("userNamePreference", null) != null)
			loadDevices();
	}

	// Loads all the user's vehicles (Deviceid 0)
	private void loadDevices() {
		if (!Online.isOnline(this)) {
			Toast.makeText(this, "Please Connect to the internet ", Toast.LENGTH_SHORT).show();
			return;
		}
		GetDeviceRequest request = new GetDeviceRequest();
		request.setAppVersion(Constants.DEFAULT_APP_VERSION);
		request.setIMEI(pref.getString("imeiPreference", null));
		request.setPassword(pref.getString("passwordPreferenmce", null));
		request.setPhoneModel(pref.getString("phoneModelPreference", null));
		// regIdPreference is not written in this file; when it is absent the request carries null.
		request.setRegID(pref.getString("regIdPreference", null));
		request.setUserName(pref.getString("userNamePreference", null));
		request.setDeviceid(0);
		try {
			// The task runs the SOAP call off the UI thread and reports back to onTaskFinish here.
			// A serialization error is only printed, so nothing changes on screen.
			new GetDeviceTask(this).execute(new ObjectMapper().writeValueAsString(request));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSignIn(int visibility) {
		userName.setVisibility(visibility);
		password.setVisibility(visibility);
		login.setVisibility(visibility);
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		// Failures from ServiceTask carry a readable message instead of JSON, so the message is
		// shown as it is.
		if (serviceResponse.isHavingException()) {
			VTSUtills.openAlert(this, serviceResponse.getResponseMessage());
			return;
		}
		DeviceListResponseWrapper response = (DeviceListResponseWrapper) VTSUtills.parseServiceResponse(
				serviceResponse.getResponseMessage(), DeviceListResponseWrapper.class, this).getResponseObject();
		// Success means the server's StatusCode is 200, not merely that the SOAP call went
		// through.
		if (response.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
			listResponsefrg = response;
			// The long-press history replay reads this partner id back.
			pref.edit().putString("partnerPreference", response.getPartnerID()).commit();
			showSignIn(View.GONE);
			deviceList.setAdapter(new DeviceListAdapter(this, response.getResult()));
			// Rebuilds the options menu so that onCreateOptionsMenu finds the adapter and adds
			// Trip Report.
			invalidateOptionsMenu();
		} else {
			// Wrong user name or password: ask again
			pref.edit().remove("userNamePreference").remove("passwordPreferenmce").commit();
			showSignIn(View.VISIBLE);
			VTSUtills.openAlert(this, response.getResultStatus().getStatusMessage());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Result result = listResponsefrg.getResult().get(position);
		Intent intent = new Intent(this, LiveTracking.class);
		intent.putExtra("live_tracking", result.getDeviceID());
		intent.putExtra("live_lasttime", result.getLastLocation().getDateTime());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Declared final because the date listener runs after this method has returned.
		final Result result = listResponsefrg.getResult().get(position);
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, hence the +1, and %02d pads them, so month index
				// 0 with day 7 gives -01-07.
				String day = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				Intent intent = new Intent(Fragmentum.this, HistoryReplayMap.class);
				intent.putExtra("partnerid", pref.getString("partnerPreference", null));
				intent.putExtra("deviceEid", Integer.parseInt(result.getDeviceID()));
				intent.putExtra("from", day + " 00:00:00");
				intent.putExtra("to", day + " 23:59:59");
				startActivity(intent);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		// Returning true consumes the long press, so the plain click does not also fire when the
		// finger lifts.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Trip Report picks from the signed-in user's vehicles
		if (deviceList.getAdapter() != null)
			menu.add("Trip Report");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Trip Report is the only item this activity adds, so any selection opens it.
		startActivity(new Intent(this, TripReport.class));
		return true;
	}
}
