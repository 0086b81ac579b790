/*
 * A TextView that draws a rounded, stroked GradientDrawable background from XML colors and radii.
 * When disabled it switches to a separate palette, and while pressed it looks dimmed.
 * initAttributes reads the attributes, then notifyChanged builds or reuses the background and
 * onEnable paints it for the current enabled state. setEnabled repaints through onEnable.
 * onTouchEvent adds press feedback through touchDown and touchUp only when the view is enabled and
 * has click listeners. A color of 0 is treated as unset throughout.
 */
package com.norvatec.college.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvatec.college.R;
import com.norvatec.college.utils.ViewCompat;

public class SuTextView extends AppCompatTextView {

    /**
     * Text colors restored on re-enable, because disabling overwrites the displayed text color.
     */
    private ColorStateList mTextColors;
    private int mStrokeWidth;    //边线粗细
    /**
     * Background captured at touch down so that touchUp restores or un-tints the same drawable.
     */
    private Drawable mBack;
    private Context context;
    private int mBackgroundColor;
    private int mStrokeColor;
    private int mUnableBackgroundColor;
    private int mUnableStrokeColor;
    private int mUnableTextColor;
    private int mBottomRightRadius;
    private int mBottomLeftRadius;
    private int mTopLeftRadius;
    private int mTopRightRadius;

    public SuTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SuTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Views built from code skip this block, so every color stays 0 and no custom background
        // is drawn until the setters and notifyChanged are called.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuTextView);
            mBackgroundColor = typedArray.getColor(R.styleable.SuTextView_su_background_color, 0);//背景色
            mStrokeColor = typedArray.getColor(R.styleable.SuTextView_su_stroke_color, 0);//边线色
            mUnableBackgroundColor = typedArray.getColor(R.styleable.SuTextView_su_unable_background_color, 0);//背景色
            mUnableStrokeColor = typedArray.getColor(R.styleable.SuTextView_su_unable_stroke_color, 0);//边线色
            mUnableTextColor = typedArray.getColor(R.styleable.SuTextView_su_unable_text_color, 0);//文字色

            mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.SuTextView_su_stroke_width, 0);//边线粗细
            int generalRadius = typedArray.getDimensionPixelSize(R.styleable.SuTextView_su_radius, 0);//边角弧度
            // A default of -1 marks a corner as unspecified so it falls back to su_radius; an
            // explicit 0 keeps that corner square. Example: su_radius 8px with su_top_left_radius
            // 0 gives a square top-left corner and 8px on the others.
            mTopLeftRadius = typedArray.getDimensionPixelSize(R.styleable.SuTextView_su_top_left_radius, -1);//左上边角弧度
            mTopRightRadius = typedArray.getDimensionPixelSize(R.styleable.SuTextView_su_top_right_radius, -1);//右上边角弧度
            mBottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.SuTextView_su_bottom_left_radius, -1);//左下边角弧度
            mBottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.SuTextView_su_bottom_right_radius, -1);//右下边角弧度

            if (mTopLeftRadius < 0) mTopLeftRadius = generalRadius;
            if (mTopRightRadius < 0) mTopRightRadius = generalRadius;
            if (mBottomLeftRadius < 0) mBottomLeftRadius = generalRadius;
            if (mBottomRightRadius < 0) mBottomRightRadius = generalRadius;

            typedArray.recycle();

            // Read after the super constructor has applied android:textColor, so the XML text
            // color is the one restored when enabled.
            mTextColors = getTextColors();//文字色

            notifyChanged();
        }
    }

    @Override
    public void setTextColor(int color) {
        mTextColors = ColorStateList.valueOf(color);
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        mTextColors = colors;
        super.setTextColor(colors);
    }

    /**
     * Only stores the color; call notifyChanged to apply it.
     */
    public void setGradientDrawableColor(int color) {
        mBackgroundColor = color;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void notifyChanged() {
        // A fully transparent color also equals 0, so a transparent fill with a transparent stroke
        // leaves the background untouched.
        if (mBackgroundColor == 0 && mStrokeColor == 0) {
            return;
        }
        Drawable drawable = getBackground();
        GradientDrawable gd = null;
        // Reuses a GradientDrawable from android:background, mutated so that other views using the
        // same resource keep their colors; any other background is replaced by a new one.
        if (drawable != null && drawable instanceof GradientDrawable) {//设置了android:background属性
            gd = (GradientDrawable) drawable.mutate();
        } else {
            gd = new GradientDrawable();
        }
        //设置半径
        gd.setCornerRadii(new float[]{mTopLeftRadius, mTopLeftRadius, mTopRightRadius, mTopRightRadius,
                mBottomRightRadius, mBottomRightRadius, mBottomLeftRadius, mBottomLeftRadius});
        onEnable(gd, isEnabled());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Forcing handled to true while clickable and enabled keeps the rest of the gesture
        // coming, so the press look is always cleared.
        if (hasOnClickListeners() && isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDown();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP) {
                touchUp();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        Drawable drawable = getBackground();
        // Repaints only when the current background is a GradientDrawable; onEnable itself does
        // nothing while both main colors are 0.
        if (drawable != null && drawable instanceof GradientDrawable) {//设置了android:background属性
            onEnable((GradientDrawable) drawable.mutate(), enabled);
        }
    }

    private void onEnable(GradientDrawable gd, boolean enabled) {
        if (mBackgroundColor != 0 || mStrokeColor != 0) {
            if (enabled) {
                gd.setColor(mBackgroundColor);//背景色
                gd.setStroke(mStrokeWidth, mStrokeColor);//边线的粗细和颜色
                super.setTextColor(mTextColors);//文字色
            } else {
                // A disabled-state color left at 0 falls back to opaque light grey, for the fill,
                // the stroke and the text alike.
                gd.setColor(mUnableBackgroundColor == 0 ? 0xFFCCCCCC : mUnableBackgroundColor);//背景色
                gd.setStroke(mStrokeWidth, mUnableStrokeColor == 0 ? 0xFFCCCCCC : mUnableStrokeColor);//边线的粗细和颜色
                super.setTextColor(mUnableTextColor == 0 ? 0xFFCCCCCC : mUnableTextColor);//文字色
            }
            // Re-applies the drawable so a newly created GradientDrawable from notifyChanged
            // becomes the background.
            ViewCompat.setBackgroundDrawable(this, gd);
        }
    }

    private void touchDown() {
        mBack = getBackground();
        if (mBack == null) {
            // With no background, a translucent black fill stands in while pressed; touchUp
            // removes it again.
            setDrawable(new ColorDrawable(0x11000000));
        } else if (mBack instanceof GradientDrawable) {
            // SRC_ATOP tints only the pixels the shape draws, so the rounded corners stay
            // transparent while pressed.
            mBack.setColorFilter(0x11000000, PorterDuff.Mode.SRC_ATOP);
            setDrawable(mBack);
        } else {
            // Other drawable types are dimmed to 122 of 255 alpha instead of being tinted.
            setAlpha(mBack, 122);
        }
    }

    private void touchUp() {
        if (mBack == null) {
            setDrawable(null);
        } else if (mBack instanceof GradientDrawable) {
            // A transparent filter removes the press tint and leaves the shape's own colors.
            mBack.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            setDrawable(mBack);
        } else {
            setAlpha(mBack, 255);
        }
    }

    private void setDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    private void setAlpha(Drawable drawable, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later this dims the whole view, text included, to about 0.48; older
            // releases change only the drawable's alpha.
            setAlpha(alpha / 255F);
        } else {
            drawable.setAlpha(alpha);
            setDrawable(drawable);
        }
    }
}
