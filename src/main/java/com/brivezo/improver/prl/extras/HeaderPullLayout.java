/*
 * A pull indicator: a vertical LinearLayout holding one inflated content view with an arrow, a
 * progress spinner and a label. The host drives it through setPullToRefreshState,
 * setReleaseToRefreshState, setRefreshingState and setDoneState, which swap arrow and spinner and
 * pick a label by index. How much of it shows depends only on its top padding, set by
 * setPullPadding either at once or through a SmoothChangePaddingRunnable that reposts itself each
 * animation frame. Only one such runnable is kept in smoothRunnable, and every padding change
 * stops the previous one first. headerSize is 0 until setHeaderSize is called, so hiding before
 * then sets padding 0.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.improver.prl.PullMode;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

/**
 * 下拉刷新的header（或上拉加载更多的footer）：箭头、状态文字和进度圈。
 * <p/>
 * It is shown and hidden through its top padding: -headerSize hides it completely, 0 shows it
 * whole, and a positive padding stretches it above its content. A footer is handled the same
 * way.
 */
public class HeaderPullLayout extends LinearLayout {

    /**
     * Length in milliseconds of each smooth padding change started by setPullPadding; the runnable
     * divides by it.
     */
    private static final long SMOOTH_SCROLL_DURATION = 250;
    /**
     * Length in milliseconds of each arrow turn started by rotateArrow.
     */
    private static final long ARROW_ROTATE_DURATION = 200;

    /**
     * Index order matches labels and showLabel: 0 pull, 1 release, 2 refreshing.
     */
    private static final String[] HEADER_LABELS = {"下拉刷新", "松手刷新", "正在刷新..."};
    private static final String[] FOOTER_LABELS = {"上拉加载更多", "松手加载更多", "正在加载..."};

    /**
     * The only child added to this layout; its height, set by setHeaderSize, is the amount a top
     * padding of -headerSize pushes out of view.
     */
    private View contentView;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView labelView;

    private int headerSize;
    /**
     * 0: 下拉刷新, 1: 松手刷新, 2: 正在刷新
     */
    private final String[] labels = new String[3];
    /**
     * Index of the label shown now, so new labels can replace it at once.
     */
    private int labelIndex;

    /**
     * The padding animation in progress, or null; kept so that a later padding change can stop it
     * and two runnables never write the padding in turn.
     */
    private SmoothChangePaddingRunnable smoothRunnable;

    /**
     * mode Footer picks the footer labels and turns the arrow over; any other mode uses the header
     * labels. The view ends in the done state, with label 0 and the spinner hidden.
     */
    public HeaderPullLayout(Context context, PullMode mode) {
        super(context);

        setOrientation(VERTICAL);
        // Inflated with no root, so it gets its layout params from the addView call on the next
        // line.
        contentView = View.inflate(context, R.layout.lib_prl_header_pull, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        arrowView = (ImageView) contentView.findViewById(R.id.prl_pull_arrow);
        progressBar = (ProgressBar) contentView.findViewById(R.id.prl_pull_progress);
        labelView = (TextView) contentView.findViewById(R.id.prl_pull_label);

        String[] defaults = mode == PullMode.Footer ? FOOTER_LABELS : HEADER_LABELS;
        // Copied rather than shared, so setPullStatusLabels changes only this instance and never
        // the static defaults.
        System.arraycopy(defaults, 0, labels, 0, labels.length);

        // A footer is pulled up, so its arrow starts turned over.
        if (mode == PullMode.Footer) {
            arrowView.setRotation(180);
        }
        // setRotation is a view property, so the footer's turned-over arrow stays turned after the
        // image is replaced.
        setHeaderPullArrow(R.drawable.lib_prl_indicator_vertical);
        setDoneState();
    }

    /**
     * The content is exactly px high, so a top padding of -px hides it completely.
     */
    public void setHeaderSize(int px) {
        headerSize = px;
        // The cast holds because contentView was added with LinearLayout.LayoutParams in the
        // constructor.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = px;
        contentView.setLayoutParams(lp);
    }

    public void setHeaderPullArrow(int drawableRes) {
        // 0 or a negative id keeps the current image.
        if (drawableRes > 0) {
            arrowView.setImageResource(drawableRes);
        }
    }

    /**
     * @param padding -headerSize hidden, 0 shown, above 0 stretched
     * @param smooth  animate from the current padding instead of jumping to it
     */
    public void setPullPadding(int padding, boolean smooth) {
        // A change still running is stopped where it is, and the new one starts from there.
        if (smoothRunnable != null) {
            smoothRunnable.stop();
            smoothRunnable = null;
        }
        int current = getPaddingTop();
        // Jumping is also chosen when the padding already equals the target, so no runnable is
        // posted for a change of zero; for example, smooth from -120 to 0 passes -60 after 125 of
        // its 250 ms.
        if (!smooth || current == padding) {
            setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
        } else {
            smoothRunnable = new SmoothChangePaddingRunnable(this, current, padding,
                    SMOOTH_SCROLL_DURATION, new LogScrollFinishedListener(this));
            // The first run only records the start time, so movement begins one frame later.
            post(smoothRunnable);
        }
    }

    /**
     * 立即隐藏
     */
    public void hideHeaderForce() {
        // Without stopping, the next queued frame would overwrite the hidden padding.
        if (smoothRunnable != null) {
            smoothRunnable.stop();
            smoothRunnable = null;
        }
        setPadding(getPaddingLeft(), -headerSize, getPaddingRight(), getPaddingBottom());
    }

    public void setHeaderTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        labelView.setTextSize(unit, size);
    }

