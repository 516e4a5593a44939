package com.brivezo.widget.material;

import android.content.Context;
import android.util.AttributeSet;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Shows an indeterminate sweep until a second setProgress call arrives, then behaves as a
 * determinate bar.
 */
public class ProgressBarIndeterminateDeterminate extends ProgressBarDeterminate {
	ObjectAnimator animator;
	boolean firstProgress;
	boolean resetPending;
	AnimatorListenerAdapter animatorListener;

	public ProgressBarIndeterminateDeterminate(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.firstProgress = true;
		this.resetPending = true;
		this.animatorListener = new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				// Only the first end moves the bar to x = -width, just off the left edge, so the
				// next pass enters from the left.
				if (ProgressBarIndeterminateDeterminate.this.resetPending) {
					ViewHelper.setX(
							ProgressBarIndeterminateDeterminate.this.progressView,
							-ProgressBarIndeterminateDeterminate.this.progressView
									.getWidth());
					ProgressBarIndeterminateDeterminate.this.resetPending = false;
				}
				// Restarting here makes the sweep repeat after each 1200 ms pass.
				ProgressBarIndeterminateDeterminate.this.animator.start();
			}
		};
		startIndeterminate();
	}

	private void startIndeterminate() {
		post(new Runnable() {
			public void run() {
				ProgressBarIndeterminateDeterminate.this.setProgress(10);
				// The animator is built once, inside the posted runnable, so getRight() is read
				// after layout and not in the constructor, where it is still 0.
				if (ProgressBarIndeterminateDeterminate.this.animator == null) {
					ProgressBarIndeterminateDeterminate.this.animator = ObjectAnimator
							.ofFloat(
									ProgressBarIndeterminateDeterminate.this.progressView,
									"x",
									new float[] { ProgressBarIndeterminateDeterminate.this
											.getRight() });

					ProgressBarIndeterminateDeterminate.this.animator
							.setDuration(1200L);
					ProgressBarIndeterminateDeterminate.this.animator
							.addListener(ProgressBarIndeterminateDeterminate.this.animatorListener);
				}
				ProgressBarIndeterminateDeterminate.this.animator.start();
			}
		});
	}

	@Override
	public void setProgress(int newProgress) {
		// The first call comes from startIndeterminate's setProgress(10), unless the app calls
		// before it runs. It must not cancel, because animator is created only after that call.
		// A later call cancels nothing while animator is still null.
		if (this.firstProgress)
			this.firstProgress = false;
		else {
			cancelAnimation();
		}
		super.setProgress(newProgress);
	}

	/**
	 * Stops the sweep and puts the bar back at x = 0 so determinate progress draws from the left
	 * edge.
	 */
	private void cancelAnimation() {
		if (this.animator != null) {
			// Without the listener, the end that cancel reports does not restart the sweep.
			this.animator.removeListener(this.animatorListener);
			this.animator.cancel();
		}
		ViewHelper.setX(this.progressView, 0.0F);
		this.resetPending = false;
	}
}
