/*
 * A page container that ignores swipe gestures and can size its height to one chosen child view.
 * Touch handling and interception pass through only while swipeEnabled is true. It starts false
 * and no shown code sets it, so pages change only when code selects them. onMeasure uses the
 * normal pass unless measureTarget is set.
 */
package com.samsung.lighting.user.custom_views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NonSwipeViewPager extends ViewPager {

    private View measureTarget = null;

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false keeps the pager from taking drags away from its child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * With a target, the target is measured at the given width with unbounded height, and that
     * height is then forced on the pager; for example, a child that wants 240px gives a pager
     * exactly 240px tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (measureTarget == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureTarget.measure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = measureTarget.getMeasuredHeight();
            // Negative measured heights are clamped to zero before they go into an EXACTLY spec.
            if (height <= 0) height = 0;
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }

    //Enable/disable swipe
    private boolean swipeEnabled = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return swipeEnabled && super.onTouchEvent(event);
    }
}
