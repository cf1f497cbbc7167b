/*
 * Custom View that draws a horizontal hue gradient running from red back to red, and turns each
 * touch into a fully saturated, full-value colour. onSizeChanged rebuilds the gradient shader for
 * the new width, and onDraw fills the whole view with it. onTouchEvent maps the touch x to a hue,
 * stores the result in the shared color field and pushes it to the listener. setColor only stores
 * the value and redraws; it never notifies the listener.
 */
package com.samsung.lighting.rgb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue strip: touching it picks the fully saturated colour under the finger. The picked colour is
 * read with {@link #getColor()} and reported to the {@link ColorChangeListener}.
 */
public class ColorPicker extends View {

    /**
     * There are seven stops with red at both ends, so the strip wraps once around the hue circle;
     * with null positions, LinearGradient spaces the stops evenly.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays white until a touch or setColor changes it; the strip itself never draws this colour.
     */
    private int color = Color.WHITE;
    private ColorChangeListener listener;

    public ColorPicker(Context context) {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Math.max keeps the gradient's end point past its start when the width is 0.
        paint.setShader(new LinearGradient(0, 0, Math.max(w, 1), 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A width of 0 would divide by zero in the hue formula, so touches are refused until the
        // view has been laid out.
        if (!isEnabled() || getWidth() <= 0) {
            return false;
        }
        // Clamped to the range 0 to width, because a drag can leave the view's bounds.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        // The hue is 360 * x / width. At x equal to width this gives 360, which % folds back to 0,
        // so both ends are red. Example: width 600 and x 200 give hue 120, which is pure green.
        color = Color.HSVToColor(new float[]{360f * x / getWidth() % 360f, 1f, 1f});
        if (listener != null) {
            listener.onColorChanged(color);
        }
        // Returning true claims the gesture, so the following move events keep arriving and keep
        // updating the colour.
        return true;
    }
}
