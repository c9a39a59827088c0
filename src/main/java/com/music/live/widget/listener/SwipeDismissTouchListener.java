/*
 * Lets a view be dragged sideways and dismissed, with DismissCallbacks deciding whether the
 * token's view may go and handling the dismissal. A drag becomes a swipe once it passes the touch
 * slop, after which the view follows the finger and the parent may not take the touches. On
 * release the view always snaps back, and onDismiss is called only for a finished swipe longer
 * than half the view's width.
 */
package com.music.live.widget.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped sideways: it follows the finger, and a swipe over half its width
 * dismisses it. Touches that are no swipe are left to the view, so clicks still work.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View mView;
    private final Object mToken;
    private final DismissCallbacks mCallbacks;
    /**
     * The scaled touch slop is the smallest movement Android treats as a drag rather than a tap.
     */
    private final int mSlop;
    private float mDownX;
    private boolean mSwiping;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        mView = view;
        mToken = token;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The distance is measured on screen coordinates from the last down, so moving the view
        // itself does not change it; on a down it is not used.
        float deltaX = event.getRawX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mSwiping = false;
                // The down is not consumed, so the view still receives it and a tap without a
                // swipe stays a click.
                return false;
            case MotionEvent.ACTION_MOVE:
                // The swipe starts only once, after the finger has moved past the slop and the
                // callbacks allow dismissing this token.
                if (!mSwiping && Math.abs(deltaX) > mSlop && mCallbacks.canDismiss(mToken)) {
                    mSwiping = true;
                    // This stops a scrolling parent, such as a list, from taking the rest of the
                    // gesture.
                    mView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mView.setTranslationX(deltaX);
                }
                // Moves are consumed only during a swipe; before that the view handles them
                // itself.
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSwiping = mSwiping;
                mSwiping = false;
                mView.setTranslationX(0);
                // With a width of 400, a 250-pixel drag passes the 200-pixel half and dismisses; a
                // 150-pixel drag, or any cancel, just snaps back.
                if (wasSwiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(deltaX) > mView.getWidth() / 2) {
                    mCallbacks.onDismiss(mView, mToken);
                }
                // Consuming the up of a swipe keeps it from being taken as a click.
                return wasSwiping;
            default:
                return false;
        }
    }
}
