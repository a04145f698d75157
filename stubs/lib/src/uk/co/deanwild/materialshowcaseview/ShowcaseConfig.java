/*
 * Stand-in for materialshowcaseview's ShowcaseConfig: delay and colours of a showcase overlay.
 */
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Color;

public class ShowcaseConfig {

    long delay;
    int maskColor = 0xDD000000;
    int contentTextColor = Color.WHITE;
    int dismissTextColor = Color.WHITE;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    public void setDismissTextColor(int dismissTextColor) {
        this.dismissTextColor = dismissTextColor;
    }
}
