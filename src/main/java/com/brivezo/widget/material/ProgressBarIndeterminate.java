package com.brivezo.widget.material;

import android.content.Context;
import android.util.AttributeSet;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * An indeterminate material progress bar: a bar of 60% width sweeps across from left to right
 * again and again.
 */
public class ProgressBarIndeterminate extends ProgressBarDeterminate {
	/**
	 * Shared by every pass; ProgressBarIndeterminate$1 starts the first one after layout.
	 */
	Animator.AnimatorListener animatorListener;

	public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.animatorListener = new SweepListener();
		// Posted so getWidth() is read after layout and not in the constructor, where it is 0.
		post(new ProgressBarIndeterminate$1(this));
	}

	/**
	 * Each pass ends with the bar past the right edge; the next starts from just off the left
	 * edge, x = -width, and moves to the bar's full width in 1200 ms.
	 */
	private class SweepListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			ViewHelper.setX(ProgressBarIndeterminate.this.progressView,
					-ProgressBarIndeterminate.this.progressView.getWidth());
			ObjectAnimator animator = ObjectAnimator.ofFloat(
					ProgressBarIndeterminate.this.progressView, "x",
					new float[] { ProgressBarIndeterminate.this.getWidth() });
			animator.setDuration(1200L);
			animator.addListener(this);
			animator.start();
		}
	}
}
