/*
 * Wipes the private NotificationData preferences store whenever a broadcast reaches this receiver,
 * removing every stored key in one edit.
 */
package com.dratara.atrackgps.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class CancelNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This name must match the store that notification data is saved to; apply commits
        // asynchronously, so onReceive returns without waiting on disk.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);

        // Get reference of SharedPreferences editor
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Clear all data
        editor.clear();
        // Apply changes
        editor.apply();
    }
}
