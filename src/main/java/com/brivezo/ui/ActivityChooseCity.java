/*
 * Lets the user pick a city from the server list. The GPS-located city appears above the list when
 * it exists. cities and the adapter are filled in the same order, so list positions map straight
 * to City objects. Picking a city, from the list or the GPS line, stores it in MovieApp, sets the
 * refresh flags and closes the screen. An empty result shows a tap-to-reload text.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.model.City;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.net.query.Query.CinemaQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class ActivityChooseCity extends ActivityBaseCommonTitle implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private TextView gpsCityText;
	private TextView emptyText;
	private ListView listView;
	private ArrayAdapter<String> adapter;

	/** 服务器返回的城市列表 */
	final List<City> cities = new ArrayList<City>();
	/** GPS定位城市，不在城市列表中时为null */
	City gpsCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);

		initViews();
		loadCities();
	}

	private void initViews() {
		gpsCityText = (TextView) findViewById(R.id.tv_gps_city);
		gpsCityText.setOnClickListener(this);
		gpsCityText.setVisibility(View.GONE);

		emptyText = (TextView) findViewById(R.id.tv_empty);
		emptyText.setOnClickListener(this);
		emptyText.setVisibility(View.GONE);

		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
		listView = (ListView) findViewById(R.id.lv_cities);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void loadCities() {
		emptyText.setVisibility(View.GONE);
		Progress.showProgress(mContext);
		// Both callbacks dismiss the progress dialog and route through showCities. A failure shows
		// an empty list with the reload text, not a stale one.
		CinemaQuery.queryCities(mContext, new SimpleRespondListener<List<City>>() {

			@Override
			public void onSuccess(List<City> result) {
				Progress.dismissProgress();
				showCities(result);
			}

			@Override
			public void onFailure(int errCode, String errMsg, HttpResult result) {
				Progress.dismissProgress();
				toastShort(errMsg);
				showCities(null);
			}
		});
	}

	/**
	 * Clears and refills both lists together, skipping null entries, which keeps index i of the
	 * adapter equal to index i of cities.
	 */
	final void showCities(List<City> result) {
		cities.clear();
		adapter.clear();
		if (result != null) {
			for (City city : result) {
				if (city == null)
					continue;
				cities.add(city);
				adapter.add(city.getCityName());
			}
		}
		adapter.notifyDataSetChanged();

		// GPS城市显示在列表上方；不在城市列表中的定位城市只显示，不能选择
		City located = LocationHelper.getGPSCity(mContext, cities);
		// A located city that is not in the list is shown with a "not yet open" suffix, and
		// gpsCity stays null so onClick ignores taps on it.
		gpsCity = cities.contains(located) ? located : null;
		if (located == null) {
			gpsCityText.setVisibility(View.GONE);
		} else {
			gpsCityText.setVisibility(View.VISIBLE);
			gpsCityText.setText("GPS定位城市：" + located.getCityName() + (gpsCity == null ? "（暂未开通）" : ""));
		}

		// 没有城市时点击重新加载
		emptyText.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts header rows so the adapter position matches the index in cities. With no
		// headers the position is used as is.
		chooseCity(cities.get(position - listView.getHeaderViewsCount()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gps_city:
			if (gpsCity != null) {
				chooseCity(gpsCity);
			}
			break;
		case R.id.tv_empty:
			loadCities();
			break;
		}
	}

	/** 保存选择的城市，通知各列表按新城市刷新 */
	private void chooseCity(City city) {
		MovieApp.setSelectedCity(city);

		// These static flags are set here so other screens reload for the new city.
		MovieApp.sRefreshMovieInCity = true;
		MovieApp.sRefreshCinemaInCity = true;
		MovieApp.sRefreshCinemaForMovie = true;
		MovieApp.sRefreshCinemaForProduct = true;

		finish();
	}
}
