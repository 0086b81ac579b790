/*
 * A TextView shaped as a tag: its background is a GradientDrawable with a fill, a stroke and one
 * corner radius. It is built either from XML attributes or in code through Builder. Builder holds
 * pixel defaults computed with dip2px and passes itself to the code constructor. That constructor
 * also sets padding, and wrap-content layout params with margins. setStrokeColor recolors the
 * stroke later for views built either way.
 */
package com.norvatec.college.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norvatec.college.R;

/**
 * 自定义TextView
 */
public class TagView extends AppCompatTextView {

    private int mStrokeWidth;    //边线粗细
    private int mStrokeColor;

    /**
     * 设置为code方式
     */
    public TagView(Context context, Builder builder) {
        super(context);
        int backgroundColor = builder.backgroundColor;    //背景色
        int textColor = builder.textColor;    //文字色
        mStrokeColor = builder.strokeColor;    //边线色
        String text = builder.text;    //文本
        mStrokeWidth = builder.strokeWidth;
        float radius = builder.radius;    //边角弧度
        //内边距
        int padding = builder.padding;
        Params paddingLTRB = builder.paddingLTRB;
        //外边距
        Params margin = builder.margin;
        // Passed to setTextSize without a unit, so it is read as sp; the default is 12.
        int textSize = builder.textSize;

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundColor);          //背景色
        gd.setCornerRadius(radius);            //半径
        gd.setStroke(mStrokeWidth, mStrokeColor);    //边线的粗细和颜色

        setTextColor(textColor);
        setTextSize(textSize);
        setText(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gd);
        } else {
            setBackgroundDrawable(gd);
        }

        // Four-side padding takes precedence; a single padding of -1 or less leaves the default
        // padding.
        if (paddingLTRB != null) {
            setPadding(paddingLTRB.left, paddingLTRB.top, paddingLTRB.right, paddingLTRB.bottom);
        } else if (padding > -1) {
            setPadding(padding, padding, padding, padding);
        }

        // If the view has no layout params yet, new ones are made; width and height always become
        // WRAP_CONTENT.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams == null) layoutParams = new ViewGroup.MarginLayoutParams(0, 0);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (margin != null)
            layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);

        setLayoutParams(layoutParams);
    }

    /**
     * 设置为style方式中的属性
     */
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        // XML defaults: white fill, black stroke of width 0, square corners.
        int backgroundColor = typedArray.getColor(R.styleable.TagView_su_background_color, Color.WHITE);//背景色
        mStrokeColor = typedArray.getColor(R.styleable.TagView_su_stroke_color, Color.BLACK);//边线色
        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.TagView_su_stroke_width, 0);//边线粗细
        int generalRadius = typedArray.getDimensionPixelSize(R.styleable.TagView_su_radius, 0);//边角弧度
        typedArray.recycle();

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundColor);          //背景色
        gd.setCornerRadius(generalRadius);    //半径
        gd.setStroke(mStrokeWidth, mStrokeColor);//边线的粗细和颜色

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gd);
        } else {
            setBackgroundDrawable(gd);
        }
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        Drawable drawable = getBackground();
        // Changes the current drawable in place, without mutate, keeping the stroke width taken at
        // construction.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(mStrokeWidth, mStrokeColor);
        }
    }

    public static class Builder {
        /**
         * Fill and stroke default to 0, which as an ARGB color is fully transparent.
         */
        int backgroundColor = 0;    //背景色
        int textColor = Color.BLACK;    //文字色
        int strokeColor = 0;    //边线颜色
        String text = "";    //文字
        float radius;    //边角弧度
        int strokeWidth;    //边线宽度
        int padding;    //内边距
        Params paddingLTRB;
        Params margin; //外边距

        int textSize;

        private Context context;

        private Builder(Context context) {
            this.context = context;
            // Defaults are converted to pixels here; at density 2 they give radius 6, stroke 2,
            // padding 10, and right and bottom margins of 10.
            radius = dip2px(context, 3);
            strokeWidth = dip2px(context, 1);
            padding = dip2px(context, 5);
            margin = new Params(0, 0, dip2px(context, 5), dip2px(context, 5));
            textSize = 12;
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder strokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder strokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder margin(int left, int top, int right, int bottom) {
            margin = new Params(left, top, right, bottom);
            return this;
        }

        public Builder padding(int left, int top, int right, int bottom) {
            paddingLTRB = new Params(left, top, right, bottom);
            return this;
        }

        /**
         * Used only when padding(left, top, right, bottom) has not been called.
         */
        public Builder padding(int padding) {
            this.padding = padding;
            return this;
        }

        /**
         * Each call creates a new view from the builder's current values, so one builder can
         * produce several tags.
         */
        public TagView build() {
            return new TagView(context, this);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Four edge values in left, top, right, bottom order, used for both padding and margins.
     */
    private static class Params {
        int left;
        int top;
        int right;
        int bottom;

        Params(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
