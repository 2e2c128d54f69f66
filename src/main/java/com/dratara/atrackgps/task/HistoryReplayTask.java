/*
 * Runs the HistoryReplay SOAP call off the UI thread through ServiceTask.callSoap. The four
 * execute arguments must come in the order partnerid, deviceid, from, to, because callSoap pairs
 * names with values by index.
 */
package com.dratara.atrackgps.task;

import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.utills.Constants;
import com.dratara.atrackgps.utills.OnTaskFinishListener;

// HistoryReplay(partnerid, deviceid, from, to): a vehicle's reports and their summary
public class HistoryReplayTask extends ServiceTask {

	public HistoryReplayTask(OnTaskFinishListener listener) {
		super(listener);
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		return callSoap(Constants.HISTORY_REPLAY_METHOD, new String[] { "partnerid", "deviceid", "from", "to" }, params);
	}
}
