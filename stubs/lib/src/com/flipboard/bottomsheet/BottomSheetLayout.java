/*
 * Stand-in for Flipboard's bottomsheet library (BottomSheetLayout), small but working: the layout
 * holds the screen's content; showWithSheetView lays a dim view over it and the sheet view at its
 * bottom, no taller than the peek translation when one is set. A tap on the dim area or
 * dismissSheet removes both and tells the listeners. No animation, no dragging.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public interface OnSheetDismissedListener {
        void onDismissed(BottomSheetLayout bottomSheetLayout);
    }

    private static final int DIM_COLOR = 0x99000000;

    private final View dimView;
    private final List<OnSheetDismissedListener> dismissedListeners = new ArrayList<>();
    private View sheetView;
    private float peekSheetTranslation;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimView = new View(context);
        dimView.setBackgroundColor(DIM_COLOR);
        // The dim view takes every touch over the content; a tap above the sheet dismisses it.
        dimView.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && sheetView != null
                    && event.getY() < sheetView.getTop()) {
                dismissSheet();
            }
            return true;
        });
    }

    /**
     * Shows the view as the sheet, in place of a sheet that is showing.
     */
    public void showWithSheetView(View view) {
        dismissSheet();
        sheetView = view;
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /**
     * Removes the sheet, then tells each listener added since it was shown, once.
     */
    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        removeView(sheetView);
        removeView(dimView);
        sheetView = null;
        List<OnSheetDismissedListener> listeners = new ArrayList<>(dismissedListeners);
        dismissedListeners.clear();
        for (OnSheetDismissedListener listener : listeners) {
            listener.onDismissed(this);
        }
    }

    /**
     * Listeners hear only the next dismissal; add one after showWithSheetView.
     */
    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.add(listener);
    }

    /**
     * The most height, in pixels, that a sheet takes; 0 lets it take what it needs.
     */
    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int widthMeasureSpec, int widthUsed,
            int heightMeasureSpec, int heightUsed) {
        if (child == sheetView && peekSheetTranslation > 0) {
            int height = (int) peekSheetTranslation;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.measureChildWithMargins(child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
    }
}
