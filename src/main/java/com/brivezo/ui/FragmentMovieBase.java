/*
 * Builds a pull-to-refresh movie list whose first header is a banner strip filled from the
 * activity query. This base class creates the list, the header and the refresh wiring. Subclasses
 * supply the movie adapter through initMovieAdapter, adjust the list in settingPRListView and
 * reload rows in onRefreshListData. The banner adapter is cached in a field: onResume reuses it
 * when it holds items and otherwise queries again, and a pull-down refresh reloads both the
 * banners and the list data.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.adapter.AdapterBanner;
import com.brivezo.adapter.AdapterBanner.IOnClickBannerListener;
import com.brivezo.adapter.AdapterMovie;
import com.brivezo.adapter.AdapterMovie.IAdapterMovieListener;
import com.brivezo.app.FragmentBase;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.tangge.model.Privilege;
import com.brivezo.tangge.query.TangGeQuery;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.BannerLayout;

import java.util.List;

/**
 * Base movie-list fragment with a shared banner header.
 * Subclasses supply only the adapter and PRListView configuration.
 */
public abstract class FragmentMovieBase extends FragmentBase
		implements
			IOnClickBannerListener,
			IAdapterMovieListener, IOnRefreshListener {

	/**
	 * Created once in onAttach and kept when the same instance is attached again, so rows loaded
	 * earlier survive a recreated view.
	 */
	protected AdapterMovie mAdapter;
	protected PRListView lv;
	/**
	 * Null until a banner query returns a non-empty list; once set, onResume and
	 * createBannerHeader reuse it instead of querying again.
	 */
	AdapterBanner adapterBanner;
	/**
	 * Layout displaying the banners.
	 */
	BannerLayout bannerLayout;

	public FragmentMovieBase() {
		// The banner id is appended to this prefix in onClickBanner to build the page address.
		activityUrl = "http://movie.example/movie/activie.jsp?activity_id=";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The null check stops an adapter that already holds data from being replaced when the
		// fragment is attached again.
		if(mAdapter == null) {
			mAdapter = initMovieAdapter(activity);
			mAdapter.setIAdapterMovieListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_listview, container, false);

		setupListView(view);

		return view;
	}

	private void setupListView(View v) {
		lv = (PRListView) v.findViewById(R.id.listView);
		lv.addHeaderView(createBannerHeader());
		lv.setAdapter(mAdapter);
		// Subclasses such as FragmentShowingMovie replace this default tip, because
		// settingPRListView runs after it.
		lv.setLoadingTip("正在查询影片，请稍候...");
		lv.setIOnRefreshListener(this);
		// Let subclass set itself.
		settingPRListView(lv);
	}
	/**
	 * Inflates the banner header.
	 */
	private View createBannerHeader() {
		View header = ViewUtil.inflate(mContext, R.layout.header_banner);
		bannerLayout = (BannerLayout) header.findViewById(R.id.autoscroll_viewpager);
		// Hidden until banners are known to exist; onResume or the banner query callback makes it
		// visible.
		bannerLayout.setVisibility(View.GONE);

		// Compute the banner height based on a ratio 215/1080
		int bannerHeight = getScreenWidth() * 215 / 1080;
		// The height scales with screen width: 1080 px wide gives 215 px, and 720 px wide gives
		// 154800 / 1080 = 143 px after integer division.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
		bannerLayout.setLayoutParams(lp);
		// When the view is rebuilt with banners already cached, the adapter is reattached here,
		// but the banner stays GONE until onResume runs.
		if(adapterBanner != null && !adapterBanner.isEmpty())
		{
			bannerLayout.setAdapter(adapterBanner);
		}

		return header;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cached banners are shown at once; otherwise, including after an earlier empty result,
		// the query runs again on every resume.
		if(adapterBanner != null && !adapterBanner.isEmpty()) {
			bannerLayout.setVisibility(View.VISIBLE);
			bannerLayout.setAdapter(adapterBanner);
		} else {
			loadBanners();
		}
	}
	/**
	 * Loads and shows banners.
	 */
	private void loadBanners() {
		// The callback writes to bannerLayout, so this must run only after onCreateView has built
		// the header. Only onSuccess is overridden, so a failed query leaves the banner as it was.
		TangGeQuery.searchActivity(mContext, new SimpleRespondListener<List<Privilege>>(){
			@Override
			public void onSuccess(List<Privilege> privileges) {
				if(CollectionUtil.isEmpty(privileges))
				{
					bannerLayout.setVisibility(View.GONE);
				}else {
					bannerLayout.setVisibility(View.VISIBLE);
					// Each non-empty result replaces the cached adapter, and that new adapter is
					// the one onResume reuses later.
					adapterBanner = new AdapterBanner(mContext, privileges);
					adapterBanner.setIOnClickBannerListener(FragmentMovieBase.this);
					bannerLayout.setAdapter(adapterBanner);
				}
				
			}
		});
	}

	/**
	 * Called once pull-down refresh is triggered.
	 */
	@Override
	public void onRefresh() {
		loadBanners();
		onRefreshListData();
	}

	@Override
	public void loadMore() {

	}

	/**
	 * Perform UI changes for the provided ListView.
	 * 
	 * @param listView
	 *            the ListView in this fragment view
	 */
	protected abstract void settingPRListView(PRListView listView);
	/**
	 * Override to implement the adapter.
	 */
	protected abstract AdapterMovie initMovieAdapter(Activity activity);
	/**
	 * Called from {@link #onRefresh()} so that subclasses reload their list
	 * data.
	 */
	protected abstract void onRefreshListData();
	/************************************
	 * Action callback
	 ***********************************/
	private final String activityUrl;
	@Override
	public void onClickBanner(Privilege privilege) {
		Log.d(TAG, "onClickBanner: ---->" + activityUrl + privilege.getId());
		// The privilege title becomes the web page title, and the link is the constructor's prefix
		// followed by the privilege id.
		ActivityCtrl.gotoWebView(mContext, privilege.getTitle(), activityUrl + privilege.getId());
	}

}
