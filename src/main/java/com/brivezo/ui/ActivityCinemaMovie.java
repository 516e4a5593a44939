/*
 * Lists the films showing at one cinema and opens a film's schedule when it is tapped. onCreate
 * reads the Cinema from the intent and sets up the adapter. initViews attaches the adapter and
 * this refresh listener to the pull-to-refresh list. onResume starts the first query only while
 * the list is empty. Both the first load and a pull-down refresh go through loadMovies, whose
 * result is handed to ListViewHelper. The cinema field is shared by the query and the click
 * handler.
 */
package com.brivezo.ui;

import android.os.Bundle;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query.MovieQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.util.List;

/**
 * 影院正在上映的影片
 */
public class ActivityCinemaMovie extends ActivityBaseCommonTitle implements AdapterMovie.IAdapterMovieListener,
		IOnRefreshListener {

	PRListView listView;
	AdapterMovie adapter;

	private Cinema cinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_movie);

		// Kept in a field because loadMovies needs its id and onClickMovie passes it on.
		cinema = (Cinema) getIntent().getSerializableExtra("extra_data");
		setTitleText(cinema.getCinemaName());

		adapter = new AdapterMovie(this, true);
		adapter.setIAdapterMovieListener(this);

		initViews();
	}

	private void initViews() {
		listView = (PRListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询影院上映的影片，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到影院上映的影片\n下拉刷新试试吧～");
		listView.setIOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while the list is empty, so coming back from a schedule screen keeps the list
		// already shown without querying again.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			loadMovies();
		}
	}

	private void loadMovies() {
		// A success and a failure both end in ListViewHelper.handleResult; a failure passes null
		// in place of a list.
		MovieQuery.queryMoviesInCinema(mContext, cinema.getCinemaId(), new SimpleRespondListener<List<Movie>>() {

			@Override
			public void onSuccess(List<Movie> movies) {
				ListViewHelper.handleResult(mContext, listView, adapter, movies);
			}

			@Override
			public void onFailure(int errCode, String errMsg, HttpResult result) {
				ListViewHelper.handleResult(mContext, listView, adapter, null);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadMovies();
	}

	/**
	 * Left empty, so the list never asks for a further page.
	 */
	@Override
	public void loadMore() {
	}

	@Override
	public void onClickMovie(Movie movie) {
		// The movie and this screen's cinema together pick the schedule to open.
		ActivityCtrl.gotoPlans(mContext, movie, cinema);
	}
}
