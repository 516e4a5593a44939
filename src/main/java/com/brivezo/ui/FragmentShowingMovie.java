/*
 * Fills the shared movie list with the movies now showing in the selected city, and a tap opens
 * the cinemas for that movie. The list loads on resume when it is empty or the app-wide
 * sRefreshMovieInCity flag is set. It also loads on pull-down refresh through onRefreshListData,
 * and on demand through refreshShowingMovie.
 */
package com.brivezo.ui;

import android.app.Activity;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query.MovieQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * Fragment shows movies showing in a city.
 * 
 */
public class FragmentShowingMovie extends FragmentMovieBase {
	@Override
	protected AdapterMovie initMovieAdapter(Activity activity) {
		return new AdapterMovie(activity, true);
	}
	
	@Override
	protected void settingPRListView(PRListView listView) {
		listView.setLoadingTip("正在查询上映的影片，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到正在上映的影片\n请您下拉刷新试试吧～");
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mAdapter.isEmpty() || MovieApp.sRefreshMovieInCity) {
			// The flag is cleared before the query starts, so one setting of it causes exactly one
			// reload.
			MovieApp.sRefreshMovieInCity = false;

			// Old rows are cleared so that the loading progress replaces the stale list while the
			// query runs.
			mAdapter.clearData();
			lv.showLoadingProgress();
			loadMovies();
		}
	}
	@Override
	public void onRefreshListData() {
		loadMovies();
	}

	public void refreshShowingMovie() {
		mAdapter.clearData();
		lv.showLoadingProgress();
		loadMovies();
	}

	private void loadMovies() {
		MovieQuery.queryMovieInCity(mContext, MovieApp.getSelectedCityId(),
				new SimpleRespondListener<List<Movie>>() {

					@Override
					public void onSuccess(List<Movie> movies) {
						showMovies(movies);
					}

					@Override
					public void onFailure(int code, String message,
							HttpResult result) {
						// A failure passes null to the same handler that successful results use.
						showMovies(null);
					}

					private void showMovies(List<Movie> movies) {
						ListViewHelper.handleResult(mContext, lv, mAdapter,
								movies);
					}

				});
	}
	@Override
	public void onClickMovie(Movie movie) {
		ActivityCtrl.gotoMovieCinemas(mContext, movie);
	}
}
