/*
 * Clips the normal image drawing to an oval that fills the view's current bounds.
 */
package com.samsung.lighting.presentation.ui.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that draws its picture inside a circle (an oval for a non-square view).
 */
public class RoundedImageView extends ImageView {

    /**
     * One path is reused and reset on each draw, so no path is allocated per frame.
     */
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // save and restore keep the clip to this drawing only, so anything drawn on the canvas
        // afterwards is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
