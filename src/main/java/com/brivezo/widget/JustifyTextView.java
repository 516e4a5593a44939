/*
 * Draws a TextView's text itself, one line at a time from the TextView's own layout, and spreads
 * each line's characters across the content width. A line is justified unless it is the last line
 * drawn or it ends in a newline, and forceJustify justifies every line. A positive jtvMaxLine
 * limits the lines drawn. When the text has more lines than that and the last drawn line is not
 * justified, that line loses up to two characters and ends in "...". onDraw sets contentWidth and
 * baselineY, and drawJustifiedLine reads them, so that helper only works during a draw pass.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

public class JustifyTextView extends TextView
{
    /**
     * Drawn in place of the two leading spaces found by startsWithIndent, and its measured width
     * then advances x.
     */
    public static final String TWO_CHINESE_BLANK = "  ";
    /**
     * 行宽
     */
    private int contentWidth = 0;
    /**
     * Baseline of the line being drawn; onDraw moves it down by one line step per line.
     */
    private int baselineY = 0;
    /**
     * 强制排列
     */
    private boolean forceJustify;

    /**
     * 最大显示行数
     */
    private int maxLine;

    public JustifyTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JustifyTextView);

        forceJustify = a.getBoolean(R.styleable.JustifyTextView_jtvForceJustify, false);

        // -1 means no limit; a positive value also fixes the view's height at that many lines
        // through setLines.
        maxLine = a.getInt(R.styleable.JustifyTextView_jtvMaxLine, -1);

        a.recycle();

        if (maxLine > 0) {
            setLines(maxLine);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        String text = getText().toString();
        Paint.FontMetrics metrics;

        // The first baseline is placed textSize pixels below the top padding, not at the font's
        // measured ascent.
        baselineY = 0 + getPaddingTop();

        final float textSize = getTextSize();

        baselineY += textSize;
        Layout layout = getLayout();
        // Without a layout, nothing is drawn.
        if (layout != null) {
            metrics = paint.getFontMetrics();
            int fontHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
            // The line step is the font height times the spacing multiplier plus the added
            // spacing: a font height of 40 with multiplier 1.2 and add 4 gives 52 pixels.
            int lineSpacing = (int) (fontHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
            int lineCount = layout.getLineCount();
            int maxLine = lineCount;

            if (this.maxLine > 0 && lineCount > this.maxLine) {
                maxLine = this.maxLine;
            }
            Log.e("test", "maxLine ------- " + maxLine + ", lineCount: " + lineCount);
            for (int i = 0; i < maxLine; i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // The line's natural width, which drawJustifiedLine subtracts from contentWidth to
                // find the extra space to share.
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                // last line not need justify
                if (forceJustify || i != maxLine - 1 && shouldJustify(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    Log.e("test", "maxLine for i ------- " + i);
                    if (i == maxLine - 1 && lineCount > maxLine) {
                        // 最后一行，并且是不显示的超过指定最大行,后面加“...”表示还有数据被隐藏,被隐藏至多两个字符
                        line = line.substring(0, Math.max(0, line.length() - 2)) + "...";
                    }
                    canvas.drawText(line, 0 + getPaddingLeft(), baselineY, paint);
                }
                baselineY += lineSpacing;
            }
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width)
    {
        float x = getPaddingLeft();
        if (startsWithIndent(lineStart, line)) {
            canvas.drawText(TWO_CHINESE_BLANK, x, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth(TWO_CHINESE_BLANK, getPaint());
            line = line.substring(2);
        }
        // One gap per pair of neighbouring characters: a line of 11 characters has 10.
        int spaceCount = line.length() - 1;
        int begin;
        // 行首两个全角空格整体绘制
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            // These two characters are left out of the gap count, so the extra space is shared
            // only among the characters after them.
            String twoBlankGap = line.substring(0, 2);
            float twoBlankWidth = StaticLayout.getDesiredWidth(twoBlankGap, getPaint());
            canvas.drawText(twoBlankGap, x, baselineY, getPaint());
            x += twoBlankWidth;
            begin = 2;
            spaceCount -= 2;
        } else {
            begin = 0;
        }
        // before and after word's extra space
        float space = (contentWidth - width) / spaceCount;
        // Each character is drawn at x, and x then moves by its width plus the per-gap extra:
        // contentWidth 300, natural width 260 and 10 gaps add 4 pixels after each character.
        for (int i = begin; i < line.length(); ++i) {
            String item = String.valueOf(line.charAt(i));
            float size = StaticLayout.getDesiredWidth(item, getPaint());// 文字宽度
            canvas.drawText(item, x, baselineY, getPaint());
            x += size + space;
        }
    }

    private boolean startsWithIndent(int lineStart, String line)
    {
        // Needs at least four characters, the first two being spaces (char 32).
        return line.length() > 3 && line.charAt(0) == 32 && line.charAt(1) == 32;
    }

    private boolean shouldJustify(String line)
    {
        // An empty line, or one ending in a newline that closes a paragraph, is drawn unjustified.
        if (line == null || line.length() == 0 || line.charAt(line.length() - 1) == '\n') {
            return false;
        }
        return true;
    }
}
