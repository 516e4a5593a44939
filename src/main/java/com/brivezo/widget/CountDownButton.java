/*
 * A button for a verification-code countdown, with one countdown per phone number and button id.
 * countDown stores an end time in the static sEndTimes map and starts ticking. tick reports the
 * rounded-up seconds left to the listener, reposts itself every interval, and when time runs out
 * removes the entry and calls onReset. tickingPhone is the one number this button is showing.
 * Because the end times are static, checkCountDownContinued on a new screen's button can resume a
 * countdown that is still running.
 */
package com.brivezo.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码的倒计时按钮（如60秒内不能重复获取同一手机号的验证码）。
 * <p/>
 * A countdown belongs to a phone number on one screen's button (its id). Its end time is kept for
 * the whole process, so a countdown outlives the screen: checkCountDownContinued on a new button
 * picks it up again. The button stays clickable, so a code can be asked for another number; the
 * host shows the remaining seconds through {@link ICountDownListener}.
 */
public class CountDownButton extends Button {

	/**
	 * End time (SystemClock.elapsedRealtime) of each running countdown, by button id and phone.
	 */
	private static final Map<String, Long> sEndTimes = new HashMap<String, Long>();

	/** 倒计时总时长，单位秒 */
	private int totalSeconds = 60;
	/** 倒计时间隔，单位秒 */
	private int intervalSeconds = 1;

	/**
	 * Gets the seconds left on each tick and a reset at the end; with no listener, time still runs
	 * out and the map entry is still removed.
	 */
	private ICountDownListener listener;
	/** 当前正在显示倒计时的手机号 */
	private String tickingPhone;

	/**
	 * Kept as one instance, so removeCallbacks can cancel the pending tick.
	 */
	private final Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CountDownButton(Context context) {
		super(context);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param total    倒计时总秒数
	 * @param interval 每次回调的间隔秒数
	 */
	public void settingCountDown(int total, int interval) {
		this.totalSeconds = total;
		// An interval of zero or less becomes 1, so ticks are never reposted with no delay.
		this.intervalSeconds = interval > 0 ? interval : 1;
	}

	public void setICountDownListener(ICountDownListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始该手机号的倒计时（验证码发送成功后调用）
	 */
	public void countDown(String phone) {
		synchronized (sEndTimes) {
			// An existing end time for the same number is replaced, so sending again restarts the
			// full count; the 1000L keeps the product a long.
			sEndTimes.put(key(phone), SystemClock.elapsedRealtime() + totalSeconds * 1000L);
		}
		startTicking(phone);
	}

	/**
	 * 该手机号的倒计时是否仍在进行。仍在进行时，按钮继续显示它的剩余时间。
	 */
	public boolean checkCountDownContinued(String phone) {
		if (leftSeconds(phone) <= 0) {
			return false;
		}
		// leftSeconds(null) is 0, so a null phone already returned false above; a number that is
		// already ticking is not restarted, which avoids an extra report.
		if (!phone.equals(tickingPhone)) {
			startTicking(phone);
		}
		return true;
	}

	private void startTicking(String phone) {
		// Any pending tick for the previous number is cancelled before switching numbers.
		removeCallbacks(tickRunnable);
		tickingPhone = phone;
		tick();
	}

	/**
	 * Reports the seconds left and posts the next tick, or ends the countdown when none are left.
	 */
	final void tick() {
		String phone = tickingPhone;
		if (phone == null) {
			return;
		}
		long left = leftSeconds(phone);
		if (left > 0) {
			if (listener != null) {
				listener.onCountDown(left);
			}
			// The next tick comes after one interval in milliseconds: with interval 1 and 60 s,
			// about sixty reports.
			postDelayed(tickRunnable, intervalSeconds * 1000L);
		} else {
			// Removing the entry means a later check for this number returns false.
			synchronized (sEndTimes) {
				sEndTimes.remove(key(phone));
			}
			tickingPhone = null;
			if (listener != null) {
				listener.onReset();
			}
		}
	}

	/**
	 * Rounded up, so the last second shows as 1 and not 0.
	 */
	private long leftSeconds(String phone) {
		if (phone == null) {
			return 0;
		}
		Long end;
		synchronized (sEndTimes) {
			end = sEndTimes.get(key(phone));
		}
		if (end == null) {
			return 0;
		}
		long leftMillis = end - SystemClock.elapsedRealtime();
		// Rounds up: 59001 ms left gives (59001 + 999) / 1000 = 60, and 1 ms left gives 1.
		return leftMillis <= 0 ? 0 : (leftMillis + 999) / 1000;
	}

	private String key(String phone) {
		// The same phone under two button ids gives two keys, so two screens keep separate
		// countdowns.
		return getId() + ":" + phone;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The end time stays; a later checkCountDownContinued shows the countdown again.
		removeCallbacks(tickRunnable);
		// Cleared so a tick already dequeued returns at once, and so a later check for the same
		// number starts ticking again.
		tickingPhone = null;
		super.onDetachedFromWindow();
	}

	/**
	 * 倒计时回调
	 */
	public interface ICountDownListener {

		/**
		 * @param secondsLeft 剩余秒数
		 */
		void onCountDown(long secondsLeft);

		/**
		 * 倒计时结束
		 */
		void onReset();
	}
}
