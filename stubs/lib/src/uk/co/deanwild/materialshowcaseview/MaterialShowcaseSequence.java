/*
 * Stand-in for materialshowcaseview's MaterialShowcaseSequence: start() shows the items one after
 * another, each once the previous one is tapped away. With singleUse, a sequence id that has
 * started before (remembered in SharedPreferences) shows nothing.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private static final String PREFERENCES = "material_showcaseview_prefs";

    private final Activity activity;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private String singleUseId;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public MaterialShowcaseSequence singleUse(String sequenceId) {
        singleUseId = sequenceId;
        return this;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        if (singleUseId != null) {
            SharedPreferences preferences =
                    activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            if (preferences.getBoolean(singleUseId, false)) {
                return;
            }
            preferences.edit().putBoolean(singleUseId, true).apply();
        }
        showNext();
    }

    private void showNext() {
        if (!items.isEmpty()) {
            items.remove(0).show(this::showNext);
        }
    }
}