    /**
     * @param reverse true when coming back from release-to-refresh, so the arrow turns back
     */
    public void setPullToRefreshState(boolean reverse) {
        // RotateAnimation turns the arrow on top of its setRotation angle, so for a footer both
        // turns start from upside down.
        progressBar.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        if (reverse) {
            rotateArrow(180, 0);
        } else {
            // Dropping the fill-after animation returns the arrow to its base rotation at once,
            // with no turn.
            arrowView.clearAnimation();
        }
        showLabel(0);
    }

    public void setReleaseToRefreshState() {
        progressBar.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        // Every call restarts the turn from 0, so it is meant to be called once per change into
        // this state.
        rotateArrow(0, 180);
        showLabel(1);
    }

    public void setRefreshingState() {
        // Cleared before hiding so the arrow comes back unturned in the next state.
        arrowView.clearAnimation();
        arrowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        showLabel(2);
    }

    public void setDoneState() {
        arrowView.clearAnimation();
        arrowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        showLabel(0);
    }

    /**
     * @param labelRes string resources, 0: 下拉刷新, 1: 松手刷新, 2: 正在刷新; missing or 0 entries keep
     *                 the default label
     */
    public void setPullStatusLabels(int[] labelRes) {
        if (labelRes == null) {
            return;
        }
        // Bounded by both lengths: a shorter array replaces only its first entries, and a longer
        // one's extra entries are ignored.
        for (int i = 0; i < labels.length && i < labelRes.length; i++) {
            if (labelRes[i] != 0) {
                labels[i] = getContext().getString(labelRes[i]);
            }
        }
        // Shows the new text for the current state at once, without a state change.
        showLabel(labelIndex);
    }

    public void setHeaderBackground(int res) {
        setBackgroundResource(res);
    }

    private void showLabel(int index) {
        labelIndex = index;
        // index is 0 to 2; callers pass constants or labelIndex, which holds one of them.
        labelView.setText(labels[index]);
    }

    private void rotateArrow(float fromDegrees, float toDegrees) {
        // Pivots at the arrow's centre (0.5 of its own width and height).
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ARROW_ROTATE_DURATION);
        // Keeps the final angle after the animation ends, until clearAnimation is called.
        animation.setFillAfter(true);
        // Cancels a turn still running so two turns never mix.
        arrowView.clearAnimation();
        arrowView.startAnimation(animation);
    }

    /**
     * Listener that only logs when a smooth padding scroll ends; it changes no layout state.
     */
    static class LogScrollFinishedListener implements OnSmoothScrollFinishedListener
    {

        LogScrollFinishedListener(HeaderPullLayout headerPullLayout)
        {
            layout = headerPullLayout;
        }

        @Override
        public void onSmoothScrollFinished()
        {
            Log.d("widget.HeaderPullLayout", "onSmoothScrollFinished ");
        }

        final HeaderPullLayout layout;
    }

    /**
     * Told when a smooth padding change of a HeaderPullLayout reaches its target.
     */
    interface OnSmoothScrollFinishedListener
    {

        /**
         * Called from run, on the thread that runs the layout's posted callbacks.
         */
        void onSmoothScrollFinished();
    }

    /**
     * Moves the layout's top padding from startPadding to paddingTo over duration ms. running is
     * never set back to true, so an instance is finished after stop and a new one is made for each
     * change.
     */
    static final class SmoothChangePaddingRunnable
        implements Runnable
    {

        public SmoothChangePaddingRunnable(HeaderPullLayout headerPullLayout, int startPadding, int paddingTo, long duration, OnSmoothScrollFinishedListener listener)
        {
            layout = headerPullLayout;
            running = true;
            // -1 marks that run has not yet been called.
            startTime = -1L;
            currentPadding = -1;
            this.startPadding = startPadding;
            this.paddingTo = paddingTo;
            // Can be negative: from 0 to -120 gives -120, and the header moves up out of view.
            paddingDelta = paddingTo - startPadding;
            this.duration = duration;
            mListener = listener;
            // With a linear curve the padding moves evenly in time and reaches exactly 1 at
            // normalizedTime 1000.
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
                // At 1000 the result is startPadding + paddingDelta, which equals paddingTo and
                // ends the loop; for example, -120 to 0 at 500 gives -60.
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
            // Only the top padding changes; the other three are read back and kept.
            layout.setPadding(layout.getPaddingLeft(), value, layout.getPaddingRight(), layout.getPaddingBottom());
        }

        public boolean isRunning()
        {
            // False once stopped, or once the last padding applied equals the target.
            return running && paddingTo != currentPadding;
        }

        /**
         * Clearing running ends the loop even mid-run, and removeCallbacks drops a frame already
         * posted.
         */
        public void stop()
        {
            // running is cleared first, so a run already in progress will not repost, and
            // removeCallbacks drops any frame already queued.
            running = false;
            layout.removeCallbacks(this);
        }

        /**
         * Jumps straight to the target padding, then stops; the listener is not called on this path.
         */
        public void finish()
        {
            // The padding is applied before stop, so the view ends at the target even though the
            // queued frame is removed.
            applyPadding(paddingTo);
            stop();
        }

        final HeaderPullLayout layout;
        private final Interpolator interpolator;
        private boolean running;
        private long startTime;
        /**
         * Last padding applied, compared with paddingTo to decide whether to go on.
         */
        private int currentPadding;
        private final long duration;
        private final int paddingDelta;
        private final int paddingTo;
        private final int startPadding;
        private OnSmoothScrollFinishedListener mListener;
    }
}
