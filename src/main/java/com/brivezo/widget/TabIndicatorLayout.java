/*
 * A horizontal strip of equal-width tabs inflated from titles. The checked tab gets the checked
 * colour, the selected state and a visible underline. A tap goes through onClick, which restyles
 * the tabs with check and then tells the listener, while callers that only keep the strip in step
 * call check directly. The tab array is the only state; no checked index is stored.
 */
package com.brivezo.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

/**
 * 标签指示器：每个标题一个标签，选中的标签文字高亮并显示下划线。
 */
public class TabIndicatorLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Empty until setTabs runs, so check does nothing before then.
	 */
	private View[] tabViews = new View[0];

	private IOnTabChangedListener listener;

	public TabIndicatorLayout(Context context) {
		this(context, null);
	}

	public TabIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 设置标签，第一个标签被选中
	 */
	public void setTabs(String[] titles) {
		removeAllViews();
		// Null titles give zero tabs, and check(0) below then returns without effect.
		tabViews = new View[titles == null ? 0 : titles.length];
		for (int i = 0; i < tabViews.length; i++) {
			View tab = View.inflate(getContext(), R.layout.lib_tab_indicator_item, null);
			((TextView) tab.findViewById(R.id.tab_text)).setText(titles[i]);
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
			tabViews[i] = tab;
			// Zero width with weight 1 splits the strip equally: three tabs on a 300 px strip are
			// 100 px each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Called directly, so the listener hears nothing about this first selection.
		check(0);
	}

	public void setIOnTabChangedListener(IOnTabChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 选中标签，不回调监听（由ViewPager翻页时调用）
	 */
	public void check(int index) {
		// An out-of-range index leaves the current styling as it is.
		if (index < 0 || index >= tabViews.length) {
			return;
		}
		int checkedColor = ContextCompat.getColor(getContext(), R.color.lib_tab_indicator_checked);
		int normalColor = ContextCompat.getColor(getContext(), R.color.lib_tab_indicator_normal);
		for (int i = 0; i < tabViews.length; i++) {
			boolean checked = i == index;
			TextView text = (TextView) tabViews[i].findViewById(R.id.tab_text);
			text.setTextColor(checked ? checkedColor : normalColor);
			text.setSelected(checked);
			// INVISIBLE keeps the underline's space, so a tab's height does not change with the
			// choice.
			tabViews[i].findViewById(R.id.tab_line).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * A click on a tab checks it and tells the listener.
	 */
	@Override
	public void onClick(View v) {
		// Tapping the tab that is already checked still calls the listener.
		int index = ((Integer) v.getTag()).intValue();
		check(index);
		if (listener != null) {
			listener.checked(index);
		}
	}

	/**
	 * 点击标签切换的监听
	 */
	public interface IOnTabChangedListener {

		/**
		 * @param index 被点击的标签位置
		 */
		void checked(int index);
	}
}
