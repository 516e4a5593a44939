/*
 * Lists the upcoming showings of one movie at one cinema on one date, and opens seat selection for
 * the tapped showing. Movie, cinema and date come from the fragment arguments in onCreate.
 * onResume loads plans only while the adapter is empty, while pull-down refresh always reloads.
 * Each result is reduced to showings more than 15 minutes away, sorted by start time, and passed
 * to ListViewHelper with the list view and adapter.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterTicketPlan;
import com.brivezo.app.FragmentBase;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query.MovieQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment listing the plans of a movie in a cinema.
 */
public class FragmentMoviePlan extends FragmentBase
		implements
			AdapterView.OnItemClickListener,
			IOnRefreshListener{

	/**
	 * Argument keys read in onCreate; the movie and cinema must be present, because loadPlans
	 * reads their ids.
	 */
	public static final String KEY_MOVIE = "key_movie";
	public static final String KEY_CINEMA = "key_cinema";
	public static final String KEY_PLAN_DATE = "key_plan_date";

	private PRListView planListView;
	private Movie movie;
	private Cinema cinema;
	private String planDate;
	private AdapterTicketPlan planAdapter;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// A new adapter is made on every attach, so a reattached fragment starts empty and
		// onResume queries again.
		planAdapter = new AdapterTicketPlan(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		if (b != null) {
			movie = (Movie) b.getSerializable(KEY_MOVIE);
			cinema = (Cinema) b.getSerializable(KEY_CINEMA);
			planDate = b.getString(KEY_PLAN_DATE);
			// A missing or empty date falls back to today in yyyy-MM-dd form, the same form the
			// plan query receives.
			if(TextUtil.isEmpty(planDate)){
				planDate = TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_listview, container, false);
		
		setupListView(view);

		return view;
	}
	
	private void setupListView(View view) {
		planListView = (PRListView) view.findViewById(R.id.listView);
		planListView.setAdapter(planAdapter);
		planListView.setLoadingTip("正在查询影片的场次，请稍候...");
		planListView.setNoDataTip("亲，还没获取到影片上映的场次\n请您下拉刷新试试吧～");
		planListView.setOnItemClickListener(this);
		planListView.setIOnRefreshListener(this);
	}

	private void loadPlans() {
		MovieQuery.queryPlans(mContext, movie.getMovieId(), cinema.getCinemaId(),
				planDate, new SimpleRespondListener<MoviePlan>() {
					@Override
					public void onSuccess(MoviePlan moviePlan) {
						showPlans(moviePlan);
					}

					@Override
					public void onFailure(int code, String message,
							HttpResult result) {
						// A failure is shown the same way as an empty result, because showPlans
						// then passes an empty list on.
						showPlans(null);
					}

				});
	}

	private void showPlans(MoviePlan moviePlan) {
		// Starts empty so that a null result still reaches handleResult as an empty list.
		List<Plan> filteredPlans = new ArrayList<Plan>();

		if (moviePlan != null) {	//save starting later plans.
			List<Plan> plans = moviePlan.getPlanInfo();
			int size = CollectionUtil.size(plans);
			
			for (int i = 0; i < size; i++) {
				Plan plan = plans.get(i);
				// A showing is kept only if it starts more than 15 minutes from now: at 10:00 a
				// 10:16 showing stays and a 10:15 one is dropped.
				if (isPlanStartingLater(plan.getStarttimeLong())) {
					filteredPlans.add(plan);
				}
			}
			
			// Sorts the kept showings by ascending start time, and equal times compare as 0.
			CollectionUtil.sort(filteredPlans, new Comparator<Plan>() {
				@Override
				public int compare(Plan lhs, Plan rhs) {
					long dis = lhs.getStarttimeLong() - rhs.getStarttimeLong();
					if (dis < 0.01 && dis > -0.01) {//dis equals 0
						return 0;
					} else if (dis > 0) {
						return 1;
					} else {
						return -1;
					}
				}
			});
		} 
		ListViewHelper.handleResult(mContext, planListView, planAdapter, filteredPlans);
	}

	/**
	 * Returns true if the plan is the starting later.
	 */
	private boolean isPlanStartingLater(long startTime){
		// 提前15分钟播放就不能再买
		return (startTime - System.currentTimeMillis()) > (1000 * 60 * 15);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Seat selection opens only when checkLogin returns true.
		if(UserManager.checkLogin(mContext)) {
			// List positions count the header rows, so the header count is subtracted to get the
			// adapter index.
			ChooseSeatExtra extra = ExtraDataHelper
					.createChooseSeatExtra(
							planAdapter.getItem(position - planListView.getHeaderViewsCount()),
							movie, cinema);
			ActivityCtrl.gotoChooseSeat(mContext, extra);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resuming with plans already shown does not query again; after that, only pull-down
		// refresh reloads them.
		if (planAdapter.isEmpty()) {
			planListView.showLoadingProgress();
			loadPlans();
		}
	}

	@Override
	public void onRefresh() {
		loadPlans();
	}

	@Override
	public void loadMore() {

	}

}
