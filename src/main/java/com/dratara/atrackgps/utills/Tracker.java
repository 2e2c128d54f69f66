/*
 * Reads the device's last known position once, in the constructor, trying GPS first and then the
 * network provider. canGetLocation becomes true if either provider is enabled, even when neither
 * holds a fix, in which case latitude and longitude stay 0. showSettingsAlert offers to open the
 * system location settings.
 */
package com.dratara.atrackgps.utills;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class Tracker {

	private Context context;
	private boolean canGetLocation;
	private double latitude;
	private double longitude;

	/**
	 * Location permission must already be granted; without it getLastKnownLocation throws
	 * SecurityException.
	 */
	@SuppressLint("MissingPermission")
	public Tracker(Context context) {
		this.context = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (lm.isProviderEnabled(provider)) {
				canGetLocation = true;
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Stops at the first provider that has a fix, so a GPS fix wins over a network
					// one.
					break;
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
				.setTitle("GPS settings")
				.setMessage("GPS is not enabled. Do you want to go to settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
