/*
 * Replays a vehicle's recorded track on a Google map. onCreate sends a HistoryReplayTask for the
 * partner, device and from/to range passed in the intent, and onTaskFinish parses the reply.
 * startMap runs once both the reply and the map from onMapReady exist, whichever comes last: it
 * builds one marker per point, draws the route polyline and hands over to addmarker, which re-adds
 * the markers one at a time every 400 ms while playback is not paused. Tapping a marker fetches
 * its address over REST into the shared address field, which the info window adapter prints after
 * the marker title. A slide-out panel shows trip totals taken from the same reply.
 */
package com.dratara.atrackgps;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dratara.atrackgps.model.GeoCoingResultWrapper;
import com.dratara.atrackgps.model.HistoryDetails;
import com.dratara.atrackgps.model.HistoryListResponceWrapper;
import com.dratara.atrackgps.model.PickVehicleHistory;
import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.task.GetAddressTask;
import com.dratara.atrackgps.task.HistoryReplayTask;
import com.dratara.atrackgps.task.MarshalDouble;
import com.dratara.atrackgps.utills.Constants;
import com.dratara.atrackgps.utills.OnTaskFinishListener;
import com.dratara.atrackgps.utills.Online;
import com.dratara.atrackgps.utills.Tracker;
import com.dratara.atrackgps.utills.VTSUtills;

