/*
 * Moves a horizontal strip with the finger: a GestureDetector feeds drags to onScroll and quick
 * swipes to onFling, and both steer the one scroll view given at construction.
 */
package cn.qz.dressup.twins.lolita.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** Scrolls the given strip sideways with the gesture. */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final HorizontalScrollView scrollView;

    public ScrollGestureListener(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current x, so the strip follows the finger
        // sideways while vertical movement is ignored.
        scrollView.scrollBy((int) distanceX, 0);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Negated because a rightward swipe has positive velocity but must scroll toward the
        // strip's start.
        scrollView.fling((int) -velocityX);
        return true;
    }
}
