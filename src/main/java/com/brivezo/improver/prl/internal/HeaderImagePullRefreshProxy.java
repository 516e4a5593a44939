package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

/**
 * Pull-to-refresh where pulling down stretches a background view in the header. Releasing animates
 * it back to its resting height and may start a refresh.
 */
public class HeaderImagePullRefreshProxy extends PullRefreshProxy {

    private float touchDownY;
    private float lastY;

    private HeaderImagePullRefreshProxy$TouchTool touchTool;

    private final int maxPullDistance;
    private final int refreshDistance;

    private boolean released;

    private HeaderImagePullRefreshProxy$SmoothChangeHeightRunnable changeHeightRunnable;

    /** 记录高度 */
    private int headerHeight;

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
     * headerHeight is taken from the given params. The posted task later copies the measured
     * height into those params, once the view has been laid out.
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
     * A non-positive stored height, such as MATCH_PARENT or WRAP_CONTENT (both negative), falls
     * back to the view's current height.
     */
    private int resolveHeaderHeight(){
        return 0 < headerHeight ? headerHeight : bgView.getHeight();
    }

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

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is consumed while the scroller is still running.
        if(!scroller.isFinished())
            return true;

        int action = ev.getAction();
        lastY = ev.getY();

        if(action == MotionEvent.ACTION_DOWN) {
            // A bounce-back still running is jumped to its end, so it no longer writes the height.
            if(changeHeightRunnable != null && changeHeightRunnable.isRunning())
                changeHeightRunnable.finish();
            // Each down event re-reads the resting height and starts a fresh TouchTool from it.
            headerHeight = resolveHeaderHeight();
            touchDownY = lastY;

            touchTool = new HeaderImagePullRefreshProxy$TouchTool(this, headerHeight);
        } else if(action == MotionEvent.ACTION_MOVE) {
            boolean show = headerView.isShown();
            int top = headerView.getTop();
            boolean pullUp = lastY < touchDownY;

            // Stretches only while the header is on screen, its top is at or below 0, and the
            // finger is below the down point. setSelection(0) keeps the list at its first item.
            if(show && top >= 0 && !pullUp) {
                mPrlView.setSelection(0);

                if(touchTool != null){
                    int dlt = touchTool.getScrollY(lastY - touchDownY);
                    // Heights outside headerHeight..headerHeight + maxPullDistance are ignored,
                    // not clamped, so the view keeps its last height.
                    if(dlt >= headerHeight && dlt <= headerHeight + maxPullDistance)
                        setBgViewHeight(dlt);
                }

                released = false;
            }

        } else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The bottom equals the stretched height only while the view's top is 0.
            int bgHeight = bgView.getBottom();

            released = true;
            int dlt = bgHeight - headerHeight;
            // duration = dlt / maxPullDistance * 250 ms, kept within 100..200. For example, 60 px
            // of a 150 px maximum gives 100 ms and 120 px gives 200 ms; a negative dlt gives 100.
            int duration = (int)(1.0*dlt/maxPullDistance*2.0*125); // 1.0避免dlt/maxPullDistance整数相除为0
            // 总的回弹距离越长,回弹时间一般也较长
            if(duration > 200)
                duration = 200;
            else if(duration < 100)
                duration = 100;
            smoothChangeHeight(bgHeight, headerHeight, duration);

            // 松手后刷新
            if(action == MotionEvent.ACTION_UP && !isRefreshing() && !isLoadingMore()){
                // Refreshes only on a release past refreshDistance and when neither a refresh nor a
                // load-more is under way; the bounce-back runs either way, on a cancel too.
                if(bgHeight - headerHeight > refreshDistance){
                    state = PullState.REFRESHING;
                    refreshingStartTime = System.currentTimeMillis();
                    mPrlBase.onRefreshing(PullMode.Header);
                }
            }
        }

        return false;
    }

    /**
     * A previous animation that is still running is jumped to its end first, so two runnables
     * never write the height at once.
     */
    private void smoothChangeHeight(int startHeight, int heightTo, int duration){
        Log.i("widget.HeaderImagePullRefreshProxy", "-------- startChangeHeight  duration: " + duration);
        if(changeHeightRunnable != null){
            if(changeHeightRunnable.isRunning())
                changeHeightRunnable.finish();
            else
                changeHeightRunnable.stop();
        }
        changeHeightRunnable = new HeaderImagePullRefreshProxy$SmoothChangeHeightRunnable(this, startHeight, heightTo, duration);
        bgView.post(changeHeightRunnable);
    }

    /**
     * The height is stored at once, but setLayoutParams runs in a task posted to the view.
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

}
