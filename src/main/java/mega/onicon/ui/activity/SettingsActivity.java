package mega.onicon.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import mega.onicon.R;
import mega.onicon.presenter.RxAbstractPresenter;

/**
 * Settings screen for the values SettingsHelper reads. It has no presenter, so injection falls
 * back to AbstractActivity's. The up arrow is handled in AbstractActivity.onOptionsItemSelected.
 */
public class SettingsActivity extends AbstractActivity<RxAbstractPresenter> {
    @BindView(R.id.toolbar)
    protected Toolbar toolbarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        initActionBar();

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_content, new SettingsFragment())
                    .commit();
        }
    }

    private void initActionBar() {
        setSupportActionBar(toolbarView);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.nav_settings);
        }
    }

    /**
     * Writes res/xml/settings.xml to the default preferences.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
