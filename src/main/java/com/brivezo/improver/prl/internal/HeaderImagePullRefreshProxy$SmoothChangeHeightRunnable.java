package com.brivezo.improver.prl.internal;

import android.support.v4.view.ViewCompat;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Frame-by-frame linear change of bgView's height from startHeight to heightTo over duration ms.
 * It calls no listener when done.
 */
final class HeaderImagePullRefreshProxy$SmoothChangeHeightRunnable
    implements Runnable
{

    public HeaderImagePullRefreshProxy$SmoothChangeHeightRunnable(HeaderImagePullRefreshProxy refreshProxy, int startHeight, int heightTo, long duration)
    {
        proxy = refreshProxy;
        running = true;
        startTime = -1L;
        currentHeight = -1;
        this.startHeight = startHeight;
        this.heightTo = heightTo;
        heightDelta = heightTo - startHeight;
        this.duration = duration;
        interpolator = new LinearInterpolator();
    }

    @Override
    public void run()
    {
        // The first run only records the start time. For example, with a duration of 200 ms and
        // 100 ms elapsed, progress is 500 thousandths, which is half of heightDelta. duration must
        // be above zero.
        if(startTime == -1L)
            startTime = System.currentTimeMillis();
        else
        {
            long normalizedTime = (1000L * (System.currentTimeMillis() - startTime)) / duration;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
            currentHeight = (int)((float)startHeight + interpolator.getInterpolation((float)normalizedTime / 1000F) * (float)heightDelta);
            proxy.setBgViewHeight(currentHeight);
        }
        // Keeps posting on bgView until the target height is reached or stop() clears running.
        if(running && heightTo != currentHeight)
            ViewCompat.postOnAnimation(proxy.bgView, this);
    }

    public boolean isRunning()
    {
        return running && heightTo != currentHeight;
    }

    public void stop()
    {
        running = false;
        proxy.bgView.removeCallbacks(this);
    }

    /**
     * Sets the final height before stopping, so an interrupted animation does not leave the view
     * partway.
     */
    public void finish()
    {
        proxy.setBgViewHeight(heightTo);
        stop();
    }

    final HeaderImagePullRefreshProxy proxy;
    private final Interpolator interpolator;
    private boolean running;
    private long startTime;
    private int currentHeight;
    private final long duration;
    private final int heightDelta;
    private final int heightTo;
    private final int startHeight;
}
