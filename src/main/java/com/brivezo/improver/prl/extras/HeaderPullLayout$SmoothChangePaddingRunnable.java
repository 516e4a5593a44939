package com.brivezo.improver.prl.extras;

import android.support.v4.view.ViewCompat;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.brivezo.log.Log;

final class HeaderPullLayout$SmoothChangePaddingRunnable
    implements Runnable
{

    public HeaderPullLayout$SmoothChangePaddingRunnable(HeaderPullLayout headerPullLayout, int startPadding, int paddingTo, long duration, HeaderPullLayout$OnSmoothScrollFinishedListener listener)
    {
        layout = headerPullLayout;
        running = true;
        startTime = -1L;
        currentPadding = -1;
        this.startPadding = startPadding;
        this.paddingTo = paddingTo;
        paddingDelta = paddingTo - startPadding;
        this.duration = duration;
        mListener = listener;
        interpolator = new LinearInterpolator();
    }

    public int getPaddingTo()
    {
        return paddingTo;
    }

    @Override
    public void run()
    {
        // The first run only records the start time and applies no padding, so movement begins on
        // the next frame.
        if(startTime == -1L)
            startTime = System.currentTimeMillis();
        else
        {
            // Progress is in thousandths, clamped to 0..1000. For example, with a duration of 200
            // ms and 50 ms elapsed it is 250, so the padding moves a quarter of paddingDelta.
            // duration must be above zero, since long division by zero throws.
            long normalizedTime = (1000L * (System.currentTimeMillis() - startTime)) / duration;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
            currentPadding = (int)((float)startPadding + interpolator.getInterpolation((float)normalizedTime / 1000F) * (float)paddingDelta);
            applyPadding(currentPadding);
        }
        // Reposts every animation frame until the target padding is reached or stop() clears
        // running; the listener is called only when no repost happens.
        if(running && paddingTo != currentPadding)
            ViewCompat.postOnAnimation(layout, this);
        else
        if(mListener != null)
            mListener.onSmoothScrollFinished();
    }

    private void applyPadding(int value)
    {
        Log.i("widget.HeaderPullLayout", (new StringBuilder("-------- change padding: ")).append(value).toString());
        layout.setPadding(layout.getPaddingLeft(), value, layout.getPaddingRight(), layout.getPaddingBottom());
    }

    public boolean isRunning()
    {
        return running && paddingTo != currentPadding;
    }

    /**
     * Clearing running ends the loop even mid-run, and removeCallbacks drops a frame already
     * posted.
     */
    public void stop()
    {
        running = false;
        layout.removeCallbacks(this);
    }

    /**
     * Jumps straight to the target padding, then stops; the listener is not called on this path.
     */
    public void finish()
    {
        applyPadding(paddingTo);
        stop();
    }

    final HeaderPullLayout layout;
    private final Interpolator interpolator;
    private boolean running;
    private long startTime;
    private int currentPadding;
    private final long duration;
    private final int paddingDelta;
    private final int paddingTo;
    private final int startPadding;
    private HeaderPullLayout$OnSmoothScrollFinishedListener mListener;
}
