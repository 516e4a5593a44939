/*
 * Shows one movie's schedule at one cinema on a pager of three daily pages: today and the two days
 * after. initViews works out each page's date once, into planDates, and labels the matching tab.
 * The pager's adapter builds a FragmentMoviePlan for each page from the movie, the cinema and that
 * page's date. Tapping a tab turns the pager. Turning a page, by swipe or by tap, calls
 * onPageSelected, which highlights the matching tab.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.TimeUtil;

import java.util.Calendar;

/**
 * 影片在影院的排期，今天及之后两天，每天一页
 */
public class ActivityMoviePlans extends ActivityBaseCommonTitle implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Its length sets the number of tabs, dates and pages; dayTabs must hold the same number of
	 * views.
	 */
	private static final String[] DAY_LABELS = { "今天", "明天", "后天" };

	private Movie movie;
	private Cinema cinema;

	/** 每页的排期日期 yyyy-MM-dd */
	final String[] planDates = new String[DAY_LABELS.length];

	private TextView[] dayTabs;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_plans);

		movie = (Movie) getIntent().getSerializableExtra("extra_data");
		cinema = (Cinema) getIntent().getSerializableExtra("extra_cinema");
		setTitleText(movie.getMovieName() + " - " + cinema.getCinemaName());

		initViews();
	}

	private void initViews() {
		// Kept in day order, so index i is the tab for planDates[i] and for pager page i.
		dayTabs = new TextView[] { (TextView) findViewById(R.id.tv_plan_day0),
				(TextView) findViewById(R.id.tv_plan_day1), (TextView) findViewById(R.id.tv_plan_day2) };

		Calendar day = Calendar.getInstance();
		for (int i = 0; i < dayTabs.length; i++) {
			// The same instant yields the page's query date and the tab's label, so they always
			// name the same day.
			planDates[i] = TimeUtil.formatTime(day.getTimeInMillis(), "yyyy-MM-dd");
			dayTabs[i].setText(DAY_LABELS[i] + " " + TimeUtil.formatTime(day.getTimeInMillis(), "M月d日"));
			dayTabs[i].setOnClickListener(this);
			// Adding a day of the month carries into the next month, so a page after the 31st
			// shows the 1st.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}

		viewPager = (ViewPager) findViewById(R.id.vpager_plans);
		viewPager.addOnPageChangeListener(this);
		// Pages are built on demand from planDates, which is already filled above, so each page
		// gets its date when the pager asks for it.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putSerializable(FragmentMoviePlan.KEY_MOVIE, movie);
				args.putSerializable(FragmentMoviePlan.KEY_CINEMA, cinema);
				args.putString(FragmentMoviePlan.KEY_PLAN_DATE, planDates[position]);

				FragmentMoviePlan fragment = new FragmentMoviePlan();
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return planDates.length;
			}
		});
		// The pager does not report its first page through onPageSelected, so the first tab is
		// highlighted here.
		selectTab(0);
	}

	/** 选中的日期高亮 */
	private void selectTab(int index) {
		for (int i = 0; i < dayTabs.length; i++) {
			dayTabs[i].setSelected(i == index);
			// Marks the tab selected as well as recolouring it.
			dayTabs[i].setTextColor(getColor(i == index ? R.color.screens_tab_selected : R.color.screens_tab_normal));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < dayTabs.length; i++) {
			if (v == dayTabs[i]) {
				// Only the pager is turned here; onPageSelected then moves the highlight.
				viewPager.setCurrentItem(i, true);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
