/*
 * Shows no layout: reads the integer extra "value" (0 if absent), always finishes, and for 1 also
 * cancels notification 0 and opens a view intent.
 */
package com.dratara.atrackgps;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class BlankActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int i = getIntent().getIntExtra("value", 0);

		System.out.println(": VALUE " + i);

		if (i == 1) {

			NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nMgr.cancel(0);
			// finish does not end onCreate, so the launch below still runs.
			finish();

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
			startActivity(intent);
		}
		else
			finish();
	}

}
