/*
 * Lists upcoming movies for the selected city in a pull-to-refresh list, loading on resume only
 * while the adapter is empty and again on each pull. Cached results are shown only when the
 * network is unavailable. Fresh results, and failures while online as null, go through
 * ListViewHelper.handleResult, and a tapped movie opens its detail page.
 */
package com.brivezo.ui;

import android.app.Activity;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 即将上映
 */
public class FragmentComingMovie extends FragmentMovieBase {

	@Override
	protected AdapterMovie initMovieAdapter(Activity activity) {
		return new AdapterMovie(activity, false);
	}

	@Override
	protected void settingPRListView(PRListView lv) {
		lv.setLoadingTip("正在查询即将上映的影片，请稍候...");
		lv.setNoDataTip("亲，目前还没获取的即将上映的影片列表\n请您下拉刷新试试吧～");
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mAdapter.isEmpty()) {
			lv.showLoadingProgress();

			loadMovies();
		}
	}

	@Override
	public void onRefreshListData() {
		loadMovies();
	}

	private void loadMovies() {
		Query.MovieQuery.queryComming(mContext, MovieApp.getSelectedCityId(),
				new SimpleRespondListener<List<Movie>>() {
					@Override
					public void onFetchCache(List<Movie> res) {
						// Without a network the cached list is shown; with a network it is skipped
						// and the fresh result from onSuccess is awaited.
						if (!NetworkManager.isNetworkAvailable(mContext)) {
							showResult(res);
						}
					}

					@Override
					public void onSuccess(List<Movie> res) {
						showResult(res);
					}

					@Override
					public void onFailure(int status, String msg, HttpResult res) {
						// With the network up, a failure passes null to handleResult; offline it
						// only shows a server-error toast, leaving any cached list in place.
						if (NetworkManager.isNetworkAvailable(mContext)) {
							showResult(null);
						} else {
							toastShort(R.string.toast_wrong_server);
						}
					}

					private void showResult(final List<Movie> movies) {
						ListViewHelper.handleResult(mContext, lv, mAdapter, movies);
					}
				});
	}

	@Override
	public void onClickMovie(Movie m) {
		ActivityCtrl.gotoMovieDetail(mContext, m);
	}
}
