/*
 * Draws two stroked, anti-aliased arcs, outer then inner, centred in a square whose side is fixed
 * at construction. Each arc has its own paint, bounding rect, start angle and sweep. The setters
 * only store values, so callers must invalidate to redraw, as CircleProgressBar does after each
 * change. The size setters turn a radius and a stroke width into the bounding rect.
 */
package com.norvatec.college.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CircleProgressView extends View {
    /**
     * Side of the square in pixels. Every rect is centred on size / 2, which uses integer
     * division, so a size of 49 centres at 24.
     */
    private final int size;
    private Paint outSidePaint;
    private RectF outRect;
    private float outSideStart;
    private float outSweepAngle;

    private Paint inSidePaint;
    private RectF inRect;
    private float inSideStart;
    private float inSweepAngle;

    public CircleProgressView(Context context, int size) {
        super(context);
        this.size = size;
        outSidePaint = new Paint();
        outSidePaint.setAntiAlias(true);
        outSidePaint.setStyle(Paint.Style.STROKE);
        outRect = new RectF();

        inSidePaint = new Paint();
        inSidePaint.setAntiAlias(true);
        inSidePaint.setStyle(Paint.Style.STROKE);
        inRect = new RectF();
    }

    public void setOutSize(int radius, int width) {
        // Strokes are centred on the path, so pulling in by half the width puts the outer edge at
        // radius. E.g. size 48, radius 24, width 4 gives arc radius 22 and a rect from 2 to 46.
        int arcRadius = radius - width / 2;
        outRect.set(size / 2 - arcRadius, size / 2 - arcRadius, size / 2 + arcRadius, size / 2 + arcRadius);
        outSidePaint.setStrokeWidth(width);
    }

    public void setOutSideColor(int outSideColor) {
        this.outSidePaint.setColor(outSideColor);
    }

    public void setOutSideStart(float outSideStart) {
        this.outSideStart = outSideStart;
    }

    /**
     * A sweep of 360 draws a full ring, and 0 draws nothing.
     */
    public void setOutSweepAngle(float outSweepAngle) {
        this.outSweepAngle = outSweepAngle;
    }

    public void setInSize(int radius, int width) {
        // Uses the same inset as the outer arc: size 48, radius 24 and width 8 give arc radius 20
        // and a rect from 4 to 44. An odd width loses half a pixel, since 3 / 2 is 1.
        int arcRadius = radius - width / 2;
        inRect.set(size / 2 - arcRadius, size / 2 - arcRadius, size / 2 + arcRadius, size / 2 + arcRadius);
        this.inSidePaint.setStrokeWidth(width);
    }

    public void setInSideColor(int inSideColor) {
        this.inSidePaint.setColor(inSideColor);
    }

    public void setInSideStart(float inSideStart) {
        this.inSideStart = inSideStart;
    }

    public void setInSweepAngle(float inSweepAngle) {
        this.inSweepAngle = inSweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // useCenter false draws open arcs rather than wedges. The inner arc is drawn second, so it
        // paints over the outer arc where they overlap.
        canvas.drawArc(outRect, outSideStart, outSweepAngle, false, outSidePaint);
        canvas.drawArc(inRect, inSideStart, inSweepAngle, false, inSidePaint);
    }
}
