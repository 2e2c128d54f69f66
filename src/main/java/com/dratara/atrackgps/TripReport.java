/*
 * Screen for a one-day trip report. The search button lists vehicle names from the device list
 * held by Fragmentum, and the calendar button picks a day that becomes a from/to range. Choosing a
 * vehicle sends partner id, device id and range to TripReportTask. The task reports back through
 * onTaskFinish, which parses trips into TripReportModel objects and shows them with
 * TripReportSummaryAdapter. A vehicle tap before a date is picked only shows a toast, and each
 * sent request clears the date so the next one needs a new pick.
 */
package com.dratara.atrackgps;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.atrackgps.model.DeviceListResponseWrapper;
import com.dratara.atrackgps.model.Result;
import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.model.TripReportModel;
import com.dratara.atrackgps.task.TripReportTask;
import com.dratara.atrackgps.utills.OnTaskFinishListener;
import com.dratara.atrackgps.utills.Online;
import com.dratara.atrackgps.utills.VTSUtills;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripReport extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,OnTaskFinishListener
{
	ImageButton search,calen;
	TextView vehicleno;
	ListView  vehiclesearch,listdetails;
	ArrayAdapter<String> arrayAdapter;
	ArrayAdapter<String> vehicleAdapter;
	SharedPreferences spf;
	Context context;
	String from=null,to,partnerid;
	private int year;
	private int month;
	private int day;
	/**
	 * 0 until a date is picked; the date listener sets it to 2, and onItemClick only checks for 0.
	 */
	int dateSelected=0;
	public ArrayList<TripReportModel> trmarray=null;
	private DeviceListResponseWrapper listResponse;
	ArrayList<String>arrname=new ArrayList<String>();
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tripreport);
		final Calendar c = Calendar.getInstance();
		search=(ImageButton)findViewById(R.id.sea);
		calen=(ImageButton)findViewById(R.id.cal);
		vehicleno=(TextView)findViewById(R.id.vehicleno);
		vehiclesearch=(ListView)findViewById(R.id.listvehiclename);
		listdetails=(ListView)findViewById(R.id.details);
		context=getApplicationContext();
		spf=context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		partnerid=spf.getString("partnerPreference", null);
		System.out.println("partner ho = "+partnerid);
		// Read once at creation; onClick and onItemClick both index into it, so the list must
		// already be loaded when this screen opens.
		listResponse = Fragmentum.listResponsefrg;
		// Today's date seeds the date picker's initial selection.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		search.setOnClickListener(this);
		calen.setOnClickListener(this);
		vehiclesearch.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.sea)
		{
		 // Rebuilt on every search tap in the same order as listResponse.getResult(), so a list
		 // position maps straight back to a result in onItemClick.
		 arrname.clear();
		 for(Result r: listResponse.getResult())
			{
				String dd=r.getDisplayName();
					System.out.println(dd);
						arrname.add(dd);
			}
		 vehicleAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, android.R.id.text1, arrname);

		 vehiclesearch.setVisibility(View.VISIBLE);
		 listdetails.setVisibility(View.INVISIBLE);
		 vehiclesearch.setAdapter(vehicleAdapter);
		 vehicleAdapter.notifyDataSetChanged();
		 
	 }
	  if(v.getId()==R.id.cal)
	  {
		  DatePickerDialog datePickerDialog;
		 datePickerDialog = new DatePickerDialog(this,
				 new DatePickerDialog.OnDateSetListener()
					{
		                @Override
					public void onDateSet(DatePicker view, int year,int monthOfYear,int dayOfMonth)
						{
		                	String days;
		                	days=Integer.toString(dayOfMonth);
		                	if(dayOfMonth<10)
		                	{
		                		days="0"+days;
		                	}
		                	String month=Integer.toString(monthOfYear);
		                	// monthOfYear is zero-based, so one is added before padding: March
		                	// arrives as 2 and becomes "03", December arrives as 11 and becomes
		                	// "12". Days below 10 also get a leading zero, so 7 gives "07".
		                	if(monthOfYear<9)
		                	{
		                		month="0"+(monthOfYear+1);
		                	}
		                	else
		                		month=Integer.toString(monthOfYear+1);
		                	System.out.println(year+"-"+month+"-"+days+" 00:00:00");
		                	// The range covers the whole chosen day, 00:00:00 to 23:59:59, in
		                	// yyyy-MM-dd HH:mm:ss form.
		                	from=year+"-"+month+"-"+days+" 00:00:00";
		                	to=year+"-"+month+"-"+days+" 23:59:59";
		                	dateSelected=2;
						}
					}, year, month, day);
		 datePickerDialog.show();
	  }
	}
	
	@Override
	public void onTaskFinish(ServiceResponse sr)
	{
		try
		{
			if(!sr.isHavingException())
			{
				
				// The response nests JSON inside string fields: ResultStatus and Result are read
				// as strings and parsed again, and so is each TripDetails entry.
				JSONObject rs = new JSONObject(sr.getResponseMessage());
				
				JSONObject s = new JSONObject(rs.getString("ResultStatus"));
			
				String t= s.getString("StatusMessage");
			
				// Any status other than SUCCESS, compared without case, is shown as no data for
				// the chosen day.
				if(t.equalsIgnoreCase("SUCCESS"))
				{
					JSONObject d=new JSONObject(rs.getString("Result"));
					JSONArray d1=new JSONArray(d.getString("TripDetails"));
					// A new list per response, so trips from an earlier search are dropped.
					trmarray=new ArrayList<TripReportModel>();
					for(int i=0;i<d1.length();i++)
					{
						TripReportModel trModel=new TripReportModel();
						//JSON PARSE THE ARRAY
						JSONObject d2=new JSONObject(d1.getString(i));
						
						// A missing key or malformed value throws JSONException, caught below, so
						// one bad trip drops the whole list and no adapter is set.
						JSONObject startlocation=new JSONObject(d2.getString("TripStartLocation"));
						JSONObject endlocation=new JSONObject(d2.getString("TripEndLocation"));
						
						//SET TIMING
						trModel.setStarttime(d2.getString("TripStartTime"));
						trModel.setEndtime(d2.getString("TripEndTime"));
						
						//SET ADDRESS
						trModel.setStartingAddress(startlocation.getString("Address"));
						trModel.setEndAddress(endlocation.getString("Address"));
						//SET DISTANCE
						trModel.setTripDistance(d2.getString("TripDistance"));
						//SET DURATION
						trModel.setTripDuration(d2.getString("TripDuration"));
						
						//SET AVERAGE SPEED
						trModel.setAveragespeed(d2.getString("TripAverageSpeed"));
						
						System.out.println(trModel.toString());
						trmarray.add(trModel);
					}
					TripReportSummaryAdapter ta=new TripReportSummaryAdapter(this,trmarray);
					listdetails.setVisibility(View.VISIBLE);
					listdetails.setAdapter(ta);
				}
				else
				{
					System.out.println("NO" );	
					Toast.makeText(this, "NO DATA FOUND FOR THIS DURATION, PLEASE SELECT DIFFERENT DATE", Toast.LENGTH_LONG).show();

				}
			}
			else
				VTSUtills.openAlert(this, sr.getResponseMessage());
		}
			catch(Exception e)
	         {
	         e.printStackTrace();
	         }
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Hides and detaches the vehicle list before deciding whether a request can be sent.
		String deviceId=listResponse.getResult().get(position).getDeviceID();
		System.out.println("AVS DEVICE ID "+deviceId);
				vehicleno.setText(listResponse.getResult().get(position).getDisplayName());
				vehiclesearch.setVisibility(View.GONE);
				vehiclesearch.setAdapter(null);
				vehicleAdapter.notifyDataSetChanged();
				if(dateSelected==0)
				{
					Toast.makeText(this, "Please Select date first", Toast.LENGTH_SHORT).show();
				}
				else 
			{
				if(Online.isOnline(this))
				{
					// Arguments go in the order partnerid, deviceId, from, to. The date is cleared
					// right after, so another vehicle tap needs a new pick; when offline the date
					// is kept for a retry.
					new TripReportTask(this).execute(partnerid,deviceId,from,to);
					from=null;
					dateSelected=0;
				}
				else
				{
					Toast.makeText(this, "Please Connect to the internet ", Toast.LENGTH_SHORT).show();
				}
			}
	}
}
