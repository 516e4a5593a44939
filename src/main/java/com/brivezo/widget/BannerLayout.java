/*
 * An auto-rotating banner: a ViewPager with a row of dots over its bottom edge. setAdapter wraps
 * the AdapterBanner in BannerPagerAdapter, rebuilds the dots and starts the timer. The timer's
 * runnable only turns the page. Every page change, automatic or by swipe, reaches onPageSelected,
 * which moves the dot and restarts the timer. That restart keeps the rotation going. Attach and
 * detach start and stop the pending turn.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivezo.adapter.AdapterBanner;
import com.brivezo.lib.special.movie.R;

/**
 * 自动轮播的广告栏：每页一张图片，底部圆点指示当前页。
 * <p/>
 * Paging starts on setAdapter and on attach, and stops on detach. A page the user swipes to
 * stays for a whole interval before the next automatic turn.
 */
public class BannerLayout extends FrameLayout {

	/** 自动翻页间隔，单位毫秒 */
	private static final long SCROLL_INTERVAL = 4000;

	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private AdapterBanner adapter;

	/**
	 * Never reposts itself; the next turn is scheduled when the page change it causes reaches
	 * onPageSelected.
	 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// With 3 pages on page 2, (2 + 1) % 3 moves the pager to page 0.
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (count > 1) {
				// The last page wraps round to the first.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
			}
		}
	};

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		dotsLayout = new LinearLayout(context);
		dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// 6 dp at density 2.0 is 6 × 2.0 + 0.5 = 12.5, truncated to 12 px.
		dotsParams.bottomMargin = dp2px(6);
		addView(dotsLayout, dotsParams);

		// Swipes and timed turns both arrive here.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
				// Restarting here times each page, swiped or turned, for a full interval.
				startAutoScroll();
			}
		});
	}

	/**
	 * 设置广告；同一adapter可重复设置，每次从第一页重新开始轮播
	 */
	public void setAdapter(AdapterBanner adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(new BannerPagerAdapter(adapter));
		// The dots are rebuilt for the new page count, and the first one is marked because the
		// pager restarts on page 0.
		createDots(adapter == null ? 0 : adapter.getCount());
		updateDots(0);
		startAutoScroll();
	}

	/**
	 * Restarts the interval from now; nothing turns with fewer than two pages.
	 */
	private void startAutoScroll() {
		// Removed first, so at most one turn is ever pending.
		removeCallbacks(scrollRunnable);
		if (adapter != null && adapter.getCount() > 1) {
			postDelayed(scrollRunnable, SCROLL_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this, a pending turn would still run after the view leaves the window.
		removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * One dot per page; a single page shows none.
	 */
	private void createDots(int count) {
		dotsLayout.removeAllViews();
		if (count < 2) {
			return;
		}
		// Each dot is 6 dp square with 3 dp margins on each side, so dots sit 6 dp apart.
		int size = dp2px(6);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dotsLayout.addView(dot, lp);
		}
	}

	private void updateDots(int position) {
		int checkedColor = ContextCompat.getColor(getContext(), R.color.lib_banner_dot_checked);
		int normalColor = ContextCompat.getColor(getContext(), R.color.lib_banner_dot_normal);
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			// Each dot gets its own drawable, so changing one dot's colour never changes
			// another's.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == position ? checkedColor : normalColor);
			dotsLayout.getChildAt(i).setBackground(circle);
		}
	}

	private int dp2px(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Pages are the AdapterBanner's views, made as the pager needs them.
	 */
	private static class BannerPagerAdapter extends PagerAdapter {

		private final AdapterBanner adapter;

		BannerPagerAdapter(AdapterBanner adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter == null ? 0 : adapter.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key is the view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// No convert view is passed, so each page is built anew, and destroyItem removes it
			// from the pager.
			View page = adapter.getView(position, null, container);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
