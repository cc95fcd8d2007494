/*
 * Overlay that dims the whole view except for a rectangular hole around a target view, then
 * outlines that hole in white. setTarget records the target's size and window location when it is
 * called, so the hole does not follow a target that later moves or resizes until setTarget runs
 * again. Passing null clears the target, and the whole view is then dimmed.
 */
package com.solvivan.newrebus.external;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {

    private View target;
    private Paint fillPaint;
    private Paint strokePaint;

    private int targetWidth;
    private int targetHeight;
    private int[] targetLocation;
    /**
     * Pixels of clearance added on every side of the target.
     */
    private final int defaultPadding = 5;

    private int offset;

    /**
     * Used as the outline stroke width in pixels.
     */
    private final int strokeSpacing = 3;

    public MaskView(Context context) {
        super(context);
        initPaints();
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        targetLocation = new int[2];

        // This fill the screen with a nice half-transparent color
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // ARGB color: black at alpha 0xaa, about two-thirds opaque.
        fillPaint.setColor(0xaa000000);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeSpacing);
        strokePaint.setColor(Color.WHITE);

        // clear the offset
        offset = 0;
    }

    public void setTarget(View view) {
        if (view == null) {
            resetTarget();
        } else {
            target = view;

            targetWidth = target.getWidth();
            targetHeight = target.getHeight();
            // Window coordinates are used unchanged as canvas coordinates in onDraw, so the hole
            // lines up only when this view starts at the window origin.
            target.getLocationInWindow(targetLocation);

            // A target with zero width and height gets no clearance, so its hole has no area.
            if (targetWidth + targetHeight == 0) {
                offset = 0;
            } else {
                offset = defaultPadding;
            }
        }
        invalidate();
    }

    private void resetTarget() {
        target = null;
        targetWidth = 0;
        targetHeight = 0;
        targetLocation[0] = 0;
        targetLocation[1] = 0;

        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float canvasWidth = canvas.getWidth();
        // Example: a target at (100,200), 50x40, offset 5 gives left=95, top=195, right=155,
        // bottom=245.
        final float top = Math.max(targetLocation[1] - offset, 0);
        final float left = Math.max(targetLocation[0] - offset, 0);
        // Edges are clamped to the canvas; a target at x=2 with offset 5 gives left = max(-3, 0) =
        // 0.
        final float bottom = Math.min(targetLocation[1] + targetHeight + offset, canvas.getHeight());
        final float right = Math.min(targetLocation[0] + targetWidth + offset, canvas.getWidth());
        final float canvasHeight = canvas.getHeight();

        // Draw 4 rectangles around target view that filling semi-transparent color
        canvas.drawRect(0, 0, canvasWidth, top, fillPaint); // Top
        canvas.drawRect(0, top, left, bottom, fillPaint); // Left
        canvas.drawRect(right, top, canvasWidth, bottom, fillPaint); // Right
        canvas.drawRect(0, bottom, canvasWidth, canvasHeight, fillPaint); // Bottom
        // The 3 px stroke is centered on the hole's border, so half of it falls inside the hole.
        canvas.drawRect(left, top, right, bottom, strokePaint);
    }
}
