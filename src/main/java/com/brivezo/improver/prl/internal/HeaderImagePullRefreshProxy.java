/*
 * Stretches a header background for a list. During a downward drag at the list top it grows the
 * background's height by a damped amount of finger travel. On release it animates the height back
 * to its resting value and may start a header refresh. setHeaderView must run before touch events
 * arrive, since the touch code reads headerView, bgView and bgLayoutParams. Every height change
 * goes through setBgViewHeight, which writes the shared bgLayoutParams and posts setLayoutParams
 * on bgView. The bounce is a SmoothChangeHeightRunnable reposted each animation frame, and
 * TouchTool turns finger travel into a height.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

public class HeaderImagePullRefreshProxy extends PullRefreshProxy {

    private float touchDownY;
    private float lastY;

    private TouchTool touchTool;

    /**
     * Pixel sizes from dimension resources: maxPullDistance caps how far past headerHeight the
     * background may grow and scales the bounce time; refreshDistance is the stretch needed to
     * trigger a refresh.
     */
    private final int maxPullDistance;
    private final int refreshDistance;

    /**
     * Set on up or cancel, cleared by a move that stretches the header; computeScroll only writes
     * heights while it is true.
     */
    private boolean released;

    private SmoothChangeHeightRunnable changeHeightRunnable;

    /** 记录高度 */
    private int headerHeight;

    /**
     * Package-visible so the nested runnable can post on it and cancel its own posts.
     */
    View bgView;
    ViewGroup.LayoutParams bgLayoutParams;

    private Scroller scroller;
    private View headerView;

    public HeaderImagePullRefreshProxy(Context context, AttributeSet attrs, int defStyle,
                                       ListView prlView, IPullRefreshBase prlBase, Mode mode) {
        super(context, attrs, defStyle, prlView, prlBase, mode);

        maxPullDistance = context.getResources().getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_max_distance);
        refreshDistance = context.getResources().getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_distance_to_refresh);

        scroller = new Scroller(context);
    }

    /**
     * The background's height is read from its params and may be a non-positive constant such as
     * WRAP_CONTENT; the posted runnable swaps in the measured height once the view is laid out, so
     * later setLayoutParams calls carry real pixels.
     */
    public void setHeaderView(View headView, View bgView, ViewGroup.LayoutParams bgLayoutParams){
        if(null == bgLayoutParams)
            throw new RuntimeException("bgView LayoutParams can not be null.");
        this.headerView = headView;
        this.bgView = bgView;
        this.bgLayoutParams = bgLayoutParams;
        this.headerHeight =  bgLayoutParams.height;

        this.bgView.post(new Runnable() {
            @Override
            public void run() {
                bgLayoutParams.height = bgView.getHeight();
            }
        });
    }

    /**
     * Example: headerHeight -2 (WRAP_CONTENT) with a 300 px tall background resolves to 300.
     */
    private int resolveHeaderHeight(){
        return 0 < headerHeight ? headerHeight : bgView.getHeight();
    }

    /**
     * While the Scroller is still moving and the finger is up, copies its current y into the
     * background height.
     */
    public void computeScroll() {
        if(scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if(!scroller.isFinished() && released) {
                bgLayoutParams.height = currY;
                bgView.post(new Runnable() {
                    @Override
                    public void run() {
                        bgView.setLayoutParams(bgLayoutParams);
                    }
                });
            }
            Log.e("test", "------ scroll header: " + currY);
        }
    }

    /**
     * Returns true, consuming the event, while the Scroller is unfinished; otherwise false, so the
     * list still handles every event.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!scroller.isFinished())
            return true;

        int action = ev.getAction();
        lastY = ev.getY();

        if(action == MotionEvent.ACTION_DOWN) {
            // A bounce-back still running is jumped to its end, so it no longer writes the height.
            if(changeHeightRunnable != null && changeHeightRunnable.isRunning())
                changeHeightRunnable.finish();
            // Fixes the resting height for this gesture; from the first down on it is the pixel
            // height, not a layout constant.
            headerHeight = resolveHeaderHeight();
            touchDownY = lastY;

            touchTool = new TouchTool(this, headerHeight);
        } else if(action == MotionEvent.ACTION_MOVE) {
            boolean show = headerView.isShown();
            int top = headerView.getTop();
            boolean pullUp = lastY < touchDownY;

            // Stretches only while the header is shown with its top edge at or below the parent's
            // top and the finger is below its down point; setSelection(0) keeps the list on its
            // first item.
            if(show && top >= 0 && !pullUp) {
                mPrlView.setSelection(0);

                if(touchTool != null){
                    int dlt = touchTool.getScrollY(lastY - touchDownY);
                    // Example: headerHeight 300, maxPullDistance 200: travel 250 gives 400 and is
                    // applied; travel 600 gives 540, past 500, so the height stays at its last
                    // applied value.
                    if(dlt >= headerHeight && dlt <= headerHeight + maxPullDistance)
                        setBgViewHeight(dlt);
                }

                released = false;
            }

        } else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The bottom edge is taken as the stretched height, which equals the height when the
            // view's top is at 0 in its parent.
            int bgHeight = bgView.getBottom();

            released = true;
            int dlt = bgHeight - headerHeight;
            // Example with maxPullDistance 200: a 160 px stretch gives 0.8*2*125 = 200 ms; a 40 px
            // stretch gives 50, raised to 100.
            int duration = (int)(1.0*dlt/maxPullDistance*2.0*125); // 1.0避免dlt/maxPullDistance整数相除为0
            // 总的回弹距离越长,回弹时间一般也较长
            if(duration > 200)
                duration = 200;
            else if(duration < 100)
                duration = 100;
            // Runs even with no stretch; start and target are then equal.
            smoothChangeHeight(bgHeight, headerHeight, duration);

            // 松手后刷新
            if(action == MotionEvent.ACTION_UP && !isRefreshing() && !isLoadingMore()){
                // Refreshes only on a release past refreshDistance and when neither a refresh nor a
                // load-more is under way; the bounce-back runs either way, on a cancel too.
                if(bgHeight - headerHeight > refreshDistance){
                    // state and refreshingStartTime are inherited fields; onRefreshing tells the
                    // base that the header started refreshing.
                    state = PullState.REFRESHING;
                    refreshingStartTime = System.currentTimeMillis();
                    mPrlBase.onRefreshing(PullMode.Header);
                }
            }
        }

        return false;
    }

    /**
     * A previous bounce still moving is jumped to its target first; a finished one just has its
     * pending posts removed.
     */
    private void smoothChangeHeight(int startHeight, int heightTo, int duration){
        Log.i("widget.HeaderImagePullRefreshProxy", "-------- startChangeHeight  duration: " + duration);
        if(changeHeightRunnable != null){
            if(changeHeightRunnable.isRunning())
                changeHeightRunnable.finish();
            else
                changeHeightRunnable.stop();
        }
        changeHeightRunnable = new SmoothChangeHeightRunnable(this, startHeight, heightTo, duration);
        bgView.post(changeHeightRunnable);
    }

    /**
     * The shared params object changes at once, and the posted call applies it later, so several
     * calls before that post runs apply the last value.
     */
    final void setBgViewHeight(int height) {
        Log.i("widget.HeaderImagePullRefreshProxy", "-------- change bg view height: " + height);
        bgLayoutParams.height = height;
        bgView.post(new Runnable() {
            @Override
            public void run() {
                bgView.setLayoutParams(bgLayoutParams);
            }
        });
    }

    /**
     * Moves the height linearly from startHeight to heightTo over duration milliseconds, one step
     * per animation frame.
     */
    static final class SmoothChangeHeightRunnable
        implements Runnable
    {

        public SmoothChangeHeightRunnable(HeaderImagePullRefreshProxy refreshProxy, int startHeight, int heightTo, long duration)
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
            // The first run only records the start time; height steps begin on the next frame.
            if(startTime == -1L)
                startTime = System.currentTimeMillis();
            else
            {
                // Example: duration 150 ms, 75 ms elapsed gives 500, a fraction of 0.5; from 500
                // to 300 (delta -200) that is height 400. Clamping at 1000 makes the last step
                // land exactly on heightTo, which ends the reposting.
                long normalizedTime = (1000L * (System.currentTimeMillis() - startTime)) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
                currentHeight = (int)((float)startHeight + interpolator.getInterpolation((float)normalizedTime / 1000F) * (float)heightDelta);
                proxy.setBgViewHeight(currentHeight);
            }
            // Keeps reposting itself until heightTo is reached or stop is called.
            if(running && heightTo != currentHeight)
                ViewCompat.postOnAnimation(proxy.bgView, this);
        }

        public boolean isRunning()
        {
            // True from construction, since currentHeight starts at -1, until the target is
            // reached or stop runs.
            return running && heightTo != currentHeight;
        }

        public void stop()
        {
            running = false;
            proxy.bgView.removeCallbacks(this);
        }

        /**
         * Used when a new gesture or bounce interrupts this one, so the height ends at this run's
         * target instead of midway.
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

    /**
     * Maps the finger's travel since the down event to a target height of the header background.
     * The travel is damped, so the background grows slower than the finger moves.
     */
    static final class TouchTool
    {

        /**
         * For example, 100 px of travel stretches the background by 40 px.
         */
        private static final float DAMPING = 2.5F;

        TouchTool(HeaderImagePullRefreshProxy refreshProxy, int headerHeight)
        {
            proxy = refreshProxy;
            this.headerHeight = headerHeight;
        }

        /**
         * @param dy finger travel since the down event, positive when pulling down
         * @return the background height for that travel; below headerHeight when dy is negative
         */
        public int getScrollY(float dy)
        {
            return (int)((float)headerHeight + dy / DAMPING);
        }

        final HeaderImagePullRefreshProxy proxy;
        private final int headerHeight;
    }
}
