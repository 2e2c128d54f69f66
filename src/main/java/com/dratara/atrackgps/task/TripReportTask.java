/*
 * Same flow as HistoryReplayTask, but for TripReport. The execute arguments pair with partnerid,
 * deviceid, from and to by position, and the reply reaches the listener's onTaskFinish.
 */
package com.dratara.atrackgps.task;

import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.utills.Constants;
import com.dratara.atrackgps.utills.OnTaskFinishListener;

// TripReport(partnerid, deviceid, from, to): a vehicle's trips
public class TripReportTask extends ServiceTask {

	public TripReportTask(OnTaskFinishListener listener) {
		super(listener);
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		return callSoap(Constants.TRIP_REPORT_METHOD, new String[] { "partnerid", "deviceid", "from", "to" }, params);
	}
}
