package com.brivezo.ui;

import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;

class ActivityFindPassword$2 extends SimpleRespondListener<Void> {

	final ActivityFindPassword activity;
	
	ActivityFindPassword$2(ActivityFindPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Void t) {
		Progress.dismissProgress();
		activity.toastShort(R.string.app_tip_validcode_sent);
		activity.countDownButton.countDown(activity.getPhone());
	}

	@Override
	public void onFailure(int errorCode, String errorMessage,
			HttpResult result) {
		Progress.dismissProgress();
		activity.toastShort(errorMessage);
	}

}
