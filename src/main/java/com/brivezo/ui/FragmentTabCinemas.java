/*
 * Shows the cinemas of the selected city in a pull-to-refresh list with a change-city footer. Each
 * cinema's distance from the device is filled in when a location is available. An optional movie
 * argument changes what a tap does: without it a tap opens the cinema details, and with it a tap
 * opens that movie's plans at the cinema. The host activity may implement IFragmentCinemaListener
 * to handle the back button and to take over cinema taps. Data reloads on every pull-down refresh,
 * and on resume when the list is empty or the app-wide refresh flag for this mode is set.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.adapter.AdapterCinema;
import com.brivezo.adapter.AdapterCinema.IAdapterCinemaListener;
import com.brivezo.app.FragmentBase;
import com.brivezo.app.MovieApp;
import com.brivezo.app.TitleLayout;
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

import java.util.List;

/**
 * Fragment of cinema list.
 * 
 */
public class FragmentTabCinemas extends FragmentBase 
		implements
			IAdapterCinemaListener,
			IOnRefreshListener {

	public static final String KEY_MOVIE = "key_movie";
	/**
	 * Both arguments are optional; a missing back-button flag leaves it false, so the button is
	 * hidden.
	 */
	public static final String KEY_SHOW_BACK_BUTTON = "key_show_back_button";

	private PRListView listView;
	private AdapterCinema adapter;
	protected TitleLayout layTitleBar;
	
	private View footerView;
	
	private Movie movie;
	private boolean showBackButton;

	/*****************************
	 * Call back
	 ****************************/
	IFragmentCinemaListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Set only when the host activity implements the interface; otherwise it stays null, and
		// back clicks and tap interception are skipped.
		if (activity instanceof IFragmentCinemaListener)
			listener = (IFragmentCinemaListener)activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey(KEY_MOVIE))
				movie = (Movie)bundle.getSerializable(KEY_MOVIE);
			if (bundle.containsKey(KEY_SHOW_BACK_BUTTON))
				showBackButton = bundle.getBoolean(KEY_SHOW_BACK_BUTTON);
		}

		// The adapter reports cinema taps to this fragment through onClickCinema.
		adapter = new AdapterCinema(mContext);
		adapter.setIAdapterCinemaListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_tab_cinemas, container, false);
		initView(view);
		
		return view;
	}
	protected void initView(View v) {
		layTitleBar = (TitleLayout) v.findViewById(R.id.layTitleBar);
		if (showBackButton)
			layTitleBar.showBackButton();
		else
			layTitleBar.hideBackButton();
		layTitleBar.setTitle("影城");

		layTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBackClicked();
				}
			}
		});

		// Setup ListView.
		listView = (PRListView) v.findViewById(R.id.listView);
		// The footer holds the change-city entry and is hidden while loading and whenever the list
		// is empty.
		listView.addFooterView(createFooterView());
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询影院列表，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到影院列表\n"
				+ "下拉刷新试试吧～");
		listView.setIOnRefreshListener(this);
	}

	private View createFooterView() {
		View footer = View.inflate(mContext, R.layout.lv_footer_choosecity, null);
		
		footerView = footer.findViewById(R.id.layChangeCity);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
			}
		});
		return footer;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The order matters: when the adapter is empty, needRefreshData is not called, so its flag
		// stays set and triggers one more reload on a later resume.
		if (adapter.isEmpty() || needRefreshData()) {
			listView.showLoadingProgress();
			footerView.setVisibility(View.GONE);
			loadCinemas();
		}
	}

	/**
	 * Reads and clears the flag for this fragment's mode: sRefreshCinemaInCity for the plain
	 * cinema list, or sRefreshCinemaForMovie when a movie was passed. Because it clears the flag,
	 * it returns true once for each time the flag is set.
	 */
	protected boolean needRefreshData() {
		if (movie == null && MovieApp.sRefreshCinemaInCity) {
			MovieApp.sRefreshCinemaInCity = false;
			return true;
		} else if (movie != null && MovieApp.sRefreshCinemaForMovie) {
			MovieApp.sRefreshCinemaForMovie = false;
			return true;
		}
		return false;
	}

	private void loadCinemas() {
		CinemaQuery.queryCinemas(mContext, MovieApp.getSelectedCityId(),
				new SimpleRespondListener<List<Cinema>>() {
					@Override
					public void onSuccess(List<Cinema> cinemas) {
						// Distances are computed only when a device location is known; otherwise
						// the cinemas are shown without their distance being set here.
						GeoPoint myPosition = MapLocationManager
								.getLocationPoint(mContext);
						if (myPosition != null) {
							int size = CollectionUtil.size(cinemas);
							for (int i = 0; i < size; i++) {
								Cinema c = cinemas.get(i);
								c.setDistanceMetres(LocationUtils
										.getDistanceMeter(myPosition, c.getCinemaGeoPointGcj()));
							}
						}

						showCinemas(cinemas);
					}

					@Override
					public void onFailure(int code, String message,
							HttpResult result) {
						showCinemas(null);
					}
				});
	}

	/**
	 * Footer visibility is decided after handleResult has filled the adapter, so the change-city
	 * entry appears only when at least one cinema is listed.
	 */
	final void showCinemas(List<Cinema> cinemas) {
		ListViewHelper.handleResult(mContext, listView, adapter, cinemas);

		// Show the "change city" label
		if (adapter.isEmpty()) {
			footerView.setVisibility(View.GONE);
		}else {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		loadCinemas();
	}
	@Override
	public void loadMore() {

	}

	/**
	 * Works only after onCreateView, because layTitleBar is assigned there.
	 */
	public void setTitle(String text) {
		layTitleBar.setTitle(text);
	}

	
	@Override
	public void onClickCinema(Cinema cinema) {
		// Handle by caller.
		if (listener != null && listener.onInterceptClickCinema(cinema)) {
			return;
		}

		if (movie == null) {
			ActivityCtrl.gotoCinemaDetail(mContext, cinema);
		} else {
			ActivityCtrl.gotoPlans(mContext, movie, cinema);
		}
	}

	public interface IFragmentCinemaListener {
		public void onBackClicked();

		/**
		 * When a cinema is clicked. If the caller intercepts handling it, just return
		 * true.
		 */
		public boolean onInterceptClickCinema(Cinema cinema);
	}
}
