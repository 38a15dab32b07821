package com.priritix.sdk.core.ad.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that sees the gestures over it (taps and scrolls) before its children do; a subclass
 * overrides the callbacks it needs. Returning true from onScroll takes the scroll.
 */
public class TouchFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    private final GestureDetector detector;

    public TouchFrameLayout(Context context) {
        super(context);
        detector = new GestureDetector(context, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent move, float velocityX, float velocityY) {
        return false;
    }
}
