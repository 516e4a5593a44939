/*
 * A placeholder view that inflates a progress bar and a tip text and switches between a loading
 * state and a no-data state. The constructor reads styled attributes once for the tip texts,
 * colours and link styling. The setters only store values; they show on the next
 * showLoadingProgress or showNoDataTip call. In the no-data state, the part of the tip that
 * matches the link text becomes a clickable span, and a custom movement method gives it a pressed
 * background. OnLinkClick adapts a no-argument callback to the click listener.
 */
package com.brivezo.improver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

/**
 * 无数据时显示的View.
 */
public class EmptyLayout extends LinearLayout {

    /**
     * Package-visible so LinkClickableSpan reads it at draw time. It defaults to textColor when
     * the attribute is absent.
     */
    int linkTextColor;
    boolean linkUnderline;
    private ProgressBar progressBar;
    private TextView tipView;
    private CharSequence noDataTip;
    private CharSequence loadingTip;
    private CharSequence linkText;
    private int textColor;
    private int linkBackgroundPressed;
    private View.OnClickListener linkClickListener;
    /**
     * Size multiplier for the link part relative to the rest of the tip, default 1. For example,
     * 1.5 draws the link half again as large.
     */
    private float linkTextProportion;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // R.attr.emptyLayoutStyle lets a theme supply defaults, and attributes set on the view in
        // XML override them. The array has to be recycled once every value is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, R.attr.emptyLayoutStyle, 0);

        noDataTip = ta.getText(R.styleable.EmptyLayout_emptyNoDataText);
        loadingTip = ta.getText(R.styleable.EmptyLayout_emptyLoadingText);
        linkText = ta.getText(R.styleable.EmptyLayout_emptyLinkText);
        textColor = ta.getColor(R.styleable.EmptyLayout_emptyTextColor, Color.WHITE);
        linkBackgroundPressed = ta.getColor(R.styleable.EmptyLayout_emptyLinkTextBackgroundPressed, Color.TRANSPARENT);
        // Read after textColor so the link falls back to the tip colour when no link colour is
        // given.
        linkTextColor = ta.getColor(R.styleable.EmptyLayout_emptyLinkTextColor, textColor);
        linkUnderline = ta.getBoolean(R.styleable.EmptyLayout_emptyLinkUnderline, true);
        linkTextProportion = ta.getFloat(R.styleable.EmptyLayout_emptyLinkTextProportion, 1);

