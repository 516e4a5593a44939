/*
 * Compound view that inflates the title bar layout into itself and exposes its three children: a
 * back button, the title text and an optional right-hand action. ActivityBaseCommonTitle finds the
 * bar by id, sets its title and wires its back button. Screens add the action with
 * displayActionButton.
 */
package com.brivezo.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

/**
 * 标题栏：左侧返回按钮，中间标题，右侧文字按钮（默认隐藏）
 */
public class TitleLayout extends RelativeLayout {

	private TextView backButton;
	private TextView titleText;
	private TextView actionButton;

	public TitleLayout(Context context) {
		// A bar created in code takes the same path with no attributes, so it gets the default
		// background.
		this(context, null);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflated with this as parent and attachToRoot true, so the children sit directly under
		// this layout and the lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.app_title_layout, this, true);
		// 布局中未指定背景时使用标题栏的默认背景
		if (getBackground() == null) {
			setBackgroundResource(R.color.app_title_bar_bg);
		}

		backButton = (TextView) findViewById(R.id.app_title_back);
		titleText = (TextView) findViewById(R.id.app_title_text);
		actionButton = (TextView) findViewById(R.id.app_title_action);
		// Hidden at start. displayActionButton shows it together with its text and handler.
		actionButton.setVisibility(View.GONE);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void showBackButton() {
		backButton.setVisibility(View.VISIBLE);
	}

	public void hideBackButton() {
		backButton.setVisibility(View.GONE);
	}

	/**
	 * 返回按钮点击事件
	 */
	public void setBackClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/**
	 * 显示右侧的文字按钮
	 * @param text		按钮文字
	 * @param listener	点击事件
	 */
	public void displayActionButton(String text, View.OnClickListener listener) {
		actionButton.setText(text);
		actionButton.setOnClickListener(listener);
		// Calling this again replaces both the text and the listener.
		actionButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示右侧的文字按钮，点击时执行action
	 */
	public void displayActionButton(String text, final Runnable action) {
		// action must not be null. It runs only on a tap, from the click handler.
		displayActionButton(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.run();
			}
		});
	}

	public void showActionButton() {
		// Shows the button with whatever text and listener it already has. Before any
		// displayActionButton call, it has neither.
		actionButton.setVisibility(View.VISIBLE);
	}

	public void hideActionButton() {
		actionButton.setVisibility(View.GONE);
	}
}