import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressWarnings({ "deprecation", "unused" })
public class HistoryReplayMap extends FragmentActivity implements
		OnTaskFinishListener, OnMapReadyCallback {

	// Null until onMapReady runs; startMap returns early while it is null.
	private GoogleMap googleMap = null;
	HistoryListResponceWrapper listResponse;
	String display;
	// Last looked-up address, shared by every marker's info window, so an opened window shows
	// whichever address was fetched most recently.
	String address = null;
	int mapResource = 0;
	int counterror = 0;
	String partner;
	String partnerid;
	SharedPreferences pref;
	Context context;
	Tracker gps;
	int myLocationIcon = 0;
	Marker marker;
	// 1 while replay runs, 0 after pause; addmarker only reschedules itself while this is 1.
	int playing = 1;
	String status;
	String heading;
	String speed;
	String dateTime;
	String from,to;
	int DeviceId;
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
	SharedPreferences sharedPrefs;
	private ImageView play, pause;
	TextView maxSpeedText, avgSpeedText, distanceText, runningText, idleText, stopText,texttime;
	private double maxSpeed, avgSpeed, distance, runningMinutes, idleMinutes, stopMinutes;
	private LatLng latlong;
	private int i = 0;
	// Index into markerlist and iconlist of the next marker addmarker will show; it only grows, so
	// resuming continues where the pause stopped.
	private int nextMarker = 0;
	Marker selectedMarker, s1;
	Runnable rnd;
	private Handler mHandler = new Handler();
	private Handler replayHandler = new Handler();
	// markerlist and iconlist are parallel: entry n of each belongs to route point n, and startMap
	// fills both in point order.
	ArrayList<Marker> markerlist = new ArrayList<Marker>();
	ArrayList<Integer> iconlist = new ArrayList<Integer>();
	// Selects how onTaskFinish reads the next reply: 1 for the history list, 2 for a geocoding
	// result.
	private int count;
	// Number of route points; it stays 0 when the reply has none, and addmarker then does nothing.
	private int datacount;
	private double m_heading;
	// 0 before the first geocoding reply is handled; the count 2 branch sets it to 2, and later
	// replies take the other path.
	private int mapcount = 0;
	// 0 while the summary panel is hidden, 1 while it is shown; the handle toggles it.
	private int popupShown=0;
	private ProgressDialog progressDialog = null;
	 String SENDER_ID ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_history);
		
		((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
			play = (ImageView) findViewById(R.id.play_btn);
        pause = (ImageView) findViewById(R.id.pause_btn);
        maxSpeedText = (TextView) findViewById(R.id.amule2);
        avgSpeedText = (TextView) findViewById(R.id.amule4);
        distanceText = (TextView) findViewById(R.id.amule6);
        runningText = (TextView) findViewById(R.id.amule8);
        idleText = (TextView) findViewById(R.id.amule10);
        stopText = (TextView) findViewById(R.id.amule12);
		
        sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		
		display = sharedPrefs.getString("prefmapdisplay", "normal");
		 final RelativeLayout popup = (RelativeLayout) findViewById(R.id.popup_window);
		popup.setVisibility(View.GONE);

		ImageView handle = (ImageView) findViewById(R.id.handle);
		handle.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View v) {
            	if(popupShown==0){
            		popupShown = 1;
            		
            		// Refreshes the totals each time the panel opens, so opening it before the
            		// history reply arrives shows 0.0 values.
            		showSummary();
            		popup.setVisibility(View.VISIBLE);
            		}
            	else if(popupShown==1){
            		popupShown = 0;
            		
            		popup.setVisibility(View.GONE);
            	}
            }
        });

		partner = getIntent().getStringExtra("partnerid");
		 DeviceId = getIntent().getIntExtra("deviceEid", 0);
		from = getIntent().getStringExtra("from");
		to = getIntent().getStringExtra("to");
		// Without a connection no request is sent, and the play and pause buttons get no
		// listeners.
		if (Online.isOnline(this)) {
			new HistoryReplayTask(HistoryReplayMap.this).execute(partner,
					String.valueOf(DeviceId),from,to);
			// Marks the pending reply as the history list for onTaskFinish.
			count = 1;
     
	        play.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                
	            	play.setVisibility(View.INVISIBLE);
	                pause.setVisibility(View.VISIBLE);
	                playing = 1;
	                // Restarts the 400 ms chain from nextMarker, showing the next point at once.
	                addmarker();
	                Toast.makeText(getApplicationContext(), "Resumed", Toast.LENGTH_SHORT).show();            
	            }
	        });
	        pause.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	            	pause.setVisibility(View.INVISIBLE);
	                play.setVisibility(View.VISIBLE);
	                // A callback that is already posted still runs once and shows one more marker,
	                // but it does not reschedule because playing is now 0.
	                playing = 0;
	                Toast.makeText(getApplicationContext(), "Paused", Toast.LENGTH_SHORT).show();
	            }
	        });
		} else
			Toast.makeText(this, "Please Connect to the internet ",
					Toast.LENGTH_SHORT).show();
        // partnerid from MyPref and SENDER_ID become path segments of the REST address URL in
        // getAddressViaRest; partner from the intent is used only for the history request.
        pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		partnerid = pref.getString("partnerPreference", null);
		 SENDER_ID =Constants.SENDERID;
	}

	// Writes the totals set by startMap into the panel; the values are doubles, so a distance of
	// 12.5 prints as " : 12.5 kms".
	private void showSummary() {
		maxSpeedText.setText(" : "+maxSpeed+" kph");
		avgSpeedText.setText(" : "+avgSpeed+" kph");
		distanceText.setText(" : "+distance+" kms");
		runningText.setText(" : "+runningMinutes+" mins");
		idleText.setText(" : "+idleMinutes+" mins");
		stopText.setText(" : "+stopMinutes+" mins");
		
	}

	// Handles replies from the tasks this activity starts, using count to decide the reply type. A
	// history reply with the server success code starts the map; any other status code opens an
	// alert asking the user to log in again. A reply flagged as an exception resends the history
	// request while counterror is below 3, so there are three retries and the fourth failure shows
	// the message in an alert. Exceptions thrown while handling are printed and otherwise ignored.
	@Override
	public void onTaskFinish(ServiceResponse response) {
		try {
			if (!response.isHavingException()) {
				System.out.println(" COUNT = "+count);
				if (count == 1) {
					listResponse = (HistoryListResponceWrapper) VTSUtills
							.parseServiceResponse(response.getResponseMessage(),
									HistoryListResponceWrapper.class,
									HistoryReplayMap.this).getResponseObject();
					

					if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
						startMap();
					else
						VTSUtills.openAlert(HistoryReplayMap.this,	listResponse.getResultStatus().getStatusMessage()+" Please Log out and login again." );
				}
				

					else if (count == 2) {
						// OVER_QUERY_LIMIT clears the address, ZERO_RESULTS asks the SOAP service
						// instead, and any other status takes the first result's formatted
						// address.
						GeoCoingResultWrapper geoResult = (GeoCoingResultWrapper) response.getResponseObject();
					    	String geoStatus = geoResult.getStatus();
					    	if (geoStatus.equals("OVER_QUERY_LIMIT")) {
					  		   address = "";
					  		
					  	   }
					  	 else if (geoStatus.equals("ZERO_RESULTS")) {
					  		// The SOAP lookup runs in the background and sets address only when it
					  		// finishes, so the snippet set just below still carries the old value.
					  		new GetAddressViaSoap().execute("");
					  	   }
					    	else{
					    		address = geoResult.getResults().get(0).getFormattedAddress();
					    	}
					    	marker.setSnippet(address);
					    	 // With mapcount at 2 the selected marker's window opens and the
					    	 // camera moves to it; bounds built from one point with 330 px padding
					    	 // frame that single point.
					    	 if (mapcount != 1 && mapcount != 0) {
							selectedMarker.showInfoWindow();
							
								if (getSupportFragmentManager()
										.findFragmentById(R.id.map).getView()
										.getViewTreeObserver().isAlive()) {
									LatLngBounds bounds = new LatLngBounds.Builder()
											.include(selectedMarker.getPosition())
											.build();
									googleMap.moveCamera(CameraUpdateFactory
											.newLatLngBounds(bounds, 330));
								}
							}
					    	 else{
					    		 // On the first pass another geocoding request is sent for
					    		 // latlong, and count stays 2 so its reply comes back here and
					    		 // takes the branch above.
					    		 new GetAddressTask(HistoryReplayMap.this).execute(String.format(Constants.REVERSE_GEOCODE_URL,latlong.latitude,latlong.longitude));
							 mapcount = 2;
							 count = 2;
							 selectedMarker.hideInfoWindow();
					    	 }
						// Replaces the adapter from onMapReady; this one prints "My Address:" for
						// markers without a title and also copies address into the snippet.
						googleMap.setInfoWindowAdapter(new InfoWindowAdapter(){
					            @Override
					            public View getInfoContents(Marker marker) {
					                View v = getLayoutInflater().inflate(R.layout.custom_info, null);
					                TextView tv = (TextView) v.findViewById(R.id.info);
					                tv.setTextColor(Color.BLACK);
					                 if(marker.getTitle()==null)
					                tv.setText("My Address: "+address);
					                else
					                    tv.setText(marker.getTitle()+" "+address);  
					                marker.setSnippet(address);
					                return v;

					            }

								@Override
								public View getInfoWindow(Marker arg0) {
									return null;
								}
					        });
					}
				}
			
			else {
				if(counterror<3)
				{
					new HistoryReplayTask(HistoryReplayMap.this).execute(partner,
							String.valueOf(DeviceId),from,to);
					// Resets count so the retried reply is parsed as a history list, even if a
					// geocoding request was pending.
					count=1;
					counterror++;
				}
				else
				VTSUtills.openAlert(HistoryReplayMap.this,
						response.getResponseMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Needs both the map and a successful listResponse. It is called from onTaskFinish and from
	// onMapReady, and while the map is not ready it returns early, leaving onMapReady to call it
	// again.
	private void startMap() {
		if (googleMap == null)
			return; // onMapReady starts it
		// Getting Google Play availability status
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());

		if (resultCode == ConnectionResult.SUCCESS) { // Google Play Services are
													// available

			if (display != null && (!display.equals("")))
			{
				// The preference values are matched exactly; the default "normal" from onCreate
				// matches none of them and falls to the normal map type, as does any unknown
				// value.
				if(display.equals("Satelite")){
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}else if(display.equals("Normal")){
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}else if(display.equals("Tarran")){
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}else{
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
			else
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			LatLngBounds.Builder bld = new LatLngBounds.Builder();

		
			maxSpeed = listResponse.getResult().getMs();
			// Rounded to a whole number before being stored as a double: 42.6 becomes 43, and the
			// panel shows 43.0 kph.
			avgSpeed = (int) Math.round(listResponse.getResult().getAs());
			distance = listResponse.getResult().getDs();
			runningMinutes = listResponse.getResult().getRd();
			idleMinutes = listResponse.getResult().getId();
			stopMinutes = listResponse.getResult().getSd();
		
			for (i = 0; i < listResponse.getResult().getRp().size(); i++)
			{
				datacount = listResponse.getResult().getRp().size();
				System.out.println("SIXE!@#$ "+listResponse.getResult().getRp().size());
				m_heading = listResponse.getResult().getRp().get(i).getHd();
				// Maps the heading in degrees to one of eight 45 degree icon directions: 100 gives
				// 2.22, rounded to 2; 350 gives 7.78, rounded to 8, and the modulo wraps that back
				// to 0.
				int headingIndex = (int) (Math.round(m_heading / 45) % 8);

				// Motion and idling pick a direction-specific green or yellow icon, and stop and
				// not working share the red icon. Any other status uses red_car, and status is
				// left unchanged from the previous point.
				if (listResponse.getResult().getRp().get(i).getSt() == Constants.IN_MOTION) {
					status = "Motion";
					mapResource = PickVehicleHistory.getgreen(headingIndex);

				} else if (listResponse.getResult().getRp().get(i).getSt() == Constants.IDLING) {
					status = "Idling";
					mapResource = PickVehicleHistory.getyellow(headingIndex);
				} else if (listResponse.getResult().getRp().get(i).getSt() == Constants.STOP) {
					status = "Stop";
					mapResource = PickVehicleHistory.getred();

				} else if (listResponse.getResult().getRp().get(i).getSt() == Constants.NOTWORKING) {
					status = "Not Working";
					mapResource = PickVehicleHistory.getred();
				} else {
					mapResource = R.drawable.red_car;
				}

				double latitude = listResponse.getResult().getRp()
						.get(i).getLt();
				double longitude = listResponse.getResult().getRp()
						.get(i).getLn();
				arrayPoints.add(new LatLng(latitude, longitude));
				
				 // The title puts vehicle name, status, speed and time on separate lines and ends
				 // with "Address : ", which the info window adapter follows with the address
				 // field.
				 marker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.title(listResponse.getResult().getVe() + "\nStatus :"
								+ status + "\nSpeed : "
								+ (listResponse.getResult().getRp().get(i).getSp()) + " Km/Hr \nDateTime : "
								+ (listResponse.getResult().getRp().get(i).getDt()) + "\nAddress : ")
								.snippet(address)
						.icon(BitmapDescriptorFactory.fromResource(mapResource)));
				
				markerlist.add(marker);
				iconlist.add(mapResource);

				// Each point extends the bounds, so the camera update below frames the whole route
				// with 90 px padding.
				bld.include(marker.getPosition());
				// markers are kept in the list and shown again one by one by addmarker()
				marker.remove();
			}

			CameraUpdate center = CameraUpdateFactory.newLatLngBounds(
					bld.build(), 90);
			
			googleMap.animateCamera(center);
			// The full route is drawn at once as a red 5 px line, while the markers appear
			// gradually through addmarker.
			PolylineOptions route=new PolylineOptions();
			route.color(Color.RED);route.width(5);route.addAll(arrayPoints);
			googleMap.addPolyline(route);
			addmarker();
		} else { // Google Play Services are not available
			// Shows the Play Services error dialog with request code 10 when the services are
			// missing or unusable.
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					requestCode);
			dialog.show();

		}
	}

	// Shows the next replay marker and reschedules itself while not paused and markers are left
	void addmarker()
	{
		
		try{
			if(nextMarker<datacount){
				// Draws a new marker from the stored position, title and icon of entry nextMarker;
				// an exception is printed, and the scheduling check below still runs.
				googleMap.addMarker(new MarkerOptions()
				.position(markerlist.get(nextMarker).getPosition())
				.title(markerlist.get(nextMarker).getTitle())
				.icon(BitmapDescriptorFactory.fromResource(iconlist.get(nextMarker))));
			
				
				nextMarker++;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Posting through replayHandler lets onDestroy cancel the chain; each call adds at most
		// one marker, so n points take about n times 400 ms to replay.
		if(playing==1 && nextMarker<datacount)
		replayHandler.postDelayed(new Runnable() {
            public void run() 
            {
            	addmarker();
            }
        }, 400);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map2, menu);
		return true;
	}

	@SuppressLint("MissingPermission")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The map type entries change the map only while online; each handled item returns true,
		// which skips the default handling.
		int id = item.getItemId();
		switch (id) {
		case R.id.normal_view2:
			if (Online.isOnline(this))
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			else
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			return true;
		case R.id.satelite_view2:
			if (Online.isOnline(this))
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			else
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			return true;
		case R.id.tarran_view2:
			if (Online.isOnline(this))
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			else
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			return true;
		case R.id.action_my_location:

			if (Online.isOnline(this)) {
				// Tracker supplies the device position, and a new location marker is added on each
				// selection.
				gps = new Tracker(HistoryReplayMap.this);

				// check if GPS enabled
				if (gps.canGetLocation()) {
					mylat = gps.getLatitude();
					mylong = gps.getLongitude();
					if (googleMap != null) {
						LatLng latLng = new LatLng(mylat, mylong);
						View v = (getSupportFragmentManager()
								.findFragmentById(R.id.map)).getView();
						myLocationIcon = R.drawable.ic_latitude;

						googleMap.addMarker(new MarkerOptions()
								.position(latLng)
								.icon(BitmapDescriptorFactory
										.fromResource(myLocationIcon)));

						// marker holds the last route point built by startMap, so the camera
						// frames both the device and the end of the route with 60 px padding;
						// before the history loads, only the location marker is added.
						if (marker != null && v.getViewTreeObserver().isAlive()) {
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
			} else
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_SHORT).show();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	private double mylat;

	private double mylong;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending addmarker callbacks so that none runs after the activity is destroyed.
		replayHandler.removeCallbacksAndMessages(null);
		if (googleMap != null) {
			googleMap.clear();
		}

	}
	// Stores the map and installs an info window adapter that shows the marker title followed by
	// the shared address. It also sets a click listener that looks up the tapped marker's address;
	// returning true consumes the click, so the map itself neither moves nor opens the window, and
	// getAddressViaRest opens it once the address arrives. If the history reply came first, the
	// replay starts here.
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap=googleMap;
		googleMap.setInfoWindowAdapter(new InfoWindowAdapter(){
            @Override
            public View getInfoContents(Marker marker) {
                  View v = getLayoutInflater().inflate(R.layout.custom_info, null);
                TextView tv = (TextView) v.findViewById(R.id.info);
                tv.setTextColor(Color.BLACK);
                tv.setText(marker.getTitle()+" "+address);
                return v;
            }

			@Override
			public View getInfoWindow(Marker arg0) {
				// Returning null keeps the default window frame and places getInfoContents inside
				// it.
				return null;
			}
        });
        googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
           	 latlong = clickedMarker.getPosition();
           	 selectedMarker = clickedMarker;
           	 selectedMarker.hideInfoWindow(); 
           	 getAddressViaRest(latlong.latitude, latlong.longitude);
               return true;
            }
        });
        if (listResponse != null && listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE)
        	startMap(); // the history came first

	}
	// SOAP fallback address lookup for latlong, used when geocoding returns ZERO_RESULTS; on
	// success it stores the answer in the activity's address field.
	private class GetAddressViaSoap extends AsyncTask<String, Void, ServiceResponse> {
	    private ProgressDialog progressDialog;

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected ServiceResponse doInBackground(String... args) {
	        ServiceResponse response = new ServiceResponse();
	        String result = null;
	       // The argument is only printed; the coordinates come from latlong.
	       String address=args[0];
	        System.out.println("Address"+address);
	        try {

	            SoapObject soapObject = new SoapObject(Constants.NAMESPACE, Constants.ADDRESS_NULL_METHOD);
	            PropertyInfo latitudeProp = new PropertyInfo();
	            latitudeProp.setName("latitude");
	            latitudeProp.setValue(latlong.latitude);
	            latitudeProp.setType(double.class);
	            PropertyInfo longitudeProp = new PropertyInfo();
	            longitudeProp.setName("longitude");
	            longitudeProp.setValue(latlong.longitude);
	            longitudeProp.setType(double.class);
	            soapObject.addProperty(latitudeProp);
	            soapObject.addProperty(longitudeProp);
	            // Builds a SOAP 1.1 envelope in .NET style; MarshalDouble is registered so that
	            // the double properties can be serialized.
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.setOutputSoapObject(soapObject);
	            envelope.dotNet = true;
	            new MarshalDouble().register(envelope);
	            // The call times out after 90000 ms.
	            HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.URL_ADDRESS, 90000);
	            androidHttpTransport.call(Constants.ADDRESS_NULL_ACTION, envelope);
	            if (envelope.bodyIn instanceof SoapFault) {
	                result = null;
	            } else {
	                SoapObject soapResponse = (SoapObject) envelope.bodyIn;
	                // The first property of the response body is taken as the address text.
	                result = soapResponse.getProperty(0).toString();
	                Log.d("WS", String.valueOf(soapResponse));

	            }

	            if (result != null) {

	                response.setResponseMessage(result);

	                    response.setHavingException(false);
	            }
	            else {
	                response.setHavingException(true);
	                response.setResponseMessage("The server is under maintenance. Please try again.");
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	            // Any failure, including a timeout, becomes a response flagged as an exception
	            // with a generic message.
	            response = new ServiceResponse();
	            response.setHavingException(true);
	            response.setResponseMessage("Error Found!");

	        }

	        return response;


	    }


	    @Override
	    protected void onPostExecute(ServiceResponse response) {
	        super.onPostExecute(response);

	        if (response != null) {

	            if (!response.isHavingException()) {
	                String str = response.getResponseMessage();

	               System.out.println("RESULT "+str);

	                // Only the field is updated; nothing here redraws an info window.
	                HistoryReplayMap.this.address = str;
	            } else {
	                System.out.println("RESULT "+response.getResponseMessage());
	            }
	        }

	       

	    }

	}
	
	 // Shows a progress dialog, then GETs the address of the point from the REST service, with
	 // SENDER_ID, partnerid, latitude and longitude as path segments. A new request queue is made
	 // on each call and stopped in either callback. On success the "add" value becomes the shared
	 // address and the selected marker's window opens, which makes the adapter read it; a missing
	 // key or a request error shows a toast instead.
	 public void getAddressViaRest(double latitude, double longitude) {
	        progressDialog = ProgressDialog.show(this, "Loading", "Please Wait...");
	        final RequestQueue queue = Volley.newRequestQueue(this);
	        String url = Constants.REST_SERVICE_ADDRESS+SENDER_ID+"/"+partnerid+"/"+latitude+"/"+longitude;
	        JsonObjectRequest addressRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject jsonObject) {
	                queue.stop();
	                try {
	                    // Closing the dialog first removes it even when parsing below fails.
	                    closeLoadingDialog();
	                    address= jsonObject.getString("add");
	                    selectedMarker.showInfoWindow();
	                } catch (Exception e) {
	                    Toast.makeText(HistoryReplayMap.this, "Unable to fetch address", Toast.LENGTH_SHORT).show();
	                }
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                queue.stop();
	                closeLoadingDialog();
	                Toast.makeText(HistoryReplayMap.this, "Unable to fetch address", Toast.LENGTH_SHORT).show();
	            }
	        });
	        queue.add(addressRequest);
	    }
	 // Dismisses the dialog from the latest getAddressViaRest call if it is still showing;
	 // progressDialog holds only that latest dialog.
	 void closeLoadingDialog() {
	        if (progressDialog != null) {
	            if (progressDialog.isShowing())
	                progressDialog.dismiss();
	        }
	    }


	
}
