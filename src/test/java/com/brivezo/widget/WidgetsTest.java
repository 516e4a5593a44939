/*
 * Builds the app's custom widgets in a started Robolectric activity, mostly from attribute sets
 * made in code, and checks what each attribute or call changes: star scores, button callbacks,
 * progress widths, dialogs, a stretching list header and the empty-state layout. Helpers size
 * views by hand, so drawing and measuring need no parent. The progress bars and the pull header
 * rely on idling the main looper, and the bars also on a paused choreographer. The test ends on
 * the member card top-up screen and follows its retry link.
 */
package com.brivezo.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.AppTestBase;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.improver.prl.*;
import com.brivezo.improver.prl.internal.*;
import com.brivezo.improver.recyclerview.HorizontalRecyclerView;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.lib.special.movie.R;
import com.brivezo.model.MemberCard;
import com.brivezo.ui.ActivityMemberCardCharge;
import com.brivezo.util.Progress;
import com.brivezo.widget.material.*;
import com.brivezo.widget.adapter.EmptyAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class WidgetsTest extends AppTestBase {

	/** The widgets the layouts can use, each built from XML attributes. */
	@Test
	public void widgetsFromXmlAttributes() throws Exception {
		// A started activity gives the views a window, so everything later added to root gets real
		// measure and layout passes.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(a);
		a.setContentView(root);

		// #ff0000 parses to Color.RED, and the colour is read from the footer text only after
		// setAdapter.
		PRMListView paged = new PRMListView(a, attrs().addAttribute(R.attr.prlHeaderFooterTextColor, "#ff0000").build());
		paged.setAdapter(new EmptyAdapter(a));
		assertEquals(Color.RED, ((TextView) paged.findViewById(R.id.prl_footer_text)).getCurrentTextColor());

		GradeScoreView grade = new GradeScoreView(a, attrs().addAttribute(R.attr.score, "3")
				.addAttribute(R.attr.fullDrawable, "@drawable/item_bg").build());
		assertEquals(3, grade.getScore(), 0);
		double[] graded = new double[1];
		// A change not made by the user records -1, so a 7 also proves the touch counted as the
		// user's.
		grade.setIOnGradeChangedListener((score, fromUser) -> graded[0] = fromUser ? score : -1);
		// Laid out 200 wide, x 150 falls three quarters of the way along the stars.
		grade.layout(0, 0, 200, 40);
		grade.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0)); // 7.5 of 10, by half stars → 7
		assertEquals(7, graded[0], 0);
		int[] rects = new int[1];
		// Only drawRect(RectF, Paint) is counted; every other drawing call still reaches the 200
		// by 40 bitmap.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(RectF r, Paint p) {
				rects[0]++; // an item_bg star
			}
		};
		GradeScoreView plain = new GradeScoreView(a); // made in code, sized, then given stars by id
		sized(plain).setScoreDrawables(R.drawable.item_bg, 0, R.drawable.item_bg);
		plain.onDraw(canvas);
		// The full and empty drawables are both item_bg, so five counted rects mean five stars are
		// drawn by default.
		assertEquals(5, rects[0]);
		int[] drawn = new int[3]; // full, half and empty stars drawn
		GradeScoreView fifths = sized(new GradeScoreView(a, attrs().addAttribute(R.attr.scoreMax, "5").addAttribute(R.attr.score, "2.5").build()));
		fifths.setScoreDrawables(counted(drawn, 0), counted(drawn, 1), counted(drawn, 2));
		fifths.onDraw(canvas);
		// A score of 2.5 out of 5 gives two full stars, one half star and two empty ones.
		assertArrayEquals(new int[]{2, 1, 2}, drawn);

		DoubleButtonWeight weight = new DoubleButtonWeight(a, attrs().addAttribute(android.R.attr.text, "周一").build());
		String[] clicked = new String[1];
		weight.setOnClickButtonListener((button, text) -> clicked[0] = button + text);
		assertTrue(textOf(weight).contains("周一"));
		// Child 2 is the button the listener reports as RIGHT_BUTTON, and the view's text comes
		// with it.
		weight.getChildAt(2).performClick();
		assertEquals("RIGHT_BUTTON周一", clicked[0]);

		JustifyTextView justify = new JustifyTextView(a, attrs().addAttribute(R.attr.jtvMaxLine, "2").build());
		assertEquals(2, justify.getMaxLines());
		justify.setText("上映\n\n影片"); // the last line shown is blank
		// Nothing is asserted: onDraw must finish with a blank line as the last of the two shown.
		sized(justify).onDraw(canvas);
		assertTrue(new RadioButton(a, attrs().addAttribute(android.R.attr.checked, "true").build()).isChecked());
		assertEquals(LinearLayoutManager.HORIZONTAL,
				((LinearLayoutManager) new HorizontalRecyclerView(a, attrs().build()).getLayoutManager()).getOrientation());

		ProgressBarDeterminate bar = new ProgressBarDeterminate(a, attrs().build());
		bar.setProgress(150); // clamped to 100
		// barWidth measures at 200 wide, so a bar full at 100 fills all 200.
		assertEquals(200, barWidth(bar));
		ProgressBarIndeterminate sweep = new ProgressBarIndeterminate(a, attrs().build());
		ProgressBarIndeterminateDeterminate both = new ProgressBarIndeterminateDeterminate(a, attrs().build());
		ProgressBarIndeterminateDeterminate early = new ProgressBarIndeterminateDeterminate(a, attrs().build());
		early.setProgress(20); // before the bar's own first call
		ShadowChoreographer.setPaused(true); // frames only as the clock moves: the sweeps stay on their first pass
		root.addView(early, 200, 10);
		root.addView(sweep, 200, 10);
		root.addView(both, 200, 10);
		// Idling 20 ms runs the attach work and the first frames while the clock is still early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		ShadowChoreographer.setPaused(false);
		assertEquals(120, barWidth(sweep)); // the sweep runs at 60%
		both.setProgress(30); // a second progress ends the sweep
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // for good
		// After the sweep ends, the child sits at x 0 and spans 30% of 200, which is 60.
		assertEquals(0, both.getChildAt(0).getX(), 0);
		assertEquals(60, barWidth(both));

		boolean[] confirmed = new boolean[1];
		DialogUtil.showDialog(a, "确定吗？", "确定", (d, w) -> confirmed[0] = true, "取消", null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(textOf(dialog.getWindow().getDecorView()).contains("确定吗？\n"));
		// Clicking the positive button must both run the listener and dismiss the dialog.
		dialog.findViewById(R.id.btn_positive).performClick();
		assertTrue(confirmed[0] && !dialog.isShowing());
		Progress.showProgress(a);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// dismissProgress takes no activity, so Progress keeps the dialog it showed between the
		// two calls.
		Progress.dismissProgress();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the header image stretches with the finger and, pulled far enough, refreshes
		HeaderImagePullRefreshProxy[] proxy = new HeaderImagePullRefreshProxy[1];
		// createProxy is overridden only to keep the proxy it returns, which the test needs for
		// setHeaderView and isRefreshing.
		PRListView image = new PRListView(a) {
			@Override
			protected PullRefreshProxy createProxy(Context c, AttributeSet s, int d) {
				return proxy[0] = new HeaderImagePullRefreshProxy(c, s, d, this, this, Mode.PullFromStart);
			}
		};
		FrameLayout header = new FrameLayout(a);
		View bg = new View(a);
		header.addView(bg, ViewGroup.LayoutParams.MATCH_PARENT, 100);
		image.addHeaderView(header);
		image.setAdapter(new EmptyAdapter(a));
		root.addView(image);
		proxy[0].setHeaderView(header, bg, bg.getLayoutParams());
		shadowOf(Looper.getMainLooper()).idle();
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0)); // 100 + 300 / 2.5
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(220, bg.getHeight());
		// Releasing after that pull must leave the proxy refreshing.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
		assertTrue(proxy[0].isRefreshing());

		EmptyLayout loading = new EmptyLayout(a);
		loading.setNoDataTip("暂无数据 重试", "重试", null);
		loading.showNoDataTip();
		loading.showLoadingProgress(); // the link is gone from the tip
		// Nothing is asserted: a touch on the tip after showLoadingProgress must be handled
		// without error.
		sized(loading).findViewById(R.id.tv_tip).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

		// EmptyLayout in the top-up layout: its tip and link from the XML; the link reloads the card
		login();
		MemberCard card = new MemberCard();
		card.setCardNo("8800100001");
		ActivityMemberCardCharge charge = start(ActivityMemberCardCharge.class, new Intent().putExtra("member_card", card));
		View empty = charge.findViewById(R.id.el_layout);
		((com.brivezo.improver.view.EmptyLayout) empty).showNoDataTip();
		TextView tip = empty.findViewById(R.id.tv_tip);
		assertEquals("会员卡信息获取失败，点击重试", tip.getText().toString());
		((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
		assertEquals(View.GONE, charge.findViewById(R.id.layout_content).getVisibility());
		waitUntil(() -> empty.getVisibility() == View.GONE); // the card came, the content is back
	}

	private static org.robolectric.android.AttributeSetBuilder attrs() {
		return Robolectric.buildAttributeSet();
	}

	/**
	 * Measures exactly 200 by 40 and lays out at the origin, so onDraw and touches get a real size
	 * without a parent.
	 */
	private static <V extends View> V sized(V v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 200, 40);
		return v;
	}

	/**
	 * A ColorDrawable whose draw only counts itself in drawn[k].
	 */
	private static Drawable counted(int[] drawn, int k) {
		return new ColorDrawable() {
			@Override
			public void draw(Canvas c) {
				drawn[k]++;
			}
		};
	}

	/**
	 * Measures the bar exactly 200 by 10 and returns the measured width of child 0, which the
	 * tests treat as the filled part.
	 */
	private static int barWidth(ViewGroup bar) {
		bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		return bar.getChildAt(0).getMeasuredWidth();
	}
}
