/*
 * Supplies an AdapterView with one row per Result, built from single_data_item, showing the
 * display name, a vehicle-status icon and the date-time of the last report. getView carries the
 * only logic. The Result's vehicle type selects one of sixteen drawable families (types 1, 2, 4 to
 * 11 and 13 to 18), and every other value falls back to the car family. The last location's status
 * then picks one of four colour variants. Rows are tagged with their Result, and the list passed
 * to the constructor is held by reference and read on every call.
 */
package com.dratara.atrackgps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratara.atrackgps.model.Result;
import com.dratara.atrackgps.utills.Constants;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<Result> dataList = null;
	/**
	 * Overwritten at the start of each getView call from that row's Result and read only by the
	 * branch chain in the same call. Between calls its value just reflects the last row bound.
	 */
	private int m_vehicle_type;

	/**
	 * Stores the context for LayoutInflater lookups and keeps the caller's list by reference.
	 * getCount, getItem and getView all index into that same list, so it must be non-null and
	 * positions must stay within its size.
	 */
	public DeviceListAdapter(Context context, ArrayList<Result> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Row count is the current size of the shared list, read live on every call.
		return dataList.size();
	}

	@Override
	public Result getItem(int position) {
		// Returns the same Result object the row is bound to. An out-of-range position throws
		// IndexOutOfBoundsException from ArrayList.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so the same Result gets a different id once items before
		// it are added or removed.
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		 // A new row is inflated from single_data_item whichever branch runs, so convertView is
		 // never reused. Each call starts from the layout's defaults, which is what a row with no
		 // last location ends up showing for its icon and date.
		 if (convertView == null) {
	           view = LayoutInflater.from(context).inflate( R.layout.single_data_item, null);
	       } else {
	           view = LayoutInflater.from(context).inflate( R.layout.single_data_item, null);
	       }
       
		TextView displayName;
		ImageView vechileimage;
	    TextView dateview;
	   
	   // Views are looked up in the freshly inflated row rather than cached on it, since every
	   // call works on a new view.
	   dateview = (TextView) view.findViewById(R.id.dateView);
	   
		displayName = (TextView) view.findViewById(R.id.device_name);
		vechileimage = (ImageView)view.findViewById(R.id.vehicleimage);
		displayName.setText(dataList.get(position).getDisplayName());
		// Attaching the Result as the tag lets listeners that receive only the row View recover
		// the bound item without going back to the position.
		view.setTag(dataList.get(position));
		
		// The type picks which drawable family is used. Values are plain integers compared one by
		// one below with no range check, so any unlisted value, including zero or negatives,
		// reaches the final else.
		m_vehicle_type = dataList.get(position).getVehicletype();
		// Checked before any branch because each of them dereferences getLastLocation() for its
		// status. With no last location, both the icon and the date are left untouched.
		if(dataList.get(position).getLastLocation() == null){
			// no report yet: no status icon
		}
		else if(m_vehicle_type == 1){
			// Every type branch follows the same pattern. The status is compared to IN_MOTION,
			// IDLING, STOP and NOTWORKING in that order, and the first match sets the green,
			// yellow, red or blue variant. A status matching none leaves the image as inflated.
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.green_bus4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellow_bus4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.red_bus4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.blue_bus4);
			}
		}
		else if(m_vehicle_type == 2){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.green_truck4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellow_truck4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.red_truck4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.blue_truck4);
			}
		}
		else if(m_vehicle_type == 4){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.green_byke4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellow_byke4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.red_byke4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.blue_byke4);
			}
		}
		else if(m_vehicle_type == 5){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.greenbigman);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellowbigman);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.redbigman);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.bluebigman);
			}
		}
		
		else if(m_vehicle_type == 6){
			// Type 6 maps to the erish drawables. Types 6, 7 and 10 upward are handled here but
			// not in Adapter_LastLocation, which sends them to the car set.
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.green_erish);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellow_erish);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.red_erish);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.blue_erish);
			}
		}
		
		else if(m_vehicle_type == 7){
			// Type 7 uses the arrow drawables, still keyed by the same four statuses.
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.green_arrow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellow_arrow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.red_arrow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.blue_arrow);
			}
		}
		
		else if(m_vehicle_type == 8){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.poplane_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.poplane_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.poplane_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.poplane_blue);
			}
		}
		
		else if(m_vehicle_type == 9){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.ambul_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.ambul_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.ambul_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.ambul_blue);
			}
		}
		
		else if(m_vehicle_type == 10){
			// Types 10 and 11 use the tractor and jcb drawables. There is no branch for 12, so the
			// chain skips from 11 to 13.
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.green_tractor);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellow_tractor);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.red_tractor);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.blue_tractor);
			}
		}
		
		else if(m_vehicle_type == 11){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.green_jcb);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellow_jcb);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.red_jcb);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.blue_jcb);
			}
		}
		
		else if(m_vehicle_type == 13){
			// Types 13 to 18 use drawables whose names put the colour after an underscore
			// (backhoeloader_green, crane_red and so on), unlike the colour-first names of the
			// bus, truck and car sets.
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.backhoeloader_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.backhoeloader_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.backhoeloader_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.backhoeloader_blue);
			}
		}
		
		else if(m_vehicle_type == 14){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.crane_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.crane_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.crane_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.crane_blue);
			}
		}
		else if(m_vehicle_type == 15){
				if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
					vechileimage.setImageResource(R.drawable.grader_green);
				} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
					vechileimage.setImageResource(R.drawable.grader_yellow);
				} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
					vechileimage.setImageResource(R.drawable.grader_red);
				} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
					vechileimage.setImageResource(R.drawable.grader_blue);
				}
			}
		
		else if(m_vehicle_type == 16){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.paver_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.paver_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.paver_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.paver_blue);
			}
		}
		
		else if(m_vehicle_type == 17){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.roadroller_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.roadroller_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.roadroller_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.roadroller_blue);
			}
		}
		
		else if(m_vehicle_type == 18){
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.chottahatti_green);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.chottahatti_yellow);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.chottahatti_red);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.chottahatti_blue);
			}
		}
			else {
			// Fallback for types 3 and 12 and for any value beyond the listed ones. For example, a
			// Result with type 12 and status STOP fails every comparison above, lands here and
			// shows red_car4.
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vechileimage.setImageResource(R.drawable.green_car4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vechileimage.setImageResource(R.drawable.yellow_car4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vechileimage.setImageResource(R.drawable.red_car4);
			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vechileimage.setImageResource(R.drawable.blue_car4);
			}
		}
		
		// The date string from the last location is shown as given. Without a last location, the
		// view keeps whatever the inflated layout holds.
		if(dataList.get(position).getLastLocation() != null)
			{
				dateview.setText(dataList.get(position).getLastLocation().getDateTime());
			}
		return view;
	}
}
