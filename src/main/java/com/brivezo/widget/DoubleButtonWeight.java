/*
 * Builds a ViewGroup with an image button at each edge and a TextView centred between them, and
 * reports taps on either button to one listener. The constructors call init, which reads the
 * styled attributes, creates the three children from them and adds them. onMeasure measures the
 * children and caches their sizes in the width and height fields, and onLayout and onDraw read
 * those fields to place the buttons, centre the text and paint the background. The background
 * lives in its own field and is painted by onDraw between the button midpoints, while the
 * background setters hand only transparency or null to the superclass. Each button carries a
 * ClickedButton tag, so the shared onClick can tell the listener which one was pressed.
 */
package com.brivezo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

/**
 * 左右两个图片按钮，中间显示文字的组合控件
 */
public class DoubleButtonWeight extends ViewGroup implements View.OnClickListener
{
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView textView;

    /**
     * Painted by onDraw from the centre of the left button to the centre of the right one; the
     * background setter overrides store into this field rather than in the superclass.
     */
    private Drawable background;
    /**
     * Last colour passed to setBackgroundColor; it starts at 0, so a first call with colour 0 is
     * ignored by the change check.
     */
    private int backgroundColor;
    /**
     * Last resource id passed to setBackgroundResource; it starts at 0, so an id of 0 is ignored
     * in the same way.
     */
    private int backgroundResId;
    private Drawable leftBackground;
    private Drawable rightBackground;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private int textSize;
    private String text;
    private int textColor;
    private boolean singleLine;
    /**
     * 按钮宽
     */
    private int leftWidth;
    /**
     * Child sizes cached by onMeasure and read by onLayout, onDraw and setBackground; they stay 0
     * until the first measure pass.
     */
    private int leftHeight;
    private int rightWidth;
    private int rightHeight;
    private int textWidth;
    private int textHeight;

    private OnClickButtonListener onClickButtonListener;

    public DoubleButtonWeight(Context context)
    {
        this(context, null);
    }

    public DoubleButtonWeight(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DoubleButtonWeight(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DoubleButtonWeight(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        //获取自定义的属性
        readAttributes(context, attrs);
        //左按钮
        createLeftButton();
        //右按钮
        createRightButton();
        //文字
        createTextView();

        addButtons();
        // A ViewGroup skips onDraw by default; clearing this flag is what lets onDraw paint the
        // custom background.
        setWillNotDraw(false);
    }

    private void addButtons()
    {
        // All three children share one WRAP_CONTENT params object, so measureChildren lets each
        // report its own content size.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text view is added first, so the two buttons are drawn above it and receive touches
        // before it where they overlap.
        addView(textView, params);
        addView(leftButton, params);
        addView(rightButton, params);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleButtonWeight, 0, 0);
        leftDrawable = a.getDrawable(R.styleable.DoubleButtonWeight_leftDrawable);
        rightDrawable = a.getDrawable(R.styleable.DoubleButtonWeight_rightDrawable);
        leftBackground = a.getDrawable(R.styleable.DoubleButtonWeight_leftBackground);
        rightBackground = a.getDrawable(R.styleable.DoubleButtonWeight_rightBackground);
        //如果没有设置左右背景，则执行默认效果
        if (leftBackground == null || rightBackground == null) {
            // Falls back to the theme's selectableItemBackground, calling getDrawable separately
            // for each side that is missing.
            TypedArray ripple = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.selectableItemBackground});
            if (leftBackground == null) {
                leftBackground = ripple.getDrawable(0);
            }
            if (rightBackground == null) {
                rightBackground = ripple.getDrawable(0);
            }
            ripple.recycle();
        }
        background = a.getDrawable(R.styleable.DoubleButtonWeight_android_background);
        textColor = a.getColor(R.styleable.DoubleButtonWeight_android_textColor, Color.BLACK);
        // The default of 15 is in pixels, because createTextView applies textSize with
        // COMPLEX_UNIT_PX.
        textSize = a.getDimensionPixelSize(R.styleable.DoubleButtonWeight_android_textSize, 15);
        text = a.getString(R.styleable.DoubleButtonWeight_android_text);
        // Defaults to true, so the text stays on one line unless the layout sets
        // android:singleLine to false.
        singleLine = a.getBoolean(R.styleable.DoubleButtonWeight_android_singleLine, true);

