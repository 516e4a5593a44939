package com.brivezo.ui;

import android.view.View;

import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;

import java.util.List;

class ActivityCinemas$2 extends SimpleRespondListener<List<Cinema>> {

	final ActivityCinemas activity;
	
	ActivityCinemas$2(ActivityCinemas activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<Cinema> cinemas) {
		// 加上距离后重新排序
		GeoPoint geoPoint = MapLocationManager.getLocationPoint(activity.mContext);
		if (geoPoint != null) {
			int size = CollectionUtil.size(cinemas);
			for (int i = 0; i < size; i++) {
				Cinema cinema = cinemas.get(i);
				int meters = LocationUtils.getDistanceMeter(geoPoint, cinema.getCinemaGeoPointGcj());
				cinema.setDistanceMetres(meters);
			}
		}
		
		showCinemas(cinemas);
	}

	@Override
	public void onFailure(int errorCode, String errorMessage,
			HttpResult result) {
		showCinemas(null);
	}
	
	private void showCinemas(List<Cinema> cinemas) {
		CollectionUtil.sort(cinemas, new ActivityCinemas$2$1(this));
		
		ListViewHelper.handleResult(activity.mContext, activity.listView, activity.adapter, cinemas);
		
		if(activity.adapter.isEmpty()) {
			activity.footerView.setVisibility(View.GONE);
		}else {
			activity.footerView.setVisibility(View.VISIBLE);
		}
	}
	
}
