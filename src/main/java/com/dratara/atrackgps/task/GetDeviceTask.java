package com.dratara.atrackgps.task;

import com.dratara.atrackgps.model.ServiceResponse;
import com.dratara.atrackgps.utills.Constants;
import com.dratara.atrackgps.utills.OnTaskFinishListener;

// GetDevice(payload): the user's vehicles, or one vehicle when the payload's deviceid is not 0
public class GetDeviceTask extends ServiceTask {

	public GetDeviceTask(OnTaskFinishListener listener) {
		super(listener);
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		return callSoap(Constants.GET_DEVICE_METHOD, new String[] { "payload" }, params);
	}
}
