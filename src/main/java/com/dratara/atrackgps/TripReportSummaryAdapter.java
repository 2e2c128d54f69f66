/*
 * Feeds a ListView with one row per TripReportModel, filling in start and end clock times, both
 * addresses, distance in kilometres, duration, average speed and a trip label counted from 1.
 */
package com.dratara.atrackgps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratara.atrackgps.model.TripReportModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TripReportSummaryAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference; getCount and getView read it on every call.
     */
    private ArrayList<TripReportModel> trips;

    public TripReportSummaryAdapter(Context context, ArrayList<TripReportModel> trips)
    {
        this.context = context;
        this.trips = trips;
    }

    @Override
    public int getCount()
    {
        return trips.size();
    }

    @Override
    public TripReportModel getItem(int position)
    {
        return trips.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View row;
    	// Both branches inflate a new triplist row with no parent, so convertView is never reused
    	// and each call costs one inflation.
    	if (convertView == null)
    	{
       	 row = LayoutInflater.from(context).inflate(
                    R.layout.triplist, null);
    	}
    	else
    	{
      	 row = LayoutInflater.from(context).inflate(
              R.layout.triplist, null);
    	}
    	
        TextView address1 = (TextView) row.findViewById(R.id.address1);
        TextView address2 = (TextView) row.findViewById(R.id.address2);
        TextView viewtrip = (TextView) row.findViewById(R.id.viewtrip);
        
        TextView date1 = (TextView) row.findViewById(R.id.datestart);
        TextView date2 = (TextView) row.findViewById(R.id.dateend);
        TextView distance = (TextView) row.findViewById(R.id.tripsdistance);
        TextView tripdura = (TextView) row.findViewById(R.id.tripMoving);
        TextView tripspeed = (TextView) row.findViewById(R.id.averagespeed);
     
        Calendar mCalendar = Calendar.getInstance();
        final SimpleDateFormat DF = new SimpleDateFormat("HH:mm:ss");
        
        // Times arrive as "/Date(<millis>+<offset>)/"
        String start=trips.get(position).getStarttime();
        // Skips the six characters of "/Date(" and stops before '+': "/Date(1500000000000+0000)/"
        // yields 1500000000000. A time without '+' gives indexOf -1, and substring throws.
        mCalendar.setTimeInMillis(Long.valueOf(start.substring(6,start.indexOf('+'))));
        // Shown as HH:mm:ss in the device's default time zone, so the date part and the server
        // offset are dropped.
        date1.setText(DF.format(mCalendar.getTime()));
        
        String end=trips.get(position).getEndtime();
        mCalendar.setTimeInMillis(Long.valueOf(end.substring(6,end.indexOf('+'))));
        date2.setText(DF.format(mCalendar.getTime()));
        
         address1.setText(trips.get(position).getStartingAddress());
        address2.setText(trips.get(position).getEndAddress());
        // Distance is the server string followed by " KM"; duration and speed are shown as
        // received.
        distance.setText(trips.get(position).getTripDistance()+" KM");
        tripdura.setText(trips.get(position).getTripDuration());
        tripspeed.setText(trips.get(position).getAverageSpeed());
        // Labels start at Trip-1 for position 0.
        viewtrip.setText("Trip-"+(position+1));
        	
        return row;
    }
}
