/*
 * Stand-in for materialshowcaseview's MaterialShowcaseView, in its smallest working form: a mask
 * over the activity's content with the content text and the dismiss text below the target (above
 * it when the target is in the lower half); a tap removes it. Only ShowcaseUtils uses it.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's view, which cuts a highlighted shape out of the mask around the target so
 * that the target stays visible, this stub's mask is one flat colour over the whole content,
 * target included; the target is used only to place the text.
 */
public class MaterialShowcaseView extends FrameLayout {

    private final Activity activity;
    private final View target;
    private final LinearLayout textLayout;
    private final TextView contentView;
    private final TextView dismissView;
    private ShowcaseConfig config = new ShowcaseConfig();
    private Runnable onDismissed;

    private MaterialShowcaseView(Activity activity, View target, int contentText, int dismissText) {
        super(activity);
        this.activity = activity;
        this.target = target;
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        textLayout = new LinearLayout(activity);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding(padding, padding, padding, padding);
        contentView = new TextView(activity);
        dismissView = new TextView(activity);
        if (contentText != 0) contentView.setText(contentText);
        if (dismissText != 0) dismissView.setText(dismissText);
        textLayout.addView(contentView);
        textLayout.addView(dismissView);
        addView(textLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /**
     * Lays the overlay over the activity's content after the configured delay; onDismissed runs
     * when it is tapped away.
     */
    void show(Runnable onDismissed) {
        this.onDismissed = onDismissed;
        setBackgroundColor(config.maskColor);
        contentView.setTextColor(config.contentTextColor);
        dismissView.setTextColor(config.dismissTextColor);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.postDelayed(() -> content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)),
                config.delay);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] own = new int[2];
        int[] position = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(position);
        int targetTop = position[1] - own[1];
        int targetBottom = targetTop + target.getHeight();
        textLayout.setTranslationY((targetTop + targetBottom) / 2 < getHeight() / 2
                ? targetBottom : targetTop - textLayout.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismissed != null) onDismissed.run();
        }
        return true;
    }

    public static class Builder {

        private final Activity activity;
        private View target;
        private int contentText;
        private int dismissText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setContentText(int contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setDismissText(int dismissText) {
            this.dismissText = dismissText;
            return this;
        }

        public MaterialShowcaseView build() {
            return new MaterialShowcaseView(activity, target, contentText, dismissText);
        }
    }
}
