/*
 * Turns touch events on a view into swipe callbacks. onTouch feeds every event to a
 * GestureDetector whose inner listener classifies each fling as right, left, up or down and calls
 * the matching hook. The four hooks are empty, so subclasses override the ones they need.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 100;
        private static final int SWIPE_MIN_VELOCITY = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event is what lets the detector keep tracking the
            // gesture and later report onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The axis with the larger movement decides the direction; example: diffX 150,
                // diffY 40 and velocityX 300 clear both 100 thresholds and call onSwipeRight,
                // while a 90-pixel move is ignored.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }
                else if (Math.abs(diffY) > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                // Any exception is printed, and the fling is reported as unhandled rather than the
                // exception being propagated.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(exception);
            }
            return result;
        }
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

}
