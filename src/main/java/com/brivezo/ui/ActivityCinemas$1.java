package com.brivezo.ui;

import android.view.View;

class ActivityCinemas$1 implements View.OnClickListener {

	final ActivityCinemas activity;
	
	ActivityCinemas$1(ActivityCinemas activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityCtrl.gotoSimple(activity.mContext, ActivityChooseCity.class);
	}

}
