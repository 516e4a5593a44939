/*
 * Drives PRMListView through Robolectric to check its pull-to-refresh and paging rules: a drag
 * sent straight to onTouchEvent fires the refresh listener, ListViewHelper.handlePagedResult feeds
 * each page back and moves the page number on, and a scroll that settles at the end asks for the
 * next page. A scroll stop is simulated by calling the list's own scroll listener, read by
 * reflection, after the main looper has been idled so pending layout has run.
 */
package com.brivezo.improver.prl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivezo.widget.adapter.AdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

	/** Rule: a pull past the header refreshes until complete (→ done); a stop at the end loads the next page. */
	@Test
	public void refreshThenNextPages() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PRMListView list = new PRMListView(a);
		AdapterBase<String> adapter = new AdapterBase<String>(a) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = new TextView(mContext);
				v.setText(getItem(position));
				return v;
			}
		};
		list.setAdapter(adapter);
		a.setContentView(list);
		// Index 0 counts onRefresh calls and index 1 counts loadMore calls; an array lets the
		// anonymous listener change them.
		int[] calls = new int[2];
		list.setIOnRefreshListener(new IOnRefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void loadMore() {
				calls[1]++;
			}
		});
		// DOWN at y 0, then two MOVEs and UP at y 1000: a 1000-pixel downward drag, which the test
		// expects to count as a pull past the header.
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
		}
		assertEquals(1, calls[0]);
		assertTrue(list.mProxy.isRefreshing());
		// A full page of 10 rows with page size 10 ends the refresh and moves the page number to
		// 2, so another page may still follow.
		ListViewHelper.handlePagedResult(a, list, adapter, page(10), list.getPageNo(), 10);
		// Runs 600 ms of main-looper time so work posted within that span has run before the
		// refreshing state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(list.mProxy.isRefreshing());
		assertEquals(2, list.getPageNo());

		scrollStops(list);
		assertEquals(1, calls[1]);
		ListViewHelper.handlePagedResult(a, list, adapter, null, list.getPageNo(), 10); // page 2 failed: kept, retried
		// The failed page added nothing, so the count stays at the first page's 10, and the page
		// number is not advanced, so the next stop asks for page 2 again.
		assertEquals(10, adapter.getCount());
		scrollStops(list);
		assertEquals(2, calls[1]);
		// Three rows is fewer than the page size of 10, so the adapter grows to 10 + 3 = 13, the
		// page number becomes 3, and no further page is requested.
		ListViewHelper.handlePagedResult(a, list, adapter, page(3), list.getPageNo(), 10);
		assertEquals(13, adapter.getCount());
		assertEquals(3, list.getPageNo());
		scrollStops(list); // a short page was the last
		assertEquals(2, calls[1]);
		assertFalse(list.mProxy.isLoadingMore());
	}

	/** A list that loads more by itself takes no footer pull: an upward drag at its bottom starts none. */
	@Test
	public void autoLoadMoreListTakesNoFooterPull() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		int[] pulls = new int[1];
		// Counts entries into a pull mode instead of running the list's own onPullToRefresh.
		PRMListView list = new PRMListView(a) {
			@Override
			public void onPullToRefresh(PullMode mode) {
				pulls[0]++;
			}
		};
		list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, page(60)));
		a.setContentView(list);
		// With hasMore set and the last of 60 rows selected, the list sits at its bottom.
		list.setHasMore(true);
		list.setSelection(59);
		shadowOf(Looper.getMainLooper()).idle();
		// From y 400 to y 0: a 400-pixel upward drag at the bottom, the gesture a footer pull
		// would start from.
		int[][] touches = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 0}};
		for (int[] t : touches) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, t[0], 10, t[1], 0));
		}
		assertEquals(0, pulls[0]);
	}

	private static List<String> page(int size) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < size; i++) rows.add("row" + i);
		return rows;
	}

	/**
	 * Idles first so layout and posted scroll work settle, then reports SCROLL_STATE_IDLE to the
	 * listener stored in the list's mOnScrollListener field, as if a fling had just stopped.
	 */
	private static void scrollStops(PRMListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
