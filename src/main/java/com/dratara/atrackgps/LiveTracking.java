/*
 * Shows one device's live position on a Google map and refreshes it by polling. onResume starts a
 * GetDeviceTask with a JSON payload built from stored preferences and the device id passed in the
 * intent. onTaskFinish schedules the next poll 20 seconds later, copies the result into the m_
 * fields and calls showVehicle. showVehicle appends the point, fits the camera and animates the
 * single vehicle marker while drawing a red trail. Tapping a marker fetches an address over REST;
 * the info window adapter shows the marker title with the shared address field. A SOAP lookup can
 * also fill that field when geocoding returns ZERO_RESULTS.
 */
package com.dratara.atrackgps;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dratara.atrackgps.model.DeviceListResponseWrapper;
import com.dratara.atrackgps.model.GeoCoingResultWrapper;
import com.dratara.atrackgps.model.GetDeviceRequest;
import com.dratara.atrackgps.model.PickVehicleHistory;
import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.task.GetAddressTask;
import com.dratara.atrackgps.task.GetDeviceTask;
import com.dratara.atrackgps.task.MarshalDouble;
import com.dratara.atrackgps.utills.Constants;
import com.dratara.atrackgps.utills.OnTaskFinishListener;
import com.dratara.atrackgps.utills.Online;
import com.dratara.atrackgps.utills.Tracker;
import com.dratara.atrackgps.utills.VTSUtills;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LiveTracking extends FragmentActivity implements
		OnTaskFinishListener, OnMapReadyCallback {

	/**
	 * Assigned in onMapReady; every map call in this class goes through this field.
	 */
	private GoogleMap googleMap = null;
	Context context;
	/**
	 * Holds the most recent address from whichever lookup answered last; every marker's snippet
	 * and info window read this one shared value.
	 */
	String address = null;
	int mapResource = 0;
	int myLocationIcon = 0;
	String dateTime;
	Marker s1;
	/**
	 * Marker last tapped; the REST callback opens its info window once the address arrives.
	 */
	Marker selectedMarker;
	/**
	 * Every polled position in arrival order; the first creates the marker, later ones make it
	 * animate from the second-to-last entry, and all of them set the camera bounds.
	 */
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
	private int i;
	/**
	 * Picks how onTaskFinish reads a response: 1 means a device list, 2 a geocoding result.
	 */
	private int count = 0;
	/**
	 * Raised by one on each marker tap; the count==2 branch uses 0 or 1 to decide whether to send
	 * another geocode request.
	 */
	private int mapcount = 0;
	private Handler mHandler = new Handler();
	private double mylatitude;
	private double mylongitude;
	String display;
	private String m_vehicle_no = null;
	private int m_status = 0;
	private int m_vehicle_type = 0;
	private double m_speed = 0.0;
	private double m_heading = 1.0;
	private String m_dateNtime = null;
	private double m_distance = 0.0;
	private double m_latitude = 0.0;
	private double m_longitude = 0.0;
	/**
	 * Counts immediate retries after failed device requests; once it reaches 3, the server message
	 * is shown instead.
	 */
	private int counterror = 0;
	private ProgressDialog progressDialog = null;
	/**
	 * One PolylineOptions shared by all animation frames, so its point list keeps growing across
	 * animations.
	 */
	private PolylineOptions rectOptions = new PolylineOptions();

	/**
	 * Position of the last tapped marker, read by the geocode URL and the SOAP request.
	 */
	private LatLng latlong;
	Marker marker;
	DeviceListResponseWrapper listResponse;
	Tracker gps;
	SharedPreferences pref;
	String status;
	String partnerid;
	String SENDER_ID;
    /**
     * Device id passed in the intent; getDeviceListPayload parses it as an int on every poll.
     */
    private String live_device_id;
    private String date_time;
	SharedPreferences sharedPrefs;
	int DeviceId;
	String displayName;
	String speed;
	String distance;
	String heading;
	int acstatus1;
	double temperature;
	String temperaturestring;
	String acstatus1string;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map arrives later in onMapReady; until then googleMap is null.
		fragment.getMapAsync(this);
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The default is lowercase "normal", which showVehicle does not match by name and so
		// treats as the normal map type.
		display = sharedPrefs.getString("prefmapdisplay", "normal");
		live_device_id = getIntent().getStringExtra("live_tracking");
		date_time = getIntent().getStringExtra("live_lasttime");
		 // Same preference file that getDeviceListPayload reads the credentials from.
		 pref = getApplicationContext().getSharedPreferences(
					"MyPref", Context.MODE_PRIVATE);
		 partnerid = pref.getString("partnerPreference", null);
		 SENDER_ID = Constants.SENDERID;
	}

	/**
	 * Moves the marker from its current position to destination in a straight line over 24
	 * seconds, turning it toward rotation 0 and extending the red trail on each frame. A null
	 * marker is ignored. Polls return about every 20 seconds, so the next showVehicle may replace
	 * the marker before this run ends; any error a frame raises is dropped by the empty catch.
	 */
	public void animateMarker(final LatLng destination, final Marker marker) {

		if (marker != null) {

			final LatLng startPosition = marker.getPosition();
			final float startRotation = marker.getRotation();
			final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
			
			
			valueAnimator.setDuration(24000); // duration 24 seconds
			valueAnimator.setInterpolator(new LinearInterpolator());
			  
			valueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							try {
								// The linear interpolator makes the fraction proportional to
								// elapsed time, so the marker moves at constant speed.
								float v = animation.getAnimatedFraction();
								LatLng newPosition = latLngInterpolator
										.interpolate(v, startPosition,
												destination);
								marker.setPosition(newPosition);
								updatePolyLine(newPosition);
								marker.setRotation(computeRotation(v,
										startRotation, 0.0f));
							} catch (Exception ex) {
							}
						}
					});
			valueAnimator.start();
		}
	}
	

	/**
	 * Adds the point to the shared rectOptions and draws a new polyline from all points collected
	 * so far; earlier polylines stay on the map, so each frame adds one more overlay.
	 */
	private void updatePolyLine(LatLng latLng) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(latLng);
		rectOptions.color(Color.RED);
		rectOptions.width(3);
		rectOptions.addAll(points);
		googleMap.addPolyline(rectOptions);

	}

	private interface LatLngInterpolator {
		public LatLng interpolate(float fraction, LatLng a, LatLng b);

		public class LinearFixed implements LatLngInterpolator {
			@Override
			public LatLng interpolate(float fraction, LatLng a, LatLng b) {

				// Latitude is interpolated directly; for example, from 10 to 20 at fraction 0.25
				// gives 12.5.
				double lat = (b.latitude - a.latitude) * fraction + a.latitude;
				double lngDelta = b.longitude - a.longitude;
				// Take the shortest path across the 180th meridian.
				if (Math.abs(lngDelta) > 180) {
					// Example: from longitude 170 to -170 the delta is -340; adding 360 gives 20,
					// so fraction 0.5 yields 180 rather than 0.
					lngDelta -= Math.signum(lngDelta) * 360;
				}
				double lng = lngDelta * fraction + a.longitude;
				return new LatLng(lat, lng);
			}
		}
	}

	/**
	 * Returns the angle at the given fraction along the shorter turn from start to end, within 0
	 * to 360. Example: start 270, end 0 gives normalizedEndAbs 90, clockwise, so fraction 0.5
	 * yields 315. Start 90, end 0 gives 270, which is over 180, so the turn is -90 and fraction
	 * 0.5 yields 45.
	 */
	private static float computeRotation(float fraction, float start, float end) {
		float normalizeEnd = end - start; // rotate start to 0
		float normalizedEndAbs = (normalizeEnd + 360) % 360;
		float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
		float rotation;
		if (direction > 0) {
			rotation = normalizedEndAbs;
		} else {
			rotation = normalizedEndAbs - 360;
		}
		float result = fraction * rotation + start;
		// Java's % keeps the dividend's sign, so adding 360 first maps a negative result such as
		// -45 to 315.
		return (result + 360) % 360;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the first poll each time the activity returns to the foreground; onStop cancels
		// the pending one.
		new GetDeviceTask(this).execute(getDeviceListPayload());
		count = 1;

	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {

		try {
			if (!serviceResponse.isHavingException()) {

				// Clears a poll already queued so only one follow-up stays pending; runnables
				// posted to a Handler carry message code 0, which removeMessages(0) matches.
				mHandler.removeMessages(0);
				// Scheduled before the response is parsed, so polling continues even if parsing
				// below throws.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						new GetDeviceTask(LiveTracking.this)
								.execute(getDeviceListPayload());
						count = 1;
					}
				}, 20000);
				System.out.println(" COUNT = " + count);
				if (count == 1) {

					listResponse = (DeviceListResponseWrapper) VTSUtills
							.parseServiceResponse(
									serviceResponse.getResponseMessage(),
									DeviceListResponseWrapper.class, this)
							.getResponseObject();
					// Any other status code shows the server message and draws nothing.
					if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
						// Each pass overwrites the same fields, so when the list has several
						// entries only the last one reaches showVehicle.
						for (i = 0; i < listResponse.getResult().size(); i++) {

							System.out.println(" device id equals "
									+ listResponse.getResult().get(i)
											.getDeviceID());
							m_vehicle_no = listResponse.getResult().get(i)
									.getDisplayName();
							m_status = listResponse.getResult().get(i)
									.getLastLocation().getStatus();
							m_speed = listResponse.getResult().get(i)
									.getLastLocation().getSpeedKPH();
							m_dateNtime = listResponse.getResult().get(i)
									.getLastLocation().getDateTime();
							m_heading = listResponse.getResult().get(i)
									.getLastLocation().getHeading();
							m_vehicle_type = listResponse.getResult().get(i)
									.getVehicletype();
							System.out.println("Heading = " + m_heading);
							m_distance = listResponse.getResult().get(i)
									.getLastLocation().getTotalDistance();
							m_latitude = listResponse.getResult().get(i)
									.getLastLocation().getLatitude();
							m_longitude = listResponse.getResult().get(i)
									.getLastLocation().getLongitude();
							acstatus1 = listResponse.getResult().get(i)
									.getLastLocation().getACStatus1();
							temperature = listResponse.getResult().get(i)
									.getLastLocation().getTemp1();
							// A temperature of exactly 3000.0 is treated as no reading; compare
							// returns 0 only for that value.
							int tempcomparebysuneel = Double.compare(
									temperature, 3000.0);
							
							// 0 and 1 map to OFF and ON; any other code shows Not Available.
							if(acstatus1==0){
								acstatus1string = "OFF";
							}else if (acstatus1==1){
								acstatus1string = "ON";
							}else{
								acstatus1string = "Not Available";
							}
							
							System.out.println("ACSTATUS ! " + acstatus1);
							System.out.println("ACSTATUS String! " + acstatus1string);
							if (tempcomparebysuneel == 0){
								temperaturestring="Not Available";
							}else{
								temperaturestring= String.valueOf(temperature);
							}
							
							
							System.out.println("TEMP ! " + temperature);
							System.out.println("TEMP String! " + temperaturestring);
							
						}  
						showVehicle();
					} else {
						VTSUtills.openAlert(
								this,
								listResponse.getResultStatus()
										.getStatusMessage()
										+ " Please Log out and login again.");
					}
				} else if (count == 2) {
					System.out.println("Map Count = " + mapcount);
					GeoCoingResultWrapper geoCodingResultWrapper = (GeoCoingResultWrapper) serviceResponse
							.getResponseObject();
					String stats = geoCodingResultWrapper.getStatus();
					// Over quota leaves the address empty. No results starts the SOAP lookup,
					// which fills address later. Otherwise the first result's formatted address is
					// used.
					if (stats.equals("OVER_QUERY_LIMIT")) {
						address = "";
					} else if (stats.equals("ZERO_RESULTS")) {
						new GetAddressViaSoap().execute("");
					} else {
						address = geoCodingResultWrapper.getResults().get(0)
								.getFormattedAddress();
					}
					marker.setSnippet(address);
					// With mapcount 0 or 1, another geocode request is sent for the tapped point
					// and both counters are set to 2, so the next geocoding response opens the
					// info window instead.
					if (mapcount == 1 || mapcount == 0) {
						new GetAddressTask(this)
								.execute(String.format(
										Constants.REVERSE_GEOCODE_URL,
										latlong.latitude, latlong.longitude));
						mapcount = 2;
						count = 2;
						selectedMarker.hideInfoWindow();
					} else {
						selectedMarker.showInfoWindow();
					}
				}
			} else {
				// counterror is only ever increased, so after three failures in total every later
				// failure goes straight to the alert.
				if (counterror < 3) {
					new GetDeviceTask(this).execute(getDeviceListPayload());
					count = 1;
					counterror++;
				} else
					VTSUtills
							.openAlert(this, serviceResponse.getResponseMessage());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Sets the map type from display and picks an icon from status and heading. It records the new
	 * position and fits the camera to all positions. On the first point it creates the marker;
	 * after that it replaces the marker at the previous point and animates it to the new one. It
	 * needs googleMap set by onMapReady.
	 */
	private void showVehicle() {
		int retCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		if (retCode == ConnectionResult.SUCCESS) {
			// "Satelite" gives hybrid and "Tarran" gives terrain; everything else, including null
			// or empty, gives normal.
			if (display != null && !display.equals("")) {
				if (display.equals("Satelite")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else if (display.equals("Normal")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else if (display.equals("Tarran")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			} else
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// Turns the heading in degrees into one of eight 45-degree sectors. Example: 100 gives
			// round(2.22) = 2; 350 gives round(7.78) = 8, which % 8 wraps to 0.
			int headingIndex = (int) Math.round(m_heading / 45) % 8;
			System.out.println("veh = " + m_vehicle_type);

			// Stop and Not Working share one icon with no heading. A status matching none of the
			// four constants keeps the previous icon and status text.
			if (m_status == Constants.IN_MOTION) {
				status = "Motion";
				mapResource = PickVehicleHistory.getgreen(headingIndex);

			} else if (m_status == Constants.IDLING) {
				status = "Idling";
				mapResource = PickVehicleHistory.getyellow(headingIndex);
			} else if (m_status == Constants.STOP) {
				status = "Stop";
				mapResource = PickVehicleHistory.getred();
			} else if (m_status == Constants.NOTWORKING) {
				status = "Not Working";
				mapResource = PickVehicleHistory.getred();
			}

				double lat = m_latitude, longt = m_longitude;

				// Positions are appended even when they equal the last one, so a stationary
				// vehicle still adds a point and an animation.
				arrayPoints.add(new LatLng(lat, longt));
				// Only the first position creates a marker here; later ones rebuild it in the
				// block below.
				if (arrayPoints.size() == 1) {
					marker = googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(lat, longt))
							.title(m_vehicle_no
									+ "\nStatus :"
									+ status
									+ "\nSpeed : "
									+ m_speed
									+ " Km/Hr "
									+ "\nDateTime : "
									+ m_dateNtime
									+ "\nAC Status : "
									+ acstatus1string
									+ "\nTemperature : "
									+ temperaturestring
									+ "\nDistance : "
									+ m_distance
									+ " Kms "
									+ "\nAddress : ").snippet(address)
							.icon(BitmapDescriptorFactory
									.fromResource(mapResource)));

				}

				for (int i = 0; i < arrayPoints.size(); i++) {
					
					builder.include(arrayPoints.get(i));
				}
				
				// With a single point the bounds collapse to that point; 90 is the padding in
				// pixels.
				LatLngBounds bounds = builder.build();
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
						90);
				googleMap.animateCamera(cu);
				
				// Animate from the previous point, so at least two points are needed.
				if (arrayPoints.size() > 1) {

					int size = arrayPoints.size();
					// The marker restarts at the second-to-last position so the animation covers
					// only the latest step.
					double lat1 = arrayPoints.get(size - 2).latitude;
					double longt1 = arrayPoints.get(size - 2).longitude;
					MarkerOptions option = new MarkerOptions();
					option.title(m_vehicle_no + "\nStatus :" + status
							+ "\nSpeed : " + m_speed + " Km/Hr " + "\nDateTime : "
							+ m_dateNtime + "\nAC Status : "+ acstatus1string + "\nTemperature : "+ temperaturestring
							+ "\nDistance : " + m_distance + " Kms "
							+ "\nAddress : ");
					option.snippet(address);
					option.position(new LatLng(lat1, longt1));
					option.icon(BitmapDescriptorFactory
							.fromResource(mapResource));
					marker.remove(); // the vehicle keeps one marker
					marker = googleMap.addMarker(option);
					animateMarker(new LatLng(lat, longt), marker);

				}
			
		} else {
			// Shown when Play services are unavailable; the dialog is opened with request code 10.
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(retCode,
					this, requestCode);
			dialog.show();
		}

	}

	/**
	 * 
	 * getDeviceListPayload method is used for getting user device list payload
	 * information. *
	 * 
	 * @return String - devicelist payload object in String format
	 * 
	 */
	private String getDeviceListPayload() {
		 // Credentials come from the "MyPref" file; missing keys are sent as null.
		 pref = getApplicationContext().getSharedPreferences(
				"MyPref", Context.MODE_PRIVATE);

		GetDeviceRequest request = new GetDeviceRequest();
		request.setAppVersion(Constants.DEFAULT_APP_VERSION);
		request.setIMEI(pref.getString("imeiPreference", null));
		request.setPassword(pref.getString("passwordPreferenmce", null));
		request.setPhoneModel(pref.getString("phoneModelPreference", null));
		request.setRegID(pref.getString("regIdPreference", null));
		request.setUserName(pref.getString("userNamePreference", null));
		// Throws NumberFormatException if the intent extra is missing or not numeric; onResume
		// does not catch it.
		request.setDeviceid( Integer.parseInt(live_device_id));
		System.out.println(" paylod " + request.toString());
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Jackson serializes the request's properties to JSON; on any failure the stack trace
			// is printed and null is returned.
			return mapper.writeValueAsString(request);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onStop() {
		// Cancels the pending poll so it does not run while the activity is stopped; onResume
		// starts polling again.
		mHandler.removeMessages(0);
		super.onStop();

	}

	@Override
	protected void onDestroy() {

		if (googleMap != null) {
			// Removes all markers and polylines from the map before the activity goes away.
			googleMap.clear();
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_map2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.normal_view2:
			// The map type changes only with a connection. display is updated too, and showVehicle
			// reads it again on each refresh.
			if (Online.isOnline(this) == true) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				display = "Normal";
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.satelite_view2:
			if (Online.isOnline(this) == true) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				display = "Satelite";
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.tarran_view2:
			if (Online.isOnline(this) == true) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				display = "Tarran";
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.action_my_location:
			// Tracker supplies the phone's position; if it cannot, its settings alert is shown
			// instead.
			gps = new Tracker(LiveTracking.this);

			if (gps.canGetLocation()) {
				mylatitude = gps.getLatitude();
				mylongitude = gps.getLongitude();

				if (googleMap != null) {

					LatLng latLng = new LatLng(mylatitude, mylongitude);
					SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.map);
					View view = fragment.getView();
					 myLocationIcon = R.drawable.ic_latitude;
					// This marker has no title, so the info window adapter labels it "My Address".
					// Each press adds another such marker.
					Marker origin = googleMap.addMarker(new MarkerOptions()
							.position(latLng).icon(BitmapDescriptorFactory.fromResource(myLocationIcon)));
					// Fits both the phone and the vehicle only when the vehicle marker exists and
					// the map view's tree observer is alive; 60 is the padding in pixels.
					if (marker != null && view.getViewTreeObserver().isAlive()) {

						LatLngBounds bounds = new LatLngBounds.Builder()
								.include(latLng)
								.include(marker.getPosition()).build();
						googleMap.moveCamera(CameraUpdateFactory
								.newLatLngBounds(bounds, 60));
					}
				}

			} else {
				gps.showSettingsAlert();
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		// A tap cancels the pending poll, remembers the marker and its position, and starts a REST
		// address lookup. Polling then stays stopped until a later onResume or task result
		// schedules it again. Returning true stops the map's default tap handling, so the info
		// window opens only when the address callback calls showInfoWindow.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker clickedMarker) {

				latlong = clickedMarker.getPosition();
				mHandler.removeMessages(0);
				selectedMarker = clickedMarker;

				clickedMarker.hideInfoWindow();
				getAddressViaRest(latlong.latitude, latlong.longitude);
				mapcount = mapcount + 1;

				return true;
			}
		});

		// getInfoWindow returns null, so the default frame is used with getInfoContents as its
		// body.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoContents(Marker marker) {
				View v = getLayoutInflater()
						.inflate(R.layout.custom_info, null);

				TextView info = (TextView) v.findViewById(R.id.info);
				info.setTextColor(Color.BLACK);
				// A marker without a title, such as the my-location marker, is labelled as the
				// user's address. Others show the vehicle title, which ends with "Address : ",
				// followed by the shared address.
				if (marker.getTitle() == null) {
					info.setText("My Address: " + address);
				} else {
					info.setText(marker.getTitle() + " " + address);
				}

				marker.setSnippet(address);
				return v;
			}

			@Override
			public View getInfoWindow(Marker marker) {

				return null;
			}

		});
	}

	/**
	 * Shows a progress dialog and builds the URL from the sender id, partner id and coordinates.
	 * It reads the "add" field of the JSON reply into address, then opens the tapped marker's info
	 * window. Any failure shows a toast instead.
	 */
	public void getAddressViaRest(double latitude, double longitude) {
		progressDialog = ProgressDialog.show(LiveTracking.this, "Loading",
				"Please Wait...");

		// A new queue is made for each lookup and stopped in both callbacks once its single
		// request finishes.
		final RequestQueue queue = Volley.newRequestQueue(LiveTracking.this);

		String str = Constants.REST_SERVICE_ADDRESS + SENDER_ID + "/"
				+ partnerid + "/" + latitude + "/" + longitude;

		JsonObjectRequest addAddressRequest = new JsonObjectRequest(
				Request.Method.GET, str, null,
				new com.android.volley.Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						queue.stop();
						try {

							// Dismissed before parsing, so the dialog closes even if the reply
							// lacks "add".
							closeLoadingDialog();
							address = response.getString("add");
							selectedMarker.showInfoWindow();
						

						} catch (Exception e) {
							Toast.makeText(LiveTracking.this,
									"Unable to fetch address",
									Toast.LENGTH_SHORT).show();

						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						queue.stop();
						closeLoadingDialog();
						Toast.makeText(LiveTracking.this,
								"Unable to fetch address", Toast.LENGTH_SHORT)
								.show();

					}
				});

		queue.add(addAddressRequest);
	}

	void closeLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Background SOAP call that asks for an address for latlong; its string parameter is only
	 * printed. On success it stores the first property of the reply in address. Faults, null
	 * results and exceptions leave address unchanged. It does not reopen the info window.
	 */
	private class GetAddressViaSoap extends
			AsyncTask<String, Void, ServiceResponse> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ServiceResponse doInBackground(String... params) {
			ServiceResponse serviceResponse = new ServiceResponse();

			String res = params[0];
			System.out.println("Address" + res);
			try {

				SoapObject request1 = new SoapObject(Constants.NAMESPACE,
						Constants.ADDRESS_NULL_METHOD);

				PropertyInfo latitudeProp = new PropertyInfo();
				PropertyInfo longitudeProp = new PropertyInfo();

				latitudeProp.setName("latitude");
				latitudeProp.setValue(latlong.latitude);
				latitudeProp.setType(double.class);

				longitudeProp.setName("longitude");
				longitudeProp.setValue(latlong.longitude);
				longitudeProp.setType(double.class);

				request1.addProperty(latitudeProp);
				request1.addProperty(longitudeProp);

				SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope1.setOutputSoapObject(request1);
				// Setting dotNet makes ksoap2 encode the request in the style .NET services
				// expect.
				envelope1.dotNet = true;

				// Registered on the envelope before the call so the double properties above can be
				// serialized.
				MarshalDouble marshaldouble = new MarshalDouble();
				marshaldouble.register(envelope1);

				// 90000 is the transport timeout in milliseconds.
				HttpTransportSE androidHttpTransport1 = new HttpTransportSE(
						Constants.URL_ADDRESS, 90000);
				androidHttpTransport1.call(Constants.ADDRESS_NULL_ACTION,
						envelope1);

				String result = null;

				// A SOAP fault leaves result null, which becomes the maintenance message below.
				if (!(envelope1.bodyIn instanceof SoapFault)) {
					SoapObject soapChildResponse = ((SoapObject) envelope1.bodyIn);
					result = soapChildResponse.getProperty(0).toString();

					Log.d("WS", String.valueOf(soapChildResponse));
				}

				if (result != null) {
					serviceResponse.setResponseMessage(result);
					serviceResponse.setHavingException(false);
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("The server is under maintenance. Please try again.");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}

			return serviceResponse;

		}

		@Override
		protected void onPostExecute(ServiceResponse result) {
			super.onPostExecute(result);

			// Only a successful reply changes address; errors are just printed.
			if (result != null) {
				if (!result.isHavingException()) {

					String reply = result.getResponseMessage();
					System.out.println("RESULT " + reply);
					address = reply;

				} else {
					System.out.println("RESULT " + result.getResponseMessage());
				}
			}

		}

	}
}
