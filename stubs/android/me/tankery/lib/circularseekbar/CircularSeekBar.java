/*
 * Stand-in for me.tankery.lib.circularseekbar.CircularSeekBar (the CircularSeekBar library, which no
 * registry here serves): a ring with its progress arc and a pointer at the arc's end, drawn in the
 * colours set; progress runs from 0 to max (100). Java, as the library is, so that callers may set
 * its values either as properties or through their setters.
 */
package me.tankery.lib.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's view, this one handles no touches, so the user can't drag the pointer and
 * no change listener exists; only setProgress moves it.
 */
public class CircularSeekBar extends View {
    private final float stroke = 8f * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max = 100f;
    private float progress = 0f;
    private int circleColor = Color.LTGRAY;
    private int circleProgressColor = Color.GREEN;
    private int pointerColor = Color.GREEN;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to View; unlike the library, none of its own (max, progress, colours)
     * are read from XML here.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(stroke);
    }

    public float getMax() { return max; }

    public void setMax(float value) { max = value; invalidate(); }

    public float getProgress() { return progress; }

    public void setProgress(float value) { progress = Math.max(0f, Math.min(value, max)); invalidate(); }

    public int getCircleColor() { return circleColor; }

    public void setCircleColor(int color) { circleColor = color; invalidate(); }

    public int getCircleProgressColor() { return circleProgressColor; }

    public void setCircleProgressColor(int color) { circleProgressColor = color; invalidate(); }

    public int getPointerColor() { return pointerColor; }

    public void setPointerColor(int color) { pointerColor = color; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        canvas.drawOval(oval, paint);
        float sweep = 360f * progress / max;
        paint.setColor(circleProgressColor);
        canvas.drawArc(oval, -90f, sweep, false, paint);
        double angle = Math.toRadians(sweep - 90f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointerColor);
        canvas.drawCircle(oval.centerX() + radius * (float) Math.cos(angle), oval.centerY() + radius * (float) Math.sin(angle), stroke, paint);
    }
}
