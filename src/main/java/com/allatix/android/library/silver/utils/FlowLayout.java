/*
 * ViewGroup that places children left to right and starts a new row when the next child, margins
 * included, would pass the available width. onMeasure measures the children, then compute walks
 * them once: it stores each child's bounds as a Rect in that child's tag and returns the total
 * width and height under two decoded keys. onLayout only applies the stored rects, so it relies on
 * a measure pass after the last change to the children. Child layout params must be
 * MarginLayoutParams, because compute casts to that type.
 */
package com.allatix.android.library.silver.utils;

import app.resources.StringDecoder;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param width 父控件布局空间的宽度
     * @return 该流式布局的宽度和高度
     */
    private Map<String, Integer> compute(int width) {
        Map<String, Integer> data = new HashMap<>();
        // Running position of the next child, starting inside the top-left padding.
        int x = getPaddingLeft(); // 表示子控件所在的坐标(x, y)
        int y = getPaddingTop();
        int row = 1; // 表示当前流式布局所占的行数
        int rowHeight = 0; // 当前行最大的子控件高度
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childRealWidth = lp.leftMargin + measuredWidth + lp.rightMargin;
            int childRealHeight = lp.topMargin + measuredHeight + lp.bottomMargin;

            //如果是换行必须x=初始padding值,y=y+行高
            if (x + childRealWidth > width) {
                x = getPaddingLeft();
                y += rowHeight; // y表示下一行需要添加的y坐标
                rowHeight = childRealHeight; //因为换行了,所以行高=子控件真实高度
                row++;
            }
            // A row's height is its tallest child including margins, and that value becomes the y
            // step at the next wrap.
            rowHeight = Math.max(rowHeight, childRealHeight); // rowHeight表示其所属行的行高

            x += childRealWidth;
            // x has already advanced, so left is old x plus leftMargin and right is new x minus
            // rightMargin. For example, old x 10, margins 5 and 5 and width 40 make x 60 and the
            // rect run from 15 to 55.
            Rect rect = new Rect(x - childRealWidth + lp.leftMargin, y + lp.topMargin,
                    x - lp.rightMargin, y + childRealHeight - lp.bottomMargin);
            child.setTag(rect); // 将计算的各个子控件的矩形区域存储在child对象的tag属性上
        }

        // A single row reports only the width used; once anything wraps, the full available width
        // is reported. Height is the last row's top plus its height plus the bottom padding.
        int realWidth = (row == 1 ? x : width) + getPaddingRight();
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), realWidth); // 宽度就是x的坐标值加右内边距
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), y + rowHeight + getPaddingBottom()); // 高度就是y的坐标值
        return data;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Reads the Rect that compute stored in the tag during measuring.
            Rect rect = (Rect) getChildAt(i).getTag();
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 遍历子控件, 根据子控件设置的属性来计算子控件(宽度和高度)的大小
        // 此处调用系统自带的测量方法会自动根据子控件写的属性来测量计算
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 设置当前布局自己的宽度和高度
        // 先得到父控件传递过来的宽度特点和具体的值, 宽度和高度分别计算
        int widthMode = MeasureSpec.getMode(widthMeasureSpec); // 得到宽度模式
        int widthSize = MeasureSpec.getSize(widthMeasureSpec); // 得到宽度尺寸值

        int heightMode = MeasureSpec.getMode(heightMeasureSpec); // 得到高度模式
        int heightSize = MeasureSpec.getSize(heightMeasureSpec); // 得到高度尺寸值

        // Right padding is removed here because compute already starts x at the left padding.
        int maxWidth = widthSize - getPaddingRight();
        // 计算当前流式布局所有子控件的(宽高), 然后自我设置或自我测量
        Map<String, Integer> data = compute(maxWidth);
        int width = 0;
        int height = 0;
        // EXACTLY takes the parent's size, AT_MOST takes the computed width, and any other mode
        // leaves the width at 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize; // 此处尺寸已经是精确值了所以直接设置即可，不需要进行自我测量了
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // Any height mode other than EXACTLY uses the computed height.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        setMeasuredDimension(width, height); // 设置当前视图容器的自身宽高
    }
}
