package com.brivezo.ui;

import com.brivezo.net.query.Query.UserQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;

class ActivityFindPassword$3 extends SimpleRespondListener<Void> {

	final ActivityFindPassword activity;
	
	ActivityFindPassword$3(ActivityFindPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Void t) {
	    UserQuery.login(activity.mContext, activity.getPhone(), MD5.makeMd5(activity.getNewPassword()), activity);
	}

	@Override
	public void onFailure(int errorCode, String errorMessage, HttpResult result) {
	    Progress.dismissProgress();
	    activity.toastShort(errorMessage);
	}

}
