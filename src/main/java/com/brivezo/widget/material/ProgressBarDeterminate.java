/*
 * A RelativeLayout that shows progress as a child view whose width is the bar's width scaled by
 * (progress - min) / (max - min). setProgress clamps the value and requests a layout, and
 * onMeasure turns the stored progress into the child's width before the normal measure runs.
 */
package com.brivezo.widget.material;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivezo.lib.special.movie.R;

/**
 * A material design progress bar: a coloured progressView that fills the given share of the
 * bar's width from the left.
 */
public class ProgressBarDeterminate extends RelativeLayout {
	int max = 100;
	int min = 0;
	int progress = 0;
	View progressView;

	public ProgressBarDeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(ContextCompat.getColor(context, R.color.lib_material_progress_background));

		this.progressView = new View(context);
		this.progressView.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_material_progress));
		// The width starts at 0, so nothing is filled until the first measure.
		addView(this.progressView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The width is applied on the next measure, when the bar's own width is known. For example,
	 * progress 60 on a 500 px bar gives a 300 px progressView.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = (LayoutParams) this.progressView.getLayoutParams();
		// The multiplication comes before the division, so 33 on a 500 px bar gives 500 * 33 / 100
		// = 165 px rather than a fraction truncated to 0.
		lp.width = MeasureSpec.getSize(widthMeasureSpec) * (this.progress - this.min) / (this.max - this.min);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Values outside min..max are clamped.
	 */
	public void setProgress(int progress) {
		// Clamping to 0..100: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(this.min, Math.min(progress, this.max));
		requestLayout();
	}
}
