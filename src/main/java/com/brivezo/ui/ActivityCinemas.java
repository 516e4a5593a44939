/*
 * Shows the cinemas of the selected city, either all of them or only those showing a given movie,
 * in a pull-to-refresh list sorted nearest first. onResume or a pull-down calls loadCinemas, which
 * picks the query from the intent's movie. The single CinemasListener then fills in distances from
 * the device location, sorts the list, hands it to ListViewHelper and shows the footer only when
 * rows exist. A tap either returns the cinema to the caller in choose mode, or opens the cinema
 * detail or the movie's plans.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivezo.adapter.AdapterCinema;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query.CinemaQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;

import java.util.Comparator;
import java.util.List;

public class ActivityCinemas extends ActivityBaseCommonTitle implements AdapterCinema.IAdapterCinemaListener,
		IOnRefreshListener {

	/**
	 * Key for the optional Serializable Movie; ActivityCtrl.gotoMovieCinemas supplies it.
	 */
	public static final String EXTRA_MOVIE = "extra_movie";
	
	/**
	 * Used twice: as the boolean input that turns on choose mode, and as the key of the chosen
	 * Cinema in the result intent.
	 */
	public static final String EXTRA_CHOOSE_CINEMA = "extra_choose_cinema";
	
	PRListView listView;
	AdapterCinema adapter;
	/**
	 * Kept so showCinemas can hide the footer when the list is empty.
	 */
	View footerView;
	
	private Movie movie;
	
	private boolean chooseCinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_layout_cinemas);

		// The adapter must exist before initViews, which attaches it to the list.
		adapter = new AdapterCinema(this);
		adapter.setIAdapterCinemaListener(this);
		
		readIntentExtras();
		
		initViews();
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_MOVIE)) {
			this.movie = (Movie) intent.getSerializableExtra(EXTRA_MOVIE);
		}
		
		// An absent extra means false, so plain browsing is the default.
		this.chooseCinema = intent.getBooleanExtra(EXTRA_CHOOSE_CINEMA, false);
	}

	private void initViews() {
		listView = (PRListView) findViewById(R.id.prl_cinemas);
		listView.addFooterView(createFooterView());
		
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询影院列表，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到影院列表\n下拉刷新试试吧～");
		listView.setIOnRefreshListener(this);
	}
	
	private View createFooterView() {
		footerView = ViewUtil.inflate(mContext, R.layout.app_layout_cinemas_footer);
		footerView.setOnClickListener(new ChooseCityClickListener(this));
		
		return footerView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on first show, after a load that left the adapter empty, or when another screen
		// raised the shared static flag. The flag is cleared first, so one raise causes one
		// reload.
		if (adapter.isEmpty() || MovieApp.sRefreshCinemaForMovie) {
			MovieApp.sRefreshCinemaForMovie = false;
			listView.showLoadingProgress();
			loadCinemas();
		}
	}
	
	private void loadCinemas() {
		// A missing movie, or one with an empty id, falls back to all cinemas of the city.
		if(movie == null || TextUtils.isEmpty(movie.getMovieId())) {
			loadAllCinemas();
		}else {
			loadCinemasByMovie();
		}
	}
	
	private void loadAllCinemas() {
		CinemaQuery.queryCinemas(mContext, MovieApp.getSelectedCityId(), listener);
	}
	
	private void loadCinemasByMovie() {
		CinemaQuery.queryCinemas(mContext, MovieApp.getSelectedCityId(), movie.getMovieId(), listener);
	}
	
	/**
	 * A field initializer, so it exists before onCreate runs; both queries and every refresh share
	 * this one instance.
	 */
	SimpleRespondListener<List<Cinema>> listener = new CinemasListener(this);

	@Override
	public void onRefresh() {
		loadCinemas();
	}
	
	@Override
	public void loadMore() {
	}

	@Override
	public void onClickCinema(Cinema cinema) {
		// Choose mode wins even when a movie was also passed.
		if(chooseCinema) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_CHOOSE_CINEMA, cinema);
			performBack(Activity.RESULT_OK, intent);
		}else if (movie == null) {
			ActivityCtrl.gotoCinemaDetail(mContext, cinema);
		} else {
			ActivityCtrl.gotoPlans(mContext, movie, cinema);
		}
	}

	static class ChooseCityClickListener implements View.OnClickListener {

		final ActivityCinemas activity;
	
		ChooseCityClickListener(ActivityCinemas activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			ActivityCtrl.gotoSimple(activity.mContext, ActivityChooseCity.class);
		}

	}

	static class CinemasListener extends SimpleRespondListener<List<Cinema>> {

		final ActivityCinemas activity;
	
		CinemasListener(ActivityCinemas activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(List<Cinema> cinemas) {
			// 加上距离后重新排序
			GeoPoint geoPoint = MapLocationManager.getLocationPoint(activity.mContext);
			// Without a location fix the cinemas' distances are left untouched.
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
			// Passes null instead of a list; the footer then follows whatever state the adapter is
			// left in.
			showCinemas(null);
		}
	
		private void showCinemas(List<Cinema> cinemas) {
			// Sorts before display, e.g. distances 1200, 300, 800 become 300, 800, 1200.
			CollectionUtil.sort(cinemas, new DistanceComparator(this));
		
			ListViewHelper.handleResult(activity.mContext, activity.listView, activity.adapter, cinemas);
		
			if(activity.adapter.isEmpty()) {
				activity.footerView.setVisibility(View.GONE);
			}else {
				activity.footerView.setVisibility(View.VISIBLE);
			}
		}
	
		static class DistanceComparator implements Comparator<Cinema> {

			final CinemasListener listener;
	
			DistanceComparator(CinemasListener listener) {
				this.listener = listener;
			}

			// 按距离由近到远
			@Override
			public int compare(Cinema lhs, Cinema rhs) {
				// Double.compare gives ascending order by distance in metres.
				return Double.compare(lhs.getDistanceMetres(), rhs.getDistanceMetres());
			}

		}

	}
}
