package com.galvotia.appgen3android.utilities;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports when the soft keyboard shows or hides, judged from how much of the window it covers.
 */
public class KeyBoardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Covered height, in dp, above which the keyboard counts as shown.
     */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 200;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private final View rootView;
    private final SoftKeyboardToggleListener listener;
    private final float density;
    private Boolean lastVisible = null;

    private KeyBoardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        this.rootView = activity.findViewById(android.R.id.content);
        this.listener = listener;
        this.density = activity.getResources().getDisplayMetrics().density;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Calls listener with the keyboard state now and on every change while the activity lives.
     */
    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        new KeyBoardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int covered = rootView.getRootView().getHeight() - visible.height();
        boolean isVisible = covered / density > KEYBOARD_MIN_HEIGHT_DP;
        if (lastVisible == null || isVisible != lastVisible) {
            lastVisible = isVisible;
            listener.onToggleSoftKeyboard(isVisible);
        }
    }
}
