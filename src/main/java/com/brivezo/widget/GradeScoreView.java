/*
 * Draws a row of star drawables for a numeric score and lets a touch or drag set a new score.
 * computeStarBounds lays out one rect per star and caches them in starRects, and onDraw picks the
 * full, half or empty drawable for each rect by comparing the score with that star's share of
 * scoreMax. Each drawable setter and each score change recomputes the bounds, invalidates and
 * requests layout. Touch handling turns the x position into a score snapped down to whole or half
 * stars and reports it through the grade listener with fromUser true, while setScore reports with
 * false.
 */
package com.brivezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brivezo.lib.special.movie.R;

/**
 * 评分控件，以星形图标显示分数
 */
public class GradeScoreView extends View {

    /**
     * One slot per star, sized scoreCount; a slot is null when its star is past the number laid
     * out.
     */
    private Rect[] starRects = null;
    private Drawable fullDrawable;
    private Drawable halfDrawable;
    private Drawable noneDrawable;
    private int drawablePadding;
    /**
     * Distance in pixels a finger must move inside a scrolling container before a drag starts
     * changing the score.
     */
    private int touchSlop;

    // 评分的规则
    private double scoreMax;
    private int scoreCount;
    /**
     * Added to the touch progress only when the touch lands inside the padded width; it starts at
     * 0.
     */
    float progressOffset;
    // 当前评分
    private double score;
    /**
     * Read from XML with a default of 2, which centres the stars in computeStarBounds.
     */
    private int scoreGravity;
    private IOnGradeChangedListener gradeChangedListener;

    /**
     * True while a gesture is changing the score; move events update the score only while it is
     * set.
     */
    private boolean pressing;
    /**
     * The down position stored inside a scrolling container, so later moves can be measured
     * against touchSlop.
     */
    private float touchDownX;

    public GradeScoreView(Context context) {
        this(context, null);
    }

    /**
     * Without attributes (the one-argument constructor) every drawable is null, so nothing is drawn
     * until setScoreDrawables is called.
     */
    public GradeScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Score and scoreMax are read as floats and widened to double; the defaults give 5 stars
        // over a maximum of 10, which is 2 points per star.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);

        fullDrawable = a.getDrawable(R.styleable.ScoreView_fullDrawable);
        halfDrawable = a.getDrawable(R.styleable.ScoreView_halfDrawable);
        noneDrawable = a.getDrawable(R.styleable.ScoreView_noneDrawable);

        scoreGravity = a.getInteger(R.styleable.ScoreView_scoreGravity, 2);

        drawablePadding = a.getDimensionPixelOffset(R.styleable.ScoreView_paddingDrawable, 0);

        score = a.getFloat(R.styleable.ScoreView_score, 0);

        scoreMax = a.getFloat(R.styleable.ScoreView_scoreMax, 10);
        scoreCount = a.getInteger(R.styleable.ScoreView_scoreCount, 5);

        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no full drawable, nothing is laid out or drawn.
        if (fullDrawable == null) {
            return;
        }

