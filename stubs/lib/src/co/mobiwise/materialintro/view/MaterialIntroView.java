/*
 * Stand-in for materialintro's MaterialIntroView, small but working: Builder.show() lays a dim
 * overlay over the activity's content with the info text below the target (above it when the
 * target is in the lower half). A tap on the target, or anywhere when dismissOnTouch is set,
 * removes it. An intro with a usage id is shown once: the id is remembered in SharedPreferences.
 */
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.MaterialIntroConfiguration;

public class MaterialIntroView extends FrameLayout {

    private static final String PREFERENCES = "material_intro_preferences";
    private static final int MASK_COLOR = 0xB3000000;

    private final MaterialIntroConfiguration configuration;
    private final View target;
    private final TextView infoView;

    private MaterialIntroView(Activity activity, MaterialIntroConfiguration configuration,
            View target, CharSequence infoText) {
        super(activity);
        this.configuration = configuration;
        this.target = target;
        // The mask fills the whole overlay, target included; the library instead cuts a clear
        // focus shape around the target.
        setBackgroundColor(MASK_COLOR);

        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        infoView = new TextView(activity);
        infoView.setTextColor(Color.WHITE);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        infoView.setPadding(padding, padding, padding, padding);
        infoView.setText(infoText);
        addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect rect = targetRect();
        infoView.setTranslationY(rect.centerY() < getHeight() / 2
                ? rect.bottom : rect.top - infoView.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && (configuration.isDismissOnTouch()
                || targetRect().contains((int) event.getX(), (int) event.getY()))) {
            dismiss();
        }
        return true;
    }

    /**
     * The target's bounds in this overlay's coordinates.
     */
    private Rect targetRect() {
        int[] own = new int[2];
        int[] position = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(position);
        int left = position[0] - own[0];
        int top = position[1] - own[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public static class Builder {

        private final Activity activity;
        private MaterialIntroConfiguration configuration = new MaterialIntroConfiguration();
        private View target;
        private String usageId;
        private CharSequence infoText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setConfiguration(MaterialIntroConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            this.infoText = infoText;
            return this;
        }

        /**
         * Does nothing when the intro of this usage id has been shown before.
         */
        public void show() {
            if (usageId != null) {
                SharedPreferences preferences =
                        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                if (preferences.getBoolean(usageId, false)) {
                    return;
                }
                preferences.edit().putBoolean(usageId, true).apply();
            }

            MaterialIntroView view = new MaterialIntroView(activity, configuration, target, infoText);
            if (configuration.isFadeAnimationEnabled()) {
                view.setAlpha(0f);
                view.animate().alpha(1f);
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
