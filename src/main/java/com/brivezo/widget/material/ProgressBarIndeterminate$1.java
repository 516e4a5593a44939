package com.brivezo.widget.material;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivezo.lib.special.movie.R;
import com.nineoldandroids.animation.ObjectAnimator;

class ProgressBarIndeterminate$1
  implements Runnable
{
  final ProgressBarIndeterminate progressBar;

  ProgressBarIndeterminate$1(ProgressBarIndeterminate progressBar)
  {
    this.progressBar = progressBar;
  }

  @Override
  public void run()
  {
    this.progressBar.setProgress(60);
    Animation animation = AnimationUtils.loadAnimation(this.progressBar.getContext(), R.anim.lib_cias_progress_indeterminate_animation);
    this.progressBar.progressView.startAnimation(animation);
    // Moves progressView's x to the bar's full width over 1200 ms. The shared animatorListener on
    // ProgressBarIndeterminate decides what happens when each pass ends.
    ObjectAnimator animator = ObjectAnimator.ofFloat(this.progressBar.progressView, "x", new float[] { this.progressBar.getWidth() });
    animator.setDuration(1200L);
    animator.addListener(this.progressBar.animatorListener);
    animator.start();
  }
}
