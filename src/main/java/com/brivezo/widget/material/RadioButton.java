/*
 * A radio button that adds nothing to CompoundButton yet: each constructor forwards its arguments
 * to the matching superclass constructor and then calls init, which is empty. onDraw only
 * delegates.
 */
package com.brivezo.widget.material;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A material design radio button.
 */
public class RadioButton extends CompoundButton {
	public RadioButton(Context context) {
		super(context);
		init();
	}

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The four-argument superclass constructor exists only from Lollipop on; TargetApi merely
	 * silences the lint check.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RadioButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
