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
    private ArrayList<TripReportModel> navDrawerItems;

    public TripReportSummaryAdapter(Context context, ArrayList<TripReportModel> navDrawerItems)
    {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount()
    {
        return navDrawerItems.size();
    }

    @Override
    public TripReportModel getItem(int position)
    {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View drawerItem;
    	if (convertView == null)
    	{
       	 drawerItem = LayoutInflater.from(context).inflate(
                    R.layout.triplist, null);
    	}
    	else
    	{
      	 drawerItem = LayoutInflater.from(context).inflate(
              R.layout.triplist, null);
    	}
    	
        TextView address1 = (TextView) drawerItem.findViewById(R.id.address1);
        TextView address2 = (TextView) drawerItem.findViewById(R.id.address2);
        TextView viewtrip = (TextView) drawerItem.findViewById(R.id.viewtrip);
        
        TextView date1 = (TextView) drawerItem.findViewById(R.id.datestart);
        TextView date2 = (TextView) drawerItem.findViewById(R.id.dateend);
        TextView distance = (TextView) drawerItem.findViewById(R.id.tripsdistance);
        TextView tripdura = (TextView) drawerItem.findViewById(R.id.tripMoving);
        TextView tripspeed = (TextView) drawerItem.findViewById(R.id.averagespeed);
     
        Calendar mCalendar = Calendar.getInstance();
        final SimpleDateFormat DF = new SimpleDateFormat("HH:mm:ss");
        
        // Times arrive as "/Date(<millis>+<offset>)/"
        String start=navDrawerItems.get(position).getStarttime();
        mCalendar.setTimeInMillis(Long.valueOf(start.substring(6,start.indexOf('+'))));
        date1.setText(DF.format(mCalendar.getTime()));
        
        String end=navDrawerItems.get(position).getEndtime();
        mCalendar.setTimeInMillis(Long.valueOf(end.substring(6,end.indexOf('+'))));
        date2.setText(DF.format(mCalendar.getTime()));
        
         address1.setText(navDrawerItems.get(position).getStartingAddress());
        address2.setText(navDrawerItems.get(position).getEndAddress());
        distance.setText(navDrawerItems.get(position).getTripDistance()+" KM");
        tripdura.setText(navDrawerItems.get(position).getTripDuration());
        tripspeed.setText(navDrawerItems.get(position).getAverageSpeed());
        viewtrip.setText("Trip-"+(position+1));
        	
        return drawerItem;
    }
}
