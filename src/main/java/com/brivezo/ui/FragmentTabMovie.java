/*
 * Hosts the movie tab: a title bar showing the selected city above a tab indicator and a two-page
 * ViewPager holding the now-showing and coming-soon lists. Tab taps and page swipes drive each
 * other, because checked() moves the pager and onPageSelected() checks the matching tab. The pager
 * adapter stores the two child page fragments in this fragment's fields, so
 * refreshShowingMovieIfNecessary() can reach the now-showing page. The city label is refreshed on
 * every resume, so a city picked in the city chooser shows once the user returns.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.app.FragmentBase;
import com.brivezo.app.MovieApp;
import com.brivezo.widget.TabIndicatorLayout;
import com.brivezo.widget.TabIndicatorLayout.IOnTabChangedListener;

public class FragmentTabMovie extends FragmentBase implements OnPageChangeListener,
		OnClickListener, IOnTabChangedListener {
	/**
	 * The title count also sets the adapter's page count, so the order here must match the
	 * position checks in getItem() and instantiateItem(): 0 is now showing, 1 is coming soon.
	 */
	private static final String[] tabTitles = {"正在上映", "即将上映"};

	private LinearLayout cityLayout;
	private TextView cityText;
	private TabIndicatorLayout tabIndicator;
	private ViewPager viewPager;

	private MovieFragmentAdapter pagerAdapter;

	/** 正在上映Fragment */
	FragmentShowingMovie showingFragment;
	/** 即将上映Fragment */
	FragmentComingMovie comingFragment;

	/**
	 * Static, so it holds only the explicit outer reference below; it writes the outer page fields
	 * so they stay reachable from the host.
	 */
	private static class MovieFragmentAdapter extends FragmentStatePagerAdapter {
		final FragmentTabMovie fragmentTab;

		public MovieFragmentAdapter(FragmentTabMovie tabFragment, FragmentManager fm) {
			super(fm);

			this.fragmentTab = tabFragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position other than 0 or 1; with two titles the pager never asks
			// for another.
			Fragment fragment = null;
			if (position == 0) {
				if (fragmentTab.showingFragment == null) {
					fragmentTab.showingFragment = new FragmentShowingMovie();
				}
				fragment = fragmentTab.showingFragment;
			} else if (position == 1) {
				if (fragmentTab.comingFragment == null) {
					fragmentTab.comingFragment = new FragmentComingMovie();
				}
				fragment = fragmentTab.comingFragment;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After state restore, FragmentStatePagerAdapter can hand back a fragment recreated by
			// the fragment manager without calling getItem(), which would leave the outer fields
			// null; this captures that instance instead.
			Object obj = super.instantiateItem(container, position);
			if (position == 0) {
				if (fragmentTab.showingFragment == null && obj != null
						&& obj instanceof FragmentShowingMovie) {
					fragmentTab.showingFragment = (FragmentShowingMovie) obj;
				}
			} else if (position == 1) {
				if (fragmentTab.comingFragment == null && obj != null
						&& obj instanceof FragmentComingMovie) {
					fragmentTab.comingFragment = (FragmentComingMovie) obj;
				}
			}
			return obj;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_movie, container, false);
		initViews(rootView);

		return rootView;
	}

	private void initViews(View rootView) {
		cityLayout = (LinearLayout) rootView.findViewById(R.id.lay_title_city);
		cityLayout.setOnClickListener(this);
		cityText = (TextView) rootView.findViewById(R.id.tv_choose_city);

		tabIndicator = (TabIndicatorLayout) rootView.findViewById(R.id.layTabIndicator);
		tabIndicator.setTabs(tabTitles);
		tabIndicator.setIOnTabChangedListener(this);

		// The child fragment manager keeps the page fragments nested in this fragment's lifecycle.
		pagerAdapter = new MovieFragmentAdapter(this, getChildFragmentManager());
		viewPager = (ViewPager) rootView.findViewById(R.id.vpager_movie);
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the label changes after returning from the city chooser.
		updateCityText();
	}

	private void updateCityText() {
		if (!MovieApp.isSelectedCity()) {
			cityText.setText("未选择城市");
		} else {
			cityText.setText(MovieApp.getSelectedCityName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_title_city:
			ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
			break;
		}
	}

	@Override
	public void checked(int index) {
		// Tab index maps directly to page index, because both come from the same title array.
		viewPager.setCurrentItem(index, true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator in step when the user swipes instead of tapping a tab.
		tabIndicator.check(position);
	}

	/**
	 * 切换到第0页（正在上映）
	 */
	public void showShowingPage() {
		viewPager.setCurrentItem(0, true);
	}

	/**
	 * 切换到第1页（即将上映）
	 */
	public void showComingPage() {
		viewPager.setCurrentItem(1, true);
	}

	/**
	 * 当前为正在上映页时，刷新正在上映数据
	 */
	protected void refreshShowingMovieIfNecessary() {
		// The field is null until the pager has created page 0, so the refresh is skipped then,
		// and also when page 1 is showing.
		if (viewPager.getCurrentItem() == 0 && showingFragment != null) {
			showingFragment.refreshShowingMovie();
		}
	}
}
