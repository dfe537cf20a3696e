/*
 * Hosts an app widget and detects long presses on it itself: a touch down posts a delayed check,
 * lifting or cancelling removes it, and if the check fires and performLongClick succeeds, the next
 * touch event reaching onInterceptTouchEvent is taken from the widget. Descendants never get
 * focus, and the widget_item layout is shown when the widget fails to load.
 */
package com.eldenex.evs_launcher.objects;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.eldenex.evs_launcher.R;

public class LauncherWidgetHostView extends AppWidgetHostView {

    private LayoutInflater mInflater;
    private CheckForLongPress mPendingCheckForLongPress;
    private boolean mHasPerformedLongPress;

    public LauncherWidgetHostView(Context context) {
        super(context);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected View getErrorView() {
        return mInflater.inflate(R.layout.widget_item, this, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Consume any touch events for ourselves after longpress is triggered
        if (mHasPerformedLongPress) {
            // Reset here so only one intercepted event is consumed per long press.
            mHasPerformedLongPress = false;
            return true;
        }
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                postCheckForLongClick();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mHasPerformedLongPress = false;

                if (mPendingCheckForLongPress != null) {
                    removeCallbacks(mPendingCheckForLongPress);
                }
                break;
        }
        // Otherwise pass along to the child view
        return false;
    }

    private void postCheckForLongClick() {
        mHasPerformedLongPress = false;

        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        // Recording the attach count lets run skip the long click if the view was detached and
        // reattached before the timeout ran out.
        mPendingCheckForLongPress.rememberWindowAttachCount();
        // The delay is the system long-press timeout, so the check fires only if no UP or CANCEL
        // removed it first.
        postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mHasPerformedLongPress = false;

        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress);
        }
    }

    class CheckForLongPress implements Runnable {
        private int mOriginalWindowAttachCount;

        @Override
        public void run() {
            // The long click runs only while the view still has a parent, its window has focus, it
            // is in the same attachment as at touch down and no long press has fired yet.
            if (getParent() != null && hasWindowFocus()
                    && mOriginalWindowAttachCount == getWindowAttachCount()
                    && !mHasPerformedLongPress) {
                if (performLongClick()) {
                    mHasPerformedLongPress = true;
                }
            }
        }

        public void rememberWindowAttachCount() {
            mOriginalWindowAttachCount = getWindowAttachCount();
        }
    }

    @Override
    public int getDescendantFocusability() {
        return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
    }
}
