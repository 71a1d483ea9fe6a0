/*
 * Draws a ring as a full background circle with a second-color arc on top, whose length follows a
 * percentage that changes with animation. The two-argument constructor reads the colors and the
 * ring thickness from XML attributes. setCurPercent animates curPercent toward a new value and
 * redraws on each step. onDraw then sweeps the arc clockwise from the top by curPercent × 360
 * degrees, so a value of 1 draws the full ring.
 */
package com.calrivan.full.ui.custom;

import app.resources.StringDecoder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.Ruanmengdashi.R;

public class  CirclePercentView extends View
{

    private int circleColor;

    private int sweepColor;

    /**
     * The ring thickness is the radius divided by this value, so a larger divisor gives a thinner
     * ring. Zero would cause a division by zero in onDraw.
     */
    private int strokeDivisor = 6;

    Paint paint;

    /**
     * Holds the fraction of the ring to draw, rounded to one decimal place by the animator. Every
     * value above 1 also draws a full ring.
     */
    private float curPercent;

    /**
     * This constructor does not read attributes, so both colors stay 0 (fully transparent) until
     * they are set some other way.
     */
    public CirclePercentView(Context context)
    {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The radius comes from the width alone. For a width of 120 the radius is 60 and the
        // stroke is 10, so the circle has radius 55 and the arc's bounds run from 5 to 115.
        int radius = getWidth() / 2;
        int strokeWidth = radius / strokeDivisor;

        paint.setColor(circleColor);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawCircle(radius, getHeight() / 2, radius - strokeWidth / 2,
                paint);

        // The arc's bounds use the width for both axes, so the arc sits on the circle only when
        // the height equals the width.
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, radius * 2
                - strokeWidth / 2, radius * 2 - strokeWidth / 2);
        paint.setColor(sweepColor);

        canvas.drawArc(oval, -90, curPercent * 360, false, paint);

    }

    /**
     * 读取自定义属性
     */
    public CirclePercentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CirclePercentView);
        circleColor = typedArray.getColor(R.styleable.CirclePercentView_cpv_circleColor, context.getResources().getColor(com.Ruanmengdashi.R.color.circle_percent_default));
        sweepColor = typedArray.getColor(R.styleable.CirclePercentView_cpv_sweepColor, 0xFF0000FF);
        strokeDivisor = typedArray.getInt(R.styleable.CirclePercentView_cpv_ringDivisor, 6);
        typedArray.recycle();
        initPaint();

    }

    /**
     * 设置百分比，带动画
     */
    public void setCurPercent(float percent)
    {
        // The animation starts from the current drawn value, so calling this again mid-animation
        // starts a second animator from wherever the first one has reached.
        ValueAnimator animator = ValueAnimator.ofFloat(curPercent,percent);
        // The duration is the change times 20 milliseconds, so going from 0 to 1 lasts 20 ms.
        animator.setDuration((long) (Math.abs(curPercent-percent) * 2 * 10));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Rounds to one decimal, for example 0.37 becomes 0.4, so the arc moves in steps
                // of 36 degrees.
                curPercent = Math.round(value*10f)/10f;
                invalidate();
            }
        });
        animator.start();
    }

}
