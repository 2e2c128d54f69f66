/*
 * Shows no layout: reads integer extra "value1" (0 if absent), always finishes, and cancels
 * notification 0 only when it is 2.
 */
package com.dratara.atrackgps;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

public class BlankActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		int i = getIntent().getIntExtra("value1", 0);

		System.out.println(":2 VALUE1 " + i);

		// Any other value, including a missing extra, only closes the activity.
		if (i == 2) {

			NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nMgr.cancel(0);
			finish();
		}
		else
			finish();
	}

}
