/*
 * Callback that ServiceTask invokes on the UI thread with either the reply or a flagged failure.
 */
package com.dratara.atrackgps.utills;

import com.dratara.atrackgps.model.ServiceResponse;

public interface OnTaskFinishListener {
	void onTaskFinish(ServiceResponse serviceResponse);
}
