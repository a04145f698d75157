/*
 * Stand-in for materialintro's MaterialIntroConfiguration: the settings MaterialIntroView reads.
 * The stand-in's overlay draws no focus shape, so the focus settings are taken and not used.
 */
package co.mobiwise.materialintro;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

public class MaterialIntroConfiguration {

    private boolean fadeAnimationEnabled;
    private boolean dismissOnTouch;

    public boolean isFadeAnimationEnabled() {
        return fadeAnimationEnabled;
    }

    public void setFadeAnimationEnabled(boolean fadeAnimationEnabled) {
        this.fadeAnimationEnabled = fadeAnimationEnabled;
    }

    public boolean isDismissOnTouch() {
        return dismissOnTouch;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    public void setFocusGravity(FocusGravity focusGravity) {
    }

    public void setFocusType(Focus focus) {
    }
}
