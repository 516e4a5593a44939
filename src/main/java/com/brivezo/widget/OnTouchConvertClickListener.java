/*
 * Turns the touch events of one view into onClick or onLongClick calls for subclasses. The down
 * position and a moved flag are kept between the events of a single gesture, and each DOWN resets
 * them.
 */
package com.brivezo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 把触摸事件转换为点击和长按：按下后在touch slop范围内抬起即为点击，按住超过长按时间后抬起即为长按。
 * <p/>
 * A move beyond the slop, or a cancel, turns the gesture into neither. The down event is
 * consumed, so the rest of the gesture comes here.
 */
public abstract class OnTouchConvertClickListener implements View.OnTouchListener {

	/**
	 * Where the gesture went down, in the view's own coordinates; each MOVE measures its distance
	 * from here.
	 */
	private float downX;
	private float downY;
	/**
	 * Set by a move past the slop or by a cancel, and cleared only on DOWN; while it is set, UP
	 * calls neither callback.
	 */
	private boolean moved;

	protected OnTouchConvertClickListener() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The slop is read from the view's context on each move, so it is scaled for that
			// view's display.
			int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				moved = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// The hold time decides between a long press and a tap.
				if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
					// The time runs from DOWN to UP and no timer fires while the finger stays
					// down, so a long press is reported only on release.
					onLongClick(v);
				} else {
					onClick(v);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			moved = true;
			return true;
		}
		// Other actions fall through as not handled, such as the pointer-down events of extra
		// fingers, whose action values carry a pointer index.
		return false;
	}

	/**
	 * 点击
	 */
	protected abstract void onClick(View v);

	/**
	 * 长按
	 */
	protected abstract void onLongClick(View v);
}