        ta.recycle();
        initViews();
    }

    private void initViews() {
        // Inflated into this layout itself, so the two child views exist only after this call. The
        // constructor calls it last, after textColor has been read.
        LayoutInflater.from(getContext()).inflate(R.layout.lib_prl_empty_layout, this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tipView = (TextView) findViewById(R.id.tv_tip);
        // Only the colour is applied here; the show methods set the text.
        tipView.setTextColor(textColor);
    }

    /**
     * Leaves linkText and the listener in place, so a new tip that still contains the old link
     * text keeps its clickable part.
     */
    public void setNoDataTip(CharSequence noDataTip) {
        this.noDataTip = noDataTip;
    }

    /**
     * Stores all three values for the next showNoDataTip call; nothing on screen changes until
     * then.
     */
    public void setNoDataTip(CharSequence noDataTip, CharSequence linkText, View.OnClickListener linkClickListener) {
        this.noDataTip = noDataTip;
        this.linkText = linkText;
        this.linkClickListener = linkClickListener;
    }

    public void setLinkClickListener(View.OnClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public void setLoadingTip(CharSequence loadingTip) {
        this.loadingTip = loadingTip;
    }

    /**
     * Makes this view visible if needed and shows the spinner with loadingTip. A null or empty
     * loadingTip falls back to the default loading string resource.
     */
    public void showLoadingProgress() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(loadingTip)) {
            tipView.setText(loadingTip);
        } else {
            tipView.setText(R.string.msg_loading_default);
        }
    }

    /**
     * Hides the spinner and picks one of three texts: a fixed fallback message when noDataTip is
     * empty; noDataTip as plain text when there is no link text or the tip doesn't contain it;
     * otherwise a spannable with the link part made clickable.
     */
    public void showNoDataTip() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(noDataTip)) {
            if (TextUtils.isEmpty(linkText)
                    || !noDataTip.toString().contains(linkText.toString())) {
                tipView.setText(noDataTip);
            } else {
                SpannableString spannable = new SpannableString(noDataTip);

                // Only the first occurrence is linked. For a 10-character tip that ends with a
                // 4-character link text, start is 6 and end is 10.
                int start = noDataTip.toString().indexOf(linkText.toString());
                int end = start + linkText.length();
                // A new span is made on each call, and the movement method set below is bound to
                // this exact instance.
                LinkClickableSpan linkClickableSpan = new LinkClickableSpan(linkBackgroundPressed
                        , linkClickListener);
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
                // edge.
                spannable.setSpan(linkClickableSpan, start, end
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Set Text Proportion
                spannable.setSpan(new RelativeSizeSpan(linkTextProportion), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // LinkMovementMethod routes taps on the text to ClickableSpan.onClick; without a
                // movement method the link would not respond.
                tipView.setMovementMethod(new ChangeBackgroundMovementMethod(linkClickableSpan));
                tipView.setText(spannable);

            }
        } else {
            // Unlike the loading state, which falls back to a string resource, this fallback is a
            // literal.
            tipView.setText("还未获取到数据，请稍后重试");
        }
    }

    /**
     * Non-static so updateDrawState can read the enclosing view's linkTextColor and linkUnderline
     * each time the span is drawn.
     */
    private class LinkClickableSpan extends ClickableSpan {

        private boolean pressed;
        private int pressedColor;
        private OnClickListener onClickListener;

        LinkClickableSpan(int pressedColor, OnClickListener onClickListener) {
            this.pressedColor = pressedColor;
            this.onClickListener = onClickListener;
        }

        boolean isPressed() {
            return pressed;
        }

        void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            // While the span is pressed, the background is filled with pressedColor; otherwise the
            // paint's background is left as it is.
            if (pressed) {
                textPaint.bgColor = pressedColor;
                textPaint.setColor(linkTextColor);
            } else {
                textPaint.setColor(linkTextColor);
            }
            textPaint.setUnderlineText(linkUnderline);
        }

        @Override
        public void onClick(@NonNull View view) {
            // With a null listener, a tap on the link does nothing.
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }

    /**
     * Tracks a single span, setting its pressed state on down and clearing it on up or cancel. Once
     * the tip no longer holds the span (loading, or a tip without the link), it is left alone.
     */
    private class ChangeBackgroundMovementMethod extends LinkMovementMethod {
        private LinkClickableSpan spanInPressed;

        ChangeBackgroundMovementMethod(LinkClickableSpan spanInPressed) {
            this.spanInPressed = spanInPressed;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // getSpanStart gives -1 when the span is not attached to this buffer, and the event
            // then goes only to the base method.
            if (buffer.getSpanStart(spanInPressed) < 0) {
                return super.onTouchEvent(widget, buffer, event);
            }
            if (action == MotionEvent.ACTION_DOWN) {
                spanInPressed.setPressed(true);
                // Setting the same span again at its own bounds makes the text view redraw it, so
                // updateDrawState sees the new pressed flag.
                buffer.setSpan(spanInPressed, buffer.getSpanStart(spanInPressed)
                        , buffer.getSpanEnd(spanInPressed), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // ACTION_CANCEL also clears the flag, so a gesture taken over by a parent doesn't
                // leave the link highlighted.
                spanInPressed.setPressed(false);
                buffer.setSpan(spanInPressed, buffer.getSpanStart(spanInPressed)
                        , buffer.getSpanEnd(spanInPressed), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The base method runs in every case, so the click itself is still dispatched on
            // release.
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * 链接点击监听：点击时回调onLinkClick()
     */
    public static abstract class OnLinkClick implements View.OnClickListener {
        /**
         * Drops the View argument, so subclasses only implement onLinkClick and pass the object
         * wherever a link listener is expected.
         */
        @Override
        public void onClick(View v) {
            onLinkClick();
        }

        public abstract void onLinkClick();
    }
}
