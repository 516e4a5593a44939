/*
 * Reuses the determinate bar as a slider fixed at 60% and moves it across the bar with a chain of
 * ObjectAnimators. FirstSweepRunnable sets the width, starts an xml animation on progressView and
 * launches the first pass. SweepListener, shared through animatorListener, starts the next pass
 * whenever one ends, so the passes repeat without a count.
 */
package com.brivezo.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivezo.lib.special.movie.R;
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
	 * Shared by every pass; FirstSweepRunnable starts the first one after layout.
	 */
	Animator.AnimatorListener animatorListener;

	public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Assigned before the post below, so the runnable always finds a listener to attach.
		this.animatorListener = new SweepListener();
		// Posted so getWidth() is read after layout and not in the constructor, where it is 0.
		post(new FirstSweepRunnable(this));
	}

	/**
	 * Each pass ends with the bar past the right edge; the next starts from just off the left
	 * edge, x = -width, and moves to the bar's full width in 1200 ms.
	 */
	private class SweepListener extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			// Placed before the animator is built, because ofFloat with a single target value
			// starts from the property's current value, here -width.
			ViewHelper.setX(ProgressBarIndeterminate.this.progressView,
					-ProgressBarIndeterminate.this.progressView.getWidth());
			ObjectAnimator animator = ObjectAnimator.ofFloat(
					ProgressBarIndeterminate.this.progressView, "x",
					new float[] { ProgressBarIndeterminate.this.getWidth() });
			animator.setDuration(1200L);
			// The same listener goes on each new animator, and this is what keeps the chain going.
			animator.addListener(this);
			animator.start();
		}
	}

	static class FirstSweepRunnable
		implements Runnable
	{
		/**
		 * Holds the bar until the posted run executes.
		 */
		final ProgressBarIndeterminate progressBar;

		FirstSweepRunnable(ProgressBarIndeterminate progressBar)
		{
			this.progressBar = progressBar;
		}

		@Override
		public void run()
		{
			// 60 in the default 0..100 range gives the slider 60% of the bar's width at the next
			// measure.
			this.progressBar.setProgress(60);
			Animation animation = AnimationUtils.loadAnimation(this.progressBar.getContext(), R.anim.lib_cias_progress_indeterminate_animation);
			// This view animation runs alongside the ObjectAnimator passes on the same view.
			this.progressBar.progressView.startAnimation(animation);
			// Moves progressView's x to the bar's full width over 1200 ms. The shared animatorListener on
			// ProgressBarIndeterminate decides what happens when each pass ends.
			ObjectAnimator animator = ObjectAnimator.ofFloat(this.progressBar.progressView, "x", new float[] { this.progressBar.getWidth() });
			// The first pass starts from wherever the slider sits, not from -width as the later
			// passes do.
			animator.setDuration(1200L);
			animator.addListener(this.progressBar.animatorListener);
			animator.start();
		}
	}
}
