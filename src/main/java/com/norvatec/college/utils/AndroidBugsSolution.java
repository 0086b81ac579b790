package com.norvatec.college.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps adjustResize working under a transparent status bar: with the layout drawn under the
 * status bar the window no longer shrinks for the soft keyboard, so the content view is resized to
 * the visible area by hand. Keyboard changes are reported to a listener.
 */
public class AndroidBugsSolution {
    private final View mChildOfContent;
    private final boolean mResize;
    private final OnKeyboardListener mListener;
    private int mUsableHeightPrevious;

    private AndroidBugsSolution(Activity activity, int fromSdk, OnKeyboardListener listener) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mResize = Build.VERSION.SDK_INT >= fromSdk;
        mListener = listener;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    /**
     * Call after setContentView. The content is resized on API levels from fromSdk on (where the
     * transparent status bar is applied); the listener is told on every level.
     */
    public static void assistActivity(Activity activity, int fromSdk, OnKeyboardListener listener) {
        new AndroidBugsSolution(activity, fromSdk, listener);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        boolean firstLayout = mUsableHeightPrevious == 0;
        mUsableHeightPrevious = usableHeightNow;
        // The first layout only sets the baseline: no keyboard has changed yet.
        if (firstLayout) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeightNow;
        // Less than a quarter of the screen is taken to be the navigation bar, not a keyboard.
        boolean keyboardShown = keyboardHeight > fullHeight / 4;
        if (mResize) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            params.height = keyboardShown ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
        }
        if (mListener != null) {
            mListener.onKeyboardChanged(keyboardShown ? keyboardHeight : 0);
        }
    }

    /**
     * Bottom of the visible window area; the content starts at the top of the screen because it
     * is drawn under the status bar.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    public interface OnKeyboardListener {
        /**
         * @param keyboardHeight the keyboard height in pixels, 0 when it is hidden
         */
        void onKeyboardChanged(int keyboardHeight);
    }
}
