/*
 * Drives pull-to-refresh and load-more for a list-like view T by turning its touch events into
 * PullState transitions and showing each state on a pull header, an optional footer and a
 * full-height tip view. onTouchEvent records where a header or footer pull begins and scales
 * finger travel by RATIO into header padding. On release it moves to REFRESHING or LOADING_MORE,
 * which notify the IPullRefreshBase callback, and onRefreshComplete later brings the state back to
 * DONE. The footer is a pull-from-end HeaderPullLayout or an auto load-more view inside a
 * FrameLayout, chosen from the constructor's Mode. Tip sizing needs the list's measured height, so
 * requests made before the first layout wait in pending flags until OnMeasureViewListener applies
 * them.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.FooterLoadingMoreLayout;
import com.brivezo.improver.prl.extras.HeaderPullLayout;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PullRefreshProxyBase<T extends View> {
    /**
     * Finger travel is divided by this before it is compared with mHeaderSize, so a 60 px header
     * needs 120 px of drag to reach release-to-refresh.
     */
    protected static final int RATIO = 2;//拉伸时高度相对于headerview元素总高度的伸缩比例,解决拉伸过快，不利于用户体验情况
    /**
     * Measured from refreshingStartTime, which enterRefreshing sets.
     */
    protected static final long MIN_REFRESHING_INTERVAL = 500;//刷新最小间隔，避免刷新较快导致header显示“正在刷新”，防止视觉体验问题
    private static final int headerSizeRes = R.dimen.lib_prl_header_pull_size;

    protected Context mContext;
    protected T mPrlView;//ListView or RecyclerView

    /**
     * OnPullRefreshListener, OnLoadMoreListener如何调用的回调接口
     */
    protected IPullRefreshBase mPrlBase;

    protected HeaderPullLayout mFooterPullLayout;

    protected int mHeaderSize;
    /**
     * 提示(如列表无数据提示／网络不可用提示)view的最小高度，防止整个屏幕无法滚动
     */
    private int tipHeaderMinHeight;
    /**
     * 提示(如列表无数据提示／网络不可用提示)view
     */
    protected HeaderTipLayout mTipHeaderView;
    /**
     * 是否已经把提示(如列表无数据提示／网络不可用提示)view加入到刷新控件中
     */
    private boolean tipHeaderAdded;
    /**
     * Set once by OnMeasureViewListener when the list first lays out with a non-zero height; while
     * false, a tip size of 0 is read as not yet measured rather than as no room.
     */
    boolean measured;//测量view完毕或非预览状态下，该值为true

    /**
     * Built in the constructor and rebuilt by proxy(ListView); every header state change goes
     * through this reference.
     */
    private HeaderPullLayout pullHeader;

    /**
     * Holds -1 only until obtainAttributes runs, which falls back to the default vertical
     * indicator drawable.
     */
    private int headerArrowRes = -1;

    /**
     * Guards notifySetAdapter so the footer is attached at most once.
     */
    private boolean footerAdded;
    /**
     * Set by commitLoadMoreWhileRefreshCompleted during a refresh and consumed by completeRefresh;
     * enterRefreshing and enterLoadingMore clear it.
     */
    private boolean loadMoreCommitted;//刷新完毕后是否开始自动加载更多

    /**
     * Starts at DONE; each assignment sits inside an enter method except the direct LOADING_MORE
     * assignment in completeRefresh, which changePullState then repeats.
     */
    protected PullState state;
    /**
     * Fixed at construction; decides whether the footer pulls from the end, loads automatically or
     * is left out.
     */
    private Mode footerMode;

    {
        // An instance initializer runs before the constructor body, so the listener already exists
        // when the constructor registers it.
        measureViewListener = new OnMeasureViewListener(this);
    }

    /**
     * 只有ListView调用此常量
     */
    protected FooterLoadingMoreLayout mFooterLoadingMore;//自动加载更多footer的加载更多view
    /**
     * Created in the constructor only in AutoLoadMore mode; createAutoLoadMoreFooter puts the
     * load-more view inside it.
     */
    protected FrameLayout mLvFooterLoadingFrame;//自动加载更多footer最外层层父View,微信式自动加载时需要

    protected int mHeaderFooterTextColor;//header,footer文字颜色
    /**
     * Start of the current refresh, used by onRefreshComplete to keep the refreshing display up
     * for MIN_REFRESHING_INTERVAL.
     */
    protected long refreshingStartTime;
    /**
     * Assigned only when recordHeaderStart or recordFooterStart claims a gesture; each move
     * measures its distance from this point.
     */
    protected int startPoint;//滑动、触摸过程中的起始位置，随着滑动距离的变化而实时变化
    /**
     * Null between gestures; set by the record methods and cleared on ACTION_UP or ACTION_CANCEL,
     * so a gesture pulls in only one direction.
     */
    private PullMode pullMode;//Header pull, Footer pull and Header shake

    /**
     * Gates footer pulls and auto load-more; changed only through setHasMore.
     */
    private boolean hasMore;//是否还有更多
    /**
     * Views registered through addHeaderView, read by calculateHeaderSize to find how much height
     * other headers take.
     */
    protected List<FixedView> mHeaderViews = new ArrayList<FixedView>();

    /**
     * 两个pending前缀属性的使用场景是：此类于两个属性配置生效时，回调调用显示无数据提示语和加载进度菊花是，
     * View还未测量出高度(即为0)导致viewpager中无法显示，故加入此二变量，在显示之前判断此二者
     */
    boolean pendingNoDataTip;//标识有无待显示的无数据提示
    boolean pendingLoadingProgress;//标识有无待显示的加载进度
    /**
     * True from showLoadingProgress until a refresh, load-more or done state clears it; while
     * true, isPullEnable reports false.
     */
    private boolean loadingProgressShowing;

    /**
     * obtainAttributes must run first because the tip, header and footer views built below read
     * mHeaderFooterTextColor and headerArrowRes.
     */
    public PullRefreshProxyBase(Context context, AttributeSet attrs,
                                int defStyle, T pullRefreshListView, IPullRefreshBase prlBase, Mode mode) {
        obtainAttributes(context, attrs, defStyle);

        this.mContext = context;
        this.mPrlView = pullRefreshListView;

        this.mPrlBase = prlBase;
        this.footerMode = mode;

        this.state = PullState.DONE;
        this.mHeaderSize = ResourceUtil.dimen2px(context, headerSizeRes);
        this.tipHeaderMinHeight = ResourceUtil.dimen2px(context, R.dimen.lib_prl_header_tip_min_height);

        mTipHeaderView = createTipHeaderView();
        tipHeaderAdded = false;
        measured = false;
        // Listens for the first layout so pending tip requests can be sized once the list has a
        // height.
        if (mPrlView.getViewTreeObserver().isAlive()) {
            mPrlView.getViewTreeObserver().addOnGlobalLayoutListener(measureViewListener);
        }
        pullHeader = createHeaderPullLayout();

        // Only one footer kind is prepared: the auto load-more frame in that mode, otherwise a
        // pull footer.
        if (isAutoLoadMoreFooter()) {
            //创建好footer，在第一次设置adapter中添加
            mLvFooterLoadingFrame = new FrameLayout(mContext);
        } else {
            mFooterPullLayout = createFooterPullLayout();
        }
    }

    /**
     * Subclasses attach the header and other views to the concrete view here.
     */
    public abstract void proxy();

    /**
     * Starts hidden with padding of minus the header size; setFooterPadding applies it only in
     * PullFromEnd mode.
     */
    private HeaderPullLayout createFooterPullLayout() {
        mFooterPullLayout = new HeaderPullLayout(mContext, PullMode.Footer);

        mFooterPullLayout.setHeaderSize(mHeaderSize);
        setFooterPadding(-mHeaderSize, false);
        mFooterPullLayout.setHeaderTextColor(mHeaderFooterTextColor);
        mFooterPullLayout.invalidate();
        return mFooterPullLayout;
    }

    protected HeaderPullLayout getPullHeader() {
        return pullHeader;
    }

    /**
     * 创建用于显示无数据提示语或无网络提示语的view
     *
     * @return
     */
    private HeaderTipLayout createTipHeaderView() {
        HeaderTipLayout tipView = new HeaderTipLayout(mContext);
        tipView.setTextColor(mHeaderFooterTextColor);
        return tipView;
    }

    /**
     * Reads the header and footer text colour, white by default, and the arrow drawable from the
     * PullRefreshListView attributes, then recycles the TypedArray.
     */
    private void obtainAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshListView, defStyle, R.style.PrlListView_Default);

        mHeaderFooterTextColor = a.getColor(R.styleable.PullRefreshListView_prlHeaderFooterTextColor,
                context.getResources().getColor(R.color.white));
        //初始化加载岗上下指示图
        headerArrowRes = a.getResourceId(R.styleable.PullRefreshListView_prlDrawable, R.drawable.lib_prl_indicator_vertical);
        a.recycle();
    }

    /**
     * Replaces pullHeader with a new layout, adds it as a non-selectable ListView header and
     * registers the measure listener on that ListView.
     */
    public void proxy(ListView lv) {
        pullHeader = createHeaderPullLayout();
        lv.addHeaderView(pullHeader, null, false);

        if (lv.getViewTreeObserver().isAlive()) {
            lv.getViewTreeObserver().addOnGlobalLayoutListener(measureViewListener);
        }
    }

    /**
     * The header starts hidden: its padding is minus its own size, the same value every done path
     * restores.
     */
    private HeaderPullLayout createHeaderPullLayout() {
        pullHeader = new HeaderPullLayout(mContext, PullMode.Header);

        pullHeader.setHeaderSize(mHeaderSize);
        pullHeader.setHeaderPullArrow(headerArrowRes);
        setHeaderPadding(-mHeaderSize, false);
        pullHeader.setHeaderTextColor(mHeaderFooterTextColor);

        pullHeader.invalidate();
        return pullHeader;
    }

    /**
     * Leaves the tip height as it is when the list has no height yet, since calculateHeaderSize
     * then returns 0.
     */
    public void refreshHeaderTipHeight() {
        int size = calculateHeaderSize();
        if (size > 0)
            mTipHeaderView.setHeight(size);
    }

    /**
     * The pull-to-refresh, release and done paths receive the current pullMode, which is null when
     * no gesture is active, for example when a refresh completes after the finger has lifted.
     */
    protected void changePullState(PullState state) {
        if (state == PullState.RELEASE_TO_REFRESH) {
            Log.v("widget.PullRefreshProxy", "Pull state: release to refresh~!");
            enterReleaseToRefresh(pullMode);
        } else if (state == PullState.PULL_TO_REFRESH) {
            Log.v("widget.PullRefreshProxy", "Pull state: pull to refresh~");
            enterPullToRefresh(pullMode);
        } else if (state == PullState.REFRESHING) {
            Log.v("widget.PullRefreshProxy", "Pull state: refreshing...");
            enterRefreshing();
        } else if (state == PullState.LOADING_MORE) {
            Log.v("widget.PullRefreshProxy", "Pull state: loading more...");
            enterLoadingMore();
        } else if (state == PullState.DONE) {
            Log.v("widget.PullRefreshProxy", "Pull state: done!");
            enterDone(pullMode);
        }
    }

    /**
     * 进入刷新中状态
     */
    private void enterRefreshing() {
        state = PullState.REFRESHING;
        // Padding 0 shows the whole header, scrolling smoothly from wherever the drag left it.
        setHeaderPadding(0, true);

        pullHeader.setRefreshingState();

        // Dismissing the loading progress also re-enables pulling through isPullEnable.
        if (loadingProgressShowing) {
            dismissLoadingProgress();
        }

        refreshingStartTime = System.currentTimeMillis();

        // Drops any load-more request made before this refresh; only requests made while it runs
        // reach completeRefresh.
        loadMoreCommitted = false;

        mPrlBase.onRefreshing(PullMode.Header);
    }

    private void enterLoadingMore() {
        state = PullState.LOADING_MORE;

        // The callback is told before the footer changes; in AutoLoadMore mode the callback is the
        // only effect apart from the state and progress changes.
        mPrlBase.onRefreshing(PullMode.Footer);

        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            setFooterPadding(0, true);
            mFooterPullLayout.setRefreshingState();
        }

        if (loadingProgressShowing) {
            dismissLoadingProgress();
        }

        loadMoreCommitted = false;
    }

    private void setHeaderPadding(int top, boolean smoothScroll) {
        pullHeader.setPullPadding(top, smoothScroll);
    }

    /**
     * Does nothing unless the footer is the pull-from-end layout, so callers need not check the
     * mode.
     */
    private void setFooterPadding(int bottom, boolean smoothScroll) {
        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mFooterPullLayout.setPullPadding(bottom, smoothScroll);
        }
    }

    private void enterPullToRefresh(PullMode mode) {
        // reverse tells the layout that the drag has come back under the threshold from
        // release-to-refresh rather than starting from done.
        boolean reverse = false;
        if (state == PullState.RELEASE_TO_REFRESH) {
            reverse = true;
        }
        state = PullState.PULL_TO_REFRESH;

        mPrlBase.onPullToRefresh(mode);

        // Header mode updates the header; any other mode updates the pull footer, if there is one.
        if (mode == PullMode.Header) {
            pullHeader.setPullToRefreshState(reverse);
        } else if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mFooterPullLayout.setPullToRefreshState(reverse);
        }
    }

    private void enterReleaseToRefresh(PullMode mode) {
        state = PullState.RELEASE_TO_REFRESH;

        mPrlBase.onReleaseToRefresh(mode);

        if (mode == PullMode.Header) {
            pullHeader.setReleaseToRefreshState();
        } else if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mFooterPullLayout.setReleaseToRefreshState();
        }
    }

    private void enterDone(PullMode mode) {
        this.state = PullState.DONE;
        applyDoneState(mode);
    }

    /**
     * Hides the header and, in PullFromEnd mode, the footer whichever end was pulled, then
     * notifies the callback and drops any loading progress.
     */
    private void applyDoneState(PullMode mode) {
        setHeaderPadding(-mHeaderSize, true);
        pullHeader.setDoneState();

        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            setFooterPadding(-mHeaderSize, true);
            mFooterPullLayout.setDoneState();
        }

        mPrlBase.onDone(mode);

        loadingProgressShowing = false;
        mTipHeaderView.hideLoadingProgress();
    }

    /**
     * 显示header loading view
     */
    public void showHeaderLoading() {
        // Shows the refreshing look and notifies the callback without revealing the header or
        // changing state, so isRefreshing stays false and onRefreshComplete goes straight to
        // completeRefresh.
        setHeaderPadding(-mHeaderSize, false);
        pullHeader.setRefreshingState();

        mPrlBase.onRefreshing(PullMode.Header);
    }

    /**
     * 是否还有下一页
     *
     * @return
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * 供外界刷新完毕（和）或加载更多完毕时调用，内部处理状态转变，从refreshing－>done或loading more->done
     */
    public void onRefreshComplete() {
        // Example: a refresh that started 200 ms ago is completed 300 ms later through a post on
        // the header; completeRefresh reads the state again when it runs.
        if (state == PullState.REFRESHING) {
            long duration = System.currentTimeMillis() - refreshingStartTime;//刷新中时间
            if (duration < MIN_REFRESHING_INTERVAL) {
                Log.w("widget.PullRefreshProxy", "show refreshing interval is less.......");
                pullHeader.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        completeRefresh();
                    }
                }, MIN_REFRESHING_INTERVAL - duration);
            } else {
                completeRefresh();
            }
        } else {
            // Load-more and every other state complete at once.
            completeRefresh();
        }
    }

    final void completeRefresh() {
        // Cleared so a later first layout does not show a spinner for work that has finished.
        pendingLoadingProgress = false;

        boolean immediatelyLoadingMore = false;
        // A committed load-more is taken only when a refresh is what finishes.
        if (state == PullState.REFRESHING) {
            if (loadMoreCommitted) {
                immediatelyLoadingMore = true;
                loadMoreCommitted = false;
            }
        }

        if (immediatelyLoadingMore && isAutoLoadMoreFooter() && isAutoLoadMoreEnable()) {
            state = PullState.LOADING_MORE;
            changePullState(PullState.LOADING_MORE);
        } else {
            changePullState(PullState.DONE);

            // After the DONE transition isLoadingMore() is false, so the footer is hidden whenever
            // the list is empty or there is no next page; otherwise it stays and, when offline,
            // shows its network-disabled look.
            if (isAutoLoadMoreFooter() && mFooterLoadingMore != null) {
                mFooterLoadingMore.setHasMore(hasMore);

                if (isEmpty() || (!hasMore && !isLoadingMore())) {
                    // 此处调用hide方法，要注意此时mFooterLoadingMore高度，防止viewpager页面偏移
                    mFooterLoadingMore.setVisibility(View.GONE);
                } else {
                    if (!NetworkManager.isNetworkAvailable(mContext)) {
                        mFooterLoadingMore.setNetworkDisabled();
                    }
                }
            }
        }
    }

    /**
     * Lets completeRefresh hide the load-more footer for an empty list.
     */
    protected abstract boolean isEmpty();

    /**
     * Queues a load-more to start as soon as the running refresh completes.
     */
    public void commitLoadMoreWhileRefreshCompleted() {
        loadMoreCommitted = true;
    }

    /**
     * Needs the auto load-more footer, which exists only after notifySetAdapter in AutoLoadMore
     * mode.
     */
    public void refreshing() {
        mFooterLoadingMore.setVisibility(View.VISIBLE);
        mFooterLoadingMore.refreshing();
    }

    /**
     * 记录滑动的起始点
     */
    private void recordHeaderStart(MotionEvent event) {
        // Only the first record method to match claims a gesture; the header is tried first, so it
        // wins when both ends are visible.
        if (pullMode == null && isFirstPositionVisible()) {
            pullMode = PullMode.Header;
            startPoint = (int) event.getY();
        }
    }

    private void recordFooterStart(MotionEvent event) {
        // A footer pull needs the PullFromEnd footer, the last item visible and another page available.
        if (pullMode == null && isPullFromEndFooter() && isLastPositionVisible() && isHasMore()) {
            pullMode = PullMode.Footer;
            startPoint = (int) event.getY();
        }
    }

    /**
     * No new pull is tracked while a refresh or load-more is running.
     */
    private boolean canPull() {
        return state != PullState.REFRESHING && state != PullState.LOADING_MORE;
    }

    /**
     * 当header view被child view完全遮蔽时
     *
     * @param mode
     */
    protected abstract void onPullHeaderVisibleCompletely(PullMode mode);

    /**
     * handle touch event for pull refresh function, and notify user to show refreshing view.
     * <p/>
     * when user release a pull event, and pull header view visible height greater than header
     * view's height, refreshing event will be notified.
     *
     * @param event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //record action down position
                recordHeaderStart(event);
                // The footer is tried only when the header did not claim the gesture, since
                // recordFooterStart needs pullMode still null.
                if (isPullFromEndFooter()) {
                    recordFooterStart(event);
                }
                Log.v("widget.PullRefreshProxy", "ACTION_DOWN, record MotionEvent press position...");
                break;
            case MotionEvent.ACTION_CANCEL:
            // On lift, a pull short of the threshold springs back to DONE, and a pull past it
            // starts a refresh for the header or a load-more for the footer; a running load-more
            // is left as it is.
            case MotionEvent.ACTION_UP:
                if (state != PullState.REFRESHING) {
                    if (state == PullState.PULL_TO_REFRESH) {
                        changePullState(PullState.DONE);
                        Log.v("widget.PullRefreshProxy", "pull to done state...");
                    }
                    if (state == PullState.RELEASE_TO_REFRESH) {
                        if (pullMode == PullMode.Header) {
                            changePullState(PullState.REFRESHING);
                        } else {
                            changePullState(PullState.LOADING_MORE);
                        }
                        Log.v("widget.PullRefreshProxy", "release to done state...");
                    }
                }
                // Clears the gesture so the next ACTION_DOWN or move can claim a new direction.
                pullMode = null;
                break;
            case MotionEvent.ACTION_MOVE://list which can pull have been pull to bottom
                // A pull can begin partway through a drag, for example when the list reaches its
                // top during the same gesture; this move's position becomes the start point.
                if (pullMode == null) {//注意Action down时的记录
                    recordHeaderStart(event);
                    recordFooterStart(event);
                    Log.v("widget.PullRefreshProxy", "record position when ACTION_MOVE...");
                }
                int tempPos = (int) event.getY();
                // The blocks below are sequential ifs, not else-ifs, so a state entered by one
                // block is handled by the later blocks in the same event.
                if (pullMode != null && canPull()) {
                    if (state == PullState.RELEASE_TO_REFRESH) {
                        onPullHeaderVisibleCompletely(pullMode);
                        // Under the threshold while still moving in the pull direction drops back
                        // to PULL_TO_REFRESH; at or past it but moving against the pull direction
                        // cancels to DONE.
                        if (Math.abs(tempPos - startPoint) / RATIO < mHeaderSize) {
                            //judge with MotionEvent change up->down, or up->down
                            if (pullMode != null && (tempPos - startPoint) * pullMode.value > 0) {
                                changePullState(PullState.PULL_TO_REFRESH);
                            }
                            Log.v("widget.PullRefreshProxy", "Pull state: ReleaseToRefresh -> PullToRefresh");
                        } else {//只有相对于拉动触摸事件的触点下拉才算下拉，否则状态改为done，解决跨fragment触摸时误拉取
                            if (pullMode != null && (tempPos - startPoint) * pullMode.value <= 0) {
                                changePullState(PullState.DONE);
                                Log.v("widget.PullRefreshProxy", "Pull state: ReleaseToRefresh -> Done");
                            }
                        }
                    }
                    if (state == PullState.PULL_TO_REFRESH) {
                        onPullHeaderVisibleCompletely(pullMode);
                        // Example with mHeaderSize 60 and RATIO 2: a 130 px drag gives 65, at
                        // least 60, so release-to-refresh; an 80 px drag gives 40 and stays in
                        // pull-to-refresh unless it went the wrong way.
                        if ((Math.abs(tempPos - startPoint) * 1.0f / RATIO) >= mHeaderSize) {
                            changePullState(PullState.RELEASE_TO_REFRESH);
                            Log.v("widget.PullRefreshProxy", "Pull state: Done/PullToRefresh -> ReleaseToRefresh");
                        } else {//只有相对于拉动触摸事件的触点下拉才算下拉，否则状态改为done，解决跨fragment触摸时误拉取
                            if (pullMode != null && (tempPos - startPoint) * pullMode.value <= 0) {
                                changePullState(PullState.DONE);
                                Log.v("widget.PullRefreshProxy", "Pull state: Done/PullToRefresh -> Done");
                            }
                        }
                    }
                    if (state == PullState.DONE) {
                        // From DONE, any move in the pull direction starts pull-to-refresh, and
                        // the padding block below applies in this same event.
                        if (pullMode != null && (tempPos - startPoint) * pullMode.value > 0) {
                            changePullState(PullState.PULL_TO_REFRESH);
                        }
                    }
                    if (state == PullState.PULL_TO_REFRESH) {
                        // Padding is the scaled distance minus the header size: an 80 px drag with
                        // a 60 px header gives 40 - 60 = -20, header partly shown; 130 px gives 65
                        // - 60 = 5, fully shown with 5 px to spare.
                        int top = (int) (Math.abs(tempPos - startPoint) * 1.0f / RATIO - mHeaderSize);
                        if (pullMode == PullMode.Header) {
                            setHeaderPadding(top, false);
                        } else {
                            setFooterPadding(top, false);
                        }
                        Log.v("widget.PullRefreshProxy", "PULL_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + tempPos +
                                ", pull header view padding: " + top);
                    }
                    if (state == PullState.RELEASE_TO_REFRESH) {
                        int top = (int) (Math.abs(tempPos - startPoint) * 1.0f / RATIO - mHeaderSize);
                        if (pullMode == PullMode.Header) {
                            setHeaderPadding(top, false);
                        } else {
                            setFooterPadding(top, false);
                        }
                        Log.v("widget.PullRefreshProxy", "RELEASE_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + tempPos +
                                ", pull header view padding: " + top);
                    }
                }
                break;
        }

        // Returns false for every event, never marking it as consumed.
        return false;
    }

    /**
     * 显示无数据提示语加载进度
     */
    public void showNoDataTip() {
        // The tip fills the list height left by other headers; before the first layout the size is
        // 0, so the height waits for OnMeasureViewListener through pendingNoDataTip.
        mTipHeaderView.showNoDataTip();

        int size = calculateHeaderSize();
        if (size == 0 && !measured) {//解决viewpager中无法显示问题
            pendingNoDataTip = true;
        } else {
            mTipHeaderView.setHeight(size);
            pendingNoDataTip = false;
        }

        Log.i("widget.PullRefreshProxy", "show no data tip: " + size);
    }

    /**
     * 显示网络不可用提示
     */
    public void showNetworkDisableTip() {
        // Shares pendingNoDataTip with the no-data tip because the deferred step only sets the
        // height; the tip content is switched here at once.
        mTipHeaderView.showNetworkDisabledTip();

        int size = calculateHeaderSize();
        if (size == 0 && !measured) {//解决viewpager中无法显示问题
            pendingNoDataTip = true;
        } else {
            mTipHeaderView.setHeight(size);
            pendingNoDataTip = false;
        }

        Log.i("widget.PullRefreshProxy", "show no network tip: " + size);
    }

    /**
     * 另外加载无数据/离线，要注意此处调用方法
     */
    public void hideNoDataTip() {
        mTipHeaderView.hideTip();
    }

    /**
     * 设置加载中提示语
     *
     * @param loadingTip 加载中提示语
     */
    public void setLoadingTip(String loadingTip) {
        mTipHeaderView.setLoadingText(loadingTip);
    }

    /**
     * 设置无数据提示语
     *
     * @param resId
     */
    public void setNoDataTip(int resId) {
        mTipHeaderView.setNoDataTip(resId);
    }

    /**
     * @param noDataTip 无数据提示语
     */
    public void setNoDataTip(String noDataTip) {
        mTipHeaderView.setNoDataTip(noDataTip);
    }

    /**
     * 设置无数据提示的监听事件
     *
     * @param listener
     */
    public void setNoDataTipClickListener(View.OnClickListener listener) {
        mTipHeaderView.setNoDataTipOnClickListener(listener);
    }

    /**
     * Add an Object to this ListView's internal ArrayList of
     * HeaderViews.
     * <p/>
     * Note: The heights of views passed in are not measured!
     * This means that either the height must be set explicitly, or the view
     * must set its own height AND you must use MeasureSpec.UNSPECIFIED
     * to measure the view.
     *
     * @param v            The view to add.
     * @param data         Data to associate with this view
     * @param isSelectable whether the item is selectable
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Only records the view for calculateHeaderSize; nothing here attaches it to the list.
        if (mHeaderViews == null)
            mHeaderViews = new ArrayList<FixedView>();

        FixedView fv = new FixedView();
        fv.view = v;
        fv.data = data;
        fv.isSelectable = isSelectable;
        mHeaderViews.add(fv);
    }

    /**
     * Example: an 800 px list with 200 px of visible headers gives 800 - 200 - 5 = 595; if headers
     * took 780 px the result 15 is raised to tipHeaderMinHeight. The tip, the pull header, nulls
     * and non-visible views add nothing, and an unmeasured list yields 0.
     */
    protected int calculateHeaderSize() {
        int size = CollectionUtil.size(mHeaderViews);
        int totalHeight = 0;
        for (int i = 0; i < size; i++) {
            FixedView fixed = mHeaderViews.get(i);
            if (fixed != null && fixed.view != null && fixed.view != mTipHeaderView && fixed.view != pullHeader && fixed.view.getVisibility() == View.VISIBLE) {
                totalHeight += fixed.view.getHeight();
            }
        }
        int headerSize = 0;
        int pvHeight = mPrlView.getHeight();
        if (pvHeight > 0) {
            headerSize = pvHeight - totalHeight - 5;
            if (headerSize < tipHeaderMinHeight) {
                headerSize = tipHeaderMinHeight;
            }
        } else {
            Log.w("widget.PullRefreshProxy", "no measure height value.");
        }

        return headerSize;
    }

    /**
     * Pulling is disabled while the full-size loading progress is shown.
     */
    public boolean isPullEnable() {
        return !loadingProgressShowing;
    }

    public boolean isShowingLoadingProgress() {
        return loadingProgressShowing;
    }

    /**
     * 显示加载进度
     */
    public void showLoadingProgress() {
        // Set before any measuring, so pulling is disabled even while the display is deferred.
        loadingProgressShowing = true;

        int size = calculateHeaderSize();
        if (size == 0 && !measured) {//解决viewpager中无法显示问题
            pendingLoadingProgress = true;
        } else {
            pendingLoadingProgress = false;
            mTipHeaderView.showLoadingProgress();  //如果无数据提示语正显示，此处取消显示，所以要加此if判断
            mTipHeaderView.setHeight(size);
        }
    }

    private void dismissLoadingProgress() {
        loadingProgressShowing = false;
        mTipHeaderView.hideLoadingProgress();
    }

    /**
     * Called when an adapter is set; the tip header and the footer are each attached only on the
     * first call, so later adapter changes add no duplicates.
     */
    public void notifySetAdapter() {
        if (!tipHeaderAdded) {
            mTipHeaderView.hide();//hide,占用空间，但无内容，高度为0,show后用到此占位高度
            notifyAddTipHeader();
            tipHeaderAdded = true;
        }
        // None and PullFromStart modes get no footer.
        if (!footerAdded && hasFooterMode()) {
            footerAdded = true;
            if (isAutoLoadMoreFooter() && mLvFooterLoadingFrame != null) {
                createAutoLoadMoreFooter();
            }
            notifyAddFooter();
        }
    }

    protected abstract void notifyAddTipHeader();

    protected abstract void notifyAddFooter();

    /**
     * The load-more view spans the width, is centred horizontally and starts GONE; setHasMore,
     * showFooterLoadingMore or refreshing make it visible.
     */
    protected void createAutoLoadMoreFooter() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);//词条的样式FrameLayout

        mFooterLoadingMore = new FooterLoadingMoreLayout(mContext);
        mFooterLoadingMore.setTextColor(mHeaderFooterTextColor);
        mFooterLoadingMore.setVisibility(View.GONE);

        mLvFooterLoadingFrame.addView(mFooterLoadingMore, lp);
    }

    /**
     * Holds an explicit proxy reference; it acts on the first layout with a non-zero height and
     * then unregisters itself from mPrlView, so its work runs once.
     */
    static class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final PullRefreshProxyBase proxy;

        OnMeasureViewListener(PullRefreshProxyBase proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onGlobalLayout() {
            // Layouts with zero height, before the view has space, keep the listener registered.
            if (proxy.mPrlView.getHeight() != 0) {
                if (proxy.mPrlView.getViewTreeObserver().isAlive()) {
                    proxy.mPrlView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                Log.i("widget.PullRefreshProxy", "onGlobalLayout --> MeasuredHeight: " + proxy.mPrlView.getMeasuredHeight() + ", Height: " + proxy.mPrlView.getHeight());

                proxy.measured = true;

                int size;
                // The height is recalculated now that the list has one; a pending no-data or
                // network tip takes precedence over a pending loading progress.
                if (proxy.pendingNoDataTip) {
                    size = proxy.calculateHeaderSize();
                    proxy.mTipHeaderView.setHeight(size);
                    proxy.pendingNoDataTip = false;
                } else if (proxy.pendingLoadingProgress) {
                    size = proxy.calculateHeaderSize();
                    // The loading progress was not shown when requested, so it is shown here along
                    // with its height.
                    proxy.mTipHeaderView.showLoadingProgress();
                    proxy.mTipHeaderView.setHeight(size);
                    proxy.pendingLoadingProgress = false;
                }
            }
        }
    }

    OnMeasureViewListener measureViewListener;

    /**
     * 设置默认无数据和loading状态tip的文字颜色 Set header and footer text color.
     */
    public void setHeaderTextColor(int color) {
        // Only the header and the tip change; both footers keep the colour read from attributes.
        pullHeader.setHeaderTextColor(color);
        mTipHeaderView.setTextColor(color);
    }

    /**
     * 设置默认无数据和loading状态tip的文字颜色和字体大小 Set header and footer text size.
     *
     * @param unit the size unit for <code>size</code>
     * @param size the size value
     */
    public void setHeaderTextSize(int unit, float size) {
        pullHeader.setTextSize(unit, size);
        mTipHeaderView.setTextSize(unit, size);
        if (mFooterLoadingMore != null) {
            mFooterLoadingMore.setTextSize(unit, size);
        }
        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mFooterPullLayout.setTextSize(unit, size);
        }
    }

    public void showFooterLoadingMore() {
        if (mFooterLoadingMore != null) {
            mFooterLoadingMore.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterLoadingMore() {
        if (mFooterLoadingMore != null) {
            mFooterLoadingMore.setVisibility(View.GONE);
        }
    }

    public void setHasMore(boolean more) {
        hasMore = more;
        // In AutoLoadMore mode, no more pages hides the footer only when no load is running, so a
        // running load keeps its footer until completeRefresh hides it.
        if (isAutoLoadMoreFooter()) {
            if (mFooterLoadingMore != null) {
                mFooterLoadingMore.setHasMore(hasMore);
            }
            if (more) {
                showFooterLoadingMore();
            } else {
                if (!isLoadingMore()) {
                    hideFooterLoadingMore();
                }
            }
        }
    }

    public boolean isRefreshing() {
        return state == PullState.REFRESHING;
    }

    public boolean isLoadingMore() {
        return state == PullState.LOADING_MORE;
    }

    public boolean isAutoLoadMoreEnable() {
        // All three must hold: auto load-more footer, another page with no load running, and the
        // last item visible.
        return isAutoLoadMoreFooter() && (hasMore && !isLoadingMore()) && isLastPositionVisible();
    }

    public abstract boolean isFirstPositionVisible();

    public abstract boolean isLastPositionVisible();

    protected abstract boolean isChild0Topside(View firstChild);

    /**
     * 设置PullRefreshHeader事件提示标签
     *
     * @param headerPullStatusLabels 0: 下拉刷新, 1: 松手刷新, 2: 正在刷新
     */
    public void setHeaderPullStatusLabels(int[] headerPullStatusLabels) {
        this.pullHeader.setPullStatusLabels(headerPullStatusLabels);
    }

    public void setPullHeaderBackground(int res) {
        pullHeader.setHeaderBackground(res);
    }

    protected boolean isAutoLoadMoreFooter() {
        return footerMode == Mode.AutoLoadMore;
    }

    protected boolean isPullFromEndFooter() {
        return footerMode == Mode.PullFromEnd;
    }

    private boolean hasFooterMode() {
        // True for AutoLoadMore and PullFromEnd, and for any other mode besides None and
        // PullFromStart.
        return footerMode != Mode.None && footerMode != Mode.PullFromStart;
    }

    public void notifyScrollIdleForLoadMore() {
        // Called when scrolling settles; during a refresh the load-more is queued through
        // loadMoreCommitted for completeRefresh, otherwise it starts at once.
        if (isAutoLoadMoreEnable()) {
            Log.e("widget.PullRefreshProxy", "notifyLoadingmore -----------" + isRefreshing() + ", state: " + state);
            if (isRefreshing()) {
                commitLoadMoreWhileRefreshCompleted();
            } else {
                //此处直接进入加载更多，因为在上拉的时候已经碰运气判定是否到底部
                changePullState(PullState.LOADING_MORE);
            }
        }
    }

    public void hideFooterForce() {
        // Only the pull-from-end footer is force-hidden; the auto load-more footer is not touched.
        if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mFooterPullLayout.hideHeaderForce();
        }
    }

    public void hideHeaderForce() {
        pullHeader.hideHeaderForce();
    }
}