        a.recycle();
    }

    private void createRightButton()
    {
        rightButton = new ImageView(getContext());
        // onClick casts this tag back to ClickedButton, so it must remain an enum value.
        rightButton.setTag(ClickedButton.RIGHT_BUTTON);
        rightButton.setOnClickListener(this);
        rightButton.setImageDrawable(rightDrawable);
        //设置按钮背景
        rightButton.setBackgroundDrawable(rightBackground);
    }

    private void createLeftButton()
    {
        leftButton = new ImageView(getContext());
        leftButton.setTag(ClickedButton.LEFT_BUTTON);
        leftButton.setOnClickListener(this);
        leftButton.setImageDrawable(leftDrawable);
        leftButton.setBackgroundDrawable(leftBackground);
    }

    private void createTextView()
    {
        textView = new TextView(getContext());
        //设置文字底色
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setSingleLine(singleLine);
        //设置文字间距
        int padding = (int) dpToPx(4);
        // 4 dp of horizontal padding on each side; at a density of 2 that is 8 pixels.
        textView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Only a changed colour takes effect: the superclass background goes transparent and the
        // colour is wrapped in a ColorDrawable for onDraw to paint.
        if (this.backgroundColor != color) {
            super.setBackgroundColor(Color.TRANSPARENT);
            this.backgroundColor = color;
            this.background = new ColorDrawable(color);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundResource(int resid)
    {

        if (this.backgroundResId != resid) {
            super.setBackgroundResource(Color.TRANSPARENT);
            this.backgroundResId = resid;
            // Loads the drawable itself, with the theme-aware getDrawable on Lollipop and later
            // and the older overload before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.background = getContext().getResources().getDrawable(resid, getContext().getTheme());
            } else {
                this.background = getContext().getResources().getDrawable(resid);
            }
        }
    }

    @Override
    public void setBackground(Drawable background)
    {
        // Compares by reference, so passing the current Drawable again does nothing; the
        // invalidated rectangle is the same one onDraw gives the background.
        if (background != this.background) {
            super.setBackground(null);
            this.background = background;
            int left = leftWidth / 2;
            int right = getWidth() - rightWidth / 2;
            int top = 0;
            int bottom = getMeasuredHeight();
            invalidate(left, top, right, bottom);
        }
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void setText(String text)
    {
        // The field is stored even before textView exists, and it is the value passed to the
        // listener on each click.
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * This overload has no unit, so TextView treats the value as sp.
     */
    public void setTextSize(float textSize)
    {
        textView.setTextSize(textSize);
    }

    public void setTextSize(int unit, int textSize)
    {
        textView.setTextSize(unit, textSize);
    }

    public void setTextSingleLine(boolean singleLine)
    {
        if (this.singleLine != singleLine) {
            textView.setSingleLine(singleLine);
            this.singleLine = singleLine;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Both buttons take the full measured height at their own measured widths, one flush left
        // and one flush right, and the text is centred on both axes; a width of 300 with textWidth
        // 100 places the text from 100 to 200.
        Log.d("DoubleButtonWeight", "onLayout: width-->" + getMeasuredWidth() + " height-->" + getMeasuredHeight());

        //left
        //因为左右同高，但是宽度则有差异，所以这里需要注意一下
        leftButton.layout(0, 0, leftWidth, getMeasuredHeight());
        //right
        rightButton.layout(getWidth() - rightWidth, 0, getMeasuredWidth(), getMeasuredHeight());
        //中间文字,居中显示
        textView.layout((getWidth() - textWidth) / 2, (getHeight() - textHeight) / 2, (getWidth() + textWidth) / 2, (getHeight() + textHeight) / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure sets a provisional size that the setMeasuredDimension call at the end
        // replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //需要测量左右按钮
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children get the parent's own specs, so each may claim up to the full available width.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //获取左右控件的宽高
        leftWidth = leftButton.getMeasuredWidth();
        leftHeight = leftButton.getMeasuredHeight();

        Log.d("DoubleButtonWeight", "onMeasure: left--> " + leftWidth + " " + leftHeight);

        rightWidth = rightButton.getMeasuredWidth();
        rightHeight = rightButton.getMeasuredHeight();

        Log.d("DoubleButtonWeight", "onMeasure: right--> " + rightWidth + " " + rightHeight);

        textWidth = textView.getMeasuredWidth();
        textHeight = textView.getMeasuredHeight();
        Log.d("DoubleButtonWeight", "onMeasure: tv--> " + textWidth + " " + textHeight);
        // UNSPECIFIED modes keep the spec sizes as they arrive.
        int wantWidth = widthSize;
        int wantHeight = heightSize;
        if (widthMode == MeasureSpec.EXACTLY) {
            wantWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the width is the sum of the parts, capped by the spec: buttons of 48
            // and 48 with text 120 want 216, so a limit of 200 gives 200.
            wantWidth = leftWidth + rightWidth;
            if (textWidth > 0) {
                wantWidth = wantWidth + textWidth;
            }
            //不能超过最大宽度
            wantWidth = Math.min(wantWidth, widthSize);
        }

        // Under AT_MOST the height is the tallest child: buttons of 48 with text 40 give 48.
        if (heightMode == MeasureSpec.EXACTLY) {
            wantHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //左右按钮与文字的最大高度
            wantHeight = Math.max(Math.max(leftHeight, rightHeight), textHeight);
        }
        Log.d("DoubleButtonWeight", "onMeasure: ");
        setMeasuredDimension(wantWidth, wantHeight);

        Log.d("DoubleButtonWeight", "onMeasure: width--> " + wantWidth + "height-->" + wantHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (background != null) {
            // With a 300-wide view and 48-wide buttons the background spans x 24 to 276 at full
            // height, so half of each button sits over it.
            int left = leftWidth / 2;
            int right = getWidth() - rightWidth / 2;
            int top = 0;
            int bottom = getMeasuredHeight();
            background.setBounds(left, top, right, bottom);
            background.draw(canvas);
        }

        // The background is painted before super.onDraw, and the children are drawn after onDraw,
        // so the buttons and the text appear above it.
        super.onDraw(canvas);
    }


    private float dpToPx(int dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v)
    {
        if (onClickButtonListener != null) {
            // The tag identifies the button, and the text passed is the stored field, which holds
            // the XML value or the last setText.
            onClickButtonListener.onClick((ClickedButton) v.getTag(), text);
        }
    }

    public void setOnClickButtonListener(OnClickButtonListener listener)
    {
        this.onClickButtonListener = listener;
    }

    /**
     * Set as the tag of each button and handed to OnClickButtonListener.
     */
    public enum ClickedButton {
        LEFT_BUTTON,
        RIGHT_BUTTON
    }

    public interface OnClickButtonListener {
        void onClick(ClickedButton clickedButton, String text);
    }
}