        // Bounds are normally built by onSizeChanged; if they are still missing, they are built
        // here and this pass draws nothing.
        if (starRects == null) {
            computeStarBounds();
        } else {
            // countUnit is the score of one star. For example, with unit 2 and score 7, stars 1–3
            // are full (2, 4 and 6 are at most 7), star 4 is half (8 - 7 = 1 ≤ 1), and star 5 is
            // empty.
            final double countUnit = scoreMax / scoreCount;
            final int starCount = scoreCount;
            for (int i = 0; i < starCount; i++) {
                Drawable starDrawable;

                if (((i + 1) * countUnit) <= score) {
                    starDrawable = fullDrawable;
                } else if (((i + 1) * countUnit) - score <= countUnit / 2) {
                    // A half star falls back to the empty drawable when no half drawable is set.
                    starDrawable = halfDrawable == null ? noneDrawable : halfDrawable;
                } else {
                    starDrawable = noneDrawable;
                }

                // Skips the slots that computeStarBounds nulls when no empty drawable is set.
                if (starDrawable != null && starRects != null && starRects[i] != null) {
                    starDrawable.setBounds(starRects[i]);
                    starDrawable.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new height changes each star's width, so the bounds are rebuilt.
        computeStarBounds();
        invalidate();
        requestLayout();
    }

    private void computeStarBounds() {
        if (fullDrawable == null) {
            return;
        }
        // rating is used only when there is no empty drawable. Then only (int)(score / unit + 0.5)
        // stars are laid out, e.g. score 7 with 2 per star gives 4 stars.
        double rating = score / getProgressPerStar();
        // The full drawable's intrinsic size sets the aspect ratio for every star and the fallback
        // size of the view.
        int one_width = fullDrawable.getIntrinsicWidth();
        int one_height = fullDrawable.getIntrinsicHeight();
        int fullWidth = one_width * scoreCount;
        int fullHeight = one_height * 1;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Before the first measure, the view takes the natural size of scoreCount stars side by
        // side.
        if (height == 0 || width == 0) {
            width = fullWidth;
            height = fullHeight;
            setMeasuredDimension(width, height);
        }
        // 按控件高度等比缩放后的单个星宽度
        int starWidth = height * one_width / one_height;

        // With an empty drawable every slot gets a rect, because empty stars are drawn as well.
        int starCount = noneDrawable != null ? scoreCount : (int) (rating + 0.5);
        int starsWidth = starWidth * starCount;
        int totalPadding = (starCount - 1) * drawablePadding;
        starsWidth = starsWidth + totalPadding;
        // padding is the width left over after the stars and the gaps: width 300 with 5 stars of
        // 40 and gaps of 10 uses 240, so centring starts at 30; it is negative when the stars are
        // wider than the view.
        int padding = width - starsWidth;
        // 1：居左，2：居中，3：居右
        int startX = 0;
        if (scoreGravity == 2) {
            startX = padding / 2;
        } else if (scoreGravity == 3) {
            startX = padding;
        }

        // The array is allocated once with scoreCount entries and reused by later calls.
        if (starRects == null) {
            starRects = new Rect[scoreCount];
        }

        int startY = (height - height) / 2;

        // Every slot is either filled or cleared on each call, so rects from an earlier, higher
        // star count do not survive.
        for (int i = 0; i < scoreCount; i++) {
            int left = startX + i * starWidth + i * drawablePadding;
            int right = left + starWidth;
            // 超出显示数量的星不绘制
            if (i < starCount) {
                starRects[i] = new Rect(left, startY, right, startY + height);
            } else {
                starRects[i] = null;
            }
        }
    }

    /**
     * 使用 resid设置图像
     *
     * @param fullResid 满
     * @param halfResid 半
     * @param noneResid 无
     */
    public void setScoreDrawables(int fullResid, int halfResid, int noneResid) {
        Resources res = getContext().getResources();

        // An id of 0 or less leaves that drawable unchanged. Like the Drawable overload, this
        // recomputes the bounds.
        if (fullResid > 0) {
            fullDrawable = res.getDrawable(fullResid);
        }

        if (halfResid > 0) {
            halfDrawable = res.getDrawable(halfResid);
        }

        if (noneResid > 0) {
            noneDrawable = res.getDrawable(noneResid);
        }

        computeStarBounds();
        invalidate();
        requestLayout();
    }

	/*
     * 使用 Drawable 设置图像
	 */

    public void setScoreDrawables(Drawable fullDrawable, Drawable halfDrawable, Drawable noneDrawable) {
        // Null arguments are stored as given; a null full drawable turns off layout and drawing.
        this.fullDrawable = fullDrawable;
        this.halfDrawable = halfDrawable;
        this.noneDrawable = noneDrawable;
        computeStarBounds();
        invalidate();
        requestLayout();
    }

    public void setNoneDrawable(int resid) {
        Resources res = getContext().getResources();

        // An id of 0 or less clears the empty drawable, which makes computeStarBounds lay out only
        // the rated stars.
        if (resid > 0) {
            noneDrawable = res.getDrawable(resid);
        } else {
            noneDrawable = null;
        }

        computeStarBounds();
        invalidate();
        requestLayout();
    }

    /**
     * 设置当前评分
     *
     * @param score 评分
     */
    public void setScore(double score) {
        applyScore(score, false);
    }

    private void applyScore(double pscore, boolean fromUser) {
        // The score is stored without clamping, and the listener is called even when the value has
        // not changed.
        score = pscore;
        computeStarBounds();
        if (gradeChangedListener != null) {
            gradeChangedListener.onGradeChanged(pscore, fromUser);
        }
        invalidate();
        requestLayout();
    }

    public double getScore() {
        return score;
    }

    void startPressing() {
        pressing = true;
    }

    void stopPressing() {
        pressing = false;
    }

    /**
     * Walks up the parents and returns true at the first ViewGroup that delays its children's
     * pressed state; before Ice Cream Sandwich it always returns false.
     */
    @SuppressLint("NewApi")
    public boolean isInScrollingContainer() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && ((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Outside a scrolling container, a press changes the score at once; inside one,
                // only the x is stored, and the parent may still take the gesture.
                if (!isInScrollingContainer()) {
                    setPressed(true);
                    startPressing();
                    updateScoreFromTouch(event);
                    disallowParentIntercept();
                } else {
                    touchDownX = event.getX();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (pressing) {
                    updateScoreFromTouch(event);
                } else {
                    final float x = event.getX();
                    // A drag begins only once the horizontal travel exceeds touchSlop, and from
                    // then on the parent may not intercept.
                    if (Math.abs(x - touchDownX) > touchSlop) {
                        setPressed(true);
                        startPressing();
                        updateScoreFromTouch(event);
                        disallowParentIntercept();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (pressing) {
                    updateScoreFromTouch(event);
                    stopPressing();
                    setPressed(false);
                } else {
                    // 点击时直接更新评分
                    startPressing();
                    updateScoreFromTouch(event);
                    stopPressing();
                }
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (pressing) {
                    stopPressing();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every event is consumed, so the view receives the rest of the gesture.
        return true;
    }


    private void updateScoreFromTouch(MotionEvent event) {
        // Maps x to a fraction of the padded width and then to a score; a touch left of the
        // padding gives 0 and one right of it gives scoreMax.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();

        int touchX = (int) event.getX();
        float scale;
        float progress = 0;
        if (touchX < getPaddingLeft()) {
            scale = 0.0f;
        } else if (touchX > getWidth() - getPaddingRight()) {
            scale = 1.0f;
        } else {
            scale = (float) (touchX - getPaddingLeft()) / (float) width;
            progress = progressOffset;
        }
        progress += scale * scoreMax;
        final double progressPerStar = getProgressPerStar();
        // With scoreMax 10 and 5 stars each star is worth 2: a touch at 0.63 of the width gives
        // 6.3, which is count 3 (6) with a remainder of 0.3 under 1, so the score is 6; a touch at
        // 0.75 gives 7.5, which is 6 with a remainder of 1.5, so the score is 7.
        final double count = ((int) ((progress / progressPerStar)));
        double newProgress = progressPerStar * count;
        final double remain = progress % progressPerStar;
        // 超过半颗星时加上半颗
        if (remain >= progressPerStar / 2) {
            newProgress += progressPerStar / 2;
        }
        applyScore(newProgress, true);
    }

    private double getProgressPerStar() {
        // A non-positive star count falls back to 1 point per star, so no division by zero occurs.
        if (scoreCount > 0) {
            return scoreMax / scoreCount;
        } else {
            return 1;
        }
    }

    /**
     * Stops ancestors from intercepting the rest of this gesture once a score drag has started.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }


    public interface IOnGradeChangedListener {

        /**
         * fromUser is true for changes from touch and false for changes from setScore.
         */
        void onGradeChanged(double score, boolean fromUser);
    }

    public void setIOnGradeChangedListener(IOnGradeChangedListener gradeChangedListener) {
        this.gradeChangedListener = gradeChangedListener;
    }
}
