/*
 * Hosts the main screen and is the view side of RxMainActivityPresenter: a navigation drawer with
 * a profile header, a bottom sheet, and a content area driven by a dispatcher. The presenter
 * pushes instances, profile data, connection state, dialogs and messages through the View methods,
 * while drawer items, the header and the status button report user actions back to it. The view is
 * dropped in onPause and taken again in onResume, so presenter callbacks only reach a foreground
 * activity. A primary section chosen from the drawer is held in pendingFragment and is only shown
 * once the drawer has closed, through DrawerToggle.
 */
package mega.onicon.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import mega.onicon.R;
import mega.onicon.domain.Profile;
import mega.onicon.domain.UserData;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Operator;
import mega.onicon.presenter.RxMainActivityPresenter;
import mega.onicon.ui.fragment.dialog.ChangeStatusFragment;
import mega.onicon.ui.fragment.dialog.ChangelogFragment;
import mega.onicon.ui.fragment.dialog.DoubleAuthErrorFragment;
import mega.onicon.ui.fragment.dialog.ExitConfirmFragment;
import mega.onicon.ui.fragment.dialog.InvitationFragment;
import mega.onicon.ui.fragment.dialog.SimpleAlertFragment;
import mega.onicon.ui.fragment.dialog.SimpleErrorFragment;
import mega.onicon.ui.fragment.dialog.TestReleaseNotificationFragment;
import mega.onicon.ui.fragment.primary.AbstractPrimaryFragment;
import mega.onicon.ui.fragment.primary.HomeFragment;
import mega.onicon.ui.fragment.primary.SitesFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment;
import mega.onicon.ui.helper.IntroHelper;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.util.IntentUtils;
import mega.onicon.ui.util.PreferencesUtils;
import mega.onicon.ui.util.SnackbarUtils;
import mega.onicon.ui.util.ThrowableUtils;
import mega.onicon.ui.util.ViewUtils;

import nucleus.factory.RequiresPresenter;

import ru.galtetor.lib.gatekeeper.model.CabinetInstance;
import ru.galtetor.lib.gatekeeper.session.Session;

import rx.Subscription;

/**
 * Nucleus supplies the presenter named here through getPresenter(). The Aware interfaces let other
 * code reach the action bar, the bottom sheet and the drawer of this activity.
 */
@RequiresPresenter(RxMainActivityPresenter.class)
public class MainActivity extends AbstractActivity<RxMainActivityPresenter>
        implements
        NavigationView.OnNavigationItemSelectedListener,
        RxMainActivityPresenter.View,
        ActionBarAware,
        BottomSheetLayoutAware,
        DrawerLayoutAware {

    private static final int BACK_TO_EXIT_DELAY = 2000;
    /**
     * Key in the session preferences for the spinner position of the chosen instance; every
     * selection writes it and displayInstances reads it back.
     */
    private static final String KEY_INSTANCE_POS = "instance_pos";
    /**
     * Used when nothing is stored yet, so the first instance is selected.
     */
    private static final int DEFAULT_INSTANCE_POS = 0;
    /**
     * Index of the drawer menu item that loadContent selects when no fragment is shown; 0 picks
     * the first item.
     */
    private static final int DEFAULT_NAV_POS = 0;

    @BindView(R.id.main_layout_drawer)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.main_view_navigation)
    protected NavigationView navigationView;
    @BindView(R.id.main_layout_bottom_sheet)
    protected BottomSheetLayout bottomSheetLayout;

    /**
     * Shows content fragments: go for drawer sections, open for conversations, clear on Up from a
     * non-primary screen. isCurrentPrimary decides how the Home button behaves.
     */
    protected Dispatcher dispatcher;
    protected Onicon onicon;
    protected Session session;
    protected PreferencesHelper preferencesHelper;
    protected IntroHelper introHelper;

    private NavHolder nav;
    private DrawerToggle drawerToggle;
    /**
     * Primary fragment waiting to be shown. processPrimaryFragment sets it, and
     * processPendingFragment consumes it once, either at once or when the drawer finishes closing.
     */
    private AbstractPrimaryFragment pendingFragment;
    /**
     * Subscription to spinner selections made in initViews; unsubscribed in onDestroy.
     */
    private Subscription instanceSubscription;
    private boolean backButtonPressed = false;

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                supportFinishAfterTransition();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.nav_home:
                processPrimaryFragment(HomeFragment.class);
                item.setChecked(true);
                return true;

            case R.id.nav_sites:
                processPrimaryFragment(SitesFragment.class);
                item.setChecked(true);
                return true;

            case R.id.nav_settings:
                showSettings();
                return true;

            case R.id.nav_help:
                showHelp();
                return true;

            case R.id.nav_exit_account:
                getPresenter().onNavExitAccountClick();
                return true;

            case R.id.nav_exit:
                getPresenter().onNavExitClick();
                return true;

        }
        return false;
    }

    @Override
    public void initActionBar(int toolbarId) {
        initActionBar((Toolbar) findViewById(toolbarId));
    }

    @Override
    public void initActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (dispatcher.isCurrentPrimary() || item.getItemId() != android.R.id.home) {
            return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
        } else {
            dispatcher.clear();
            return true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle is null only until setContentView has run initViews.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void showInvitationDialog(String conferenceName, Operator operator) {
        InvitationFragment.newInstance(conferenceName, operator.toString()).show(getSupportFragmentManager(),
                InvitationFragment.class.getName());
    }

    @Override
    public BottomSheetLayout getBottomSheetLayout() {
        return bottomSheetLayout;
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void displayInstances(CabinetInstance[] instances) {
        if (instances.length > 0) {
            int instancePos = session.getPreferences().getInt(KEY_INSTANCE_POS, DEFAULT_INSTANCE_POS);
            nav.navInstanceView.setAdapter(new InstancesAdapter(this, instances));
            nav.navInstanceView.setSelection(instancePos);
            nav.navHeaderLayout.setVisibility(View.VISIBLE);
            nav.navHeaderProgress.setVisibility(View.INVISIBLE);
        } else {
            // An empty list keeps the header hidden and shows an error with the same code used
            // when loading instances fails.
            showErrorDialog(RxMainActivityPresenter.ERROR_INSTANCES_CODE, R.string.error_no_onicon_instances);
        }
    }

    @Override
    public void displayInstancesThrowable(Throwable throwable) {
        showErrorDialog(throwable, RxMainActivityPresenter.ERROR_INSTANCES_CODE, R.string.error_cabinet_instances);
    }

    @Override
    public void displayProfileThrowable(Throwable throwable) {
        showErrorDialog(throwable, RxMainActivityPresenter.ERROR_PROFILE_CODE, R.string.error_profile_loading);
    }

    @Override
    public void displaySuccessMessage(String message) {
        // All snackbars are anchored to drawerLayout.
        SnackbarUtils.buildSuccess(drawerLayout, message).show();
    }

    @Override
    public void displayErrorMessage(String message, final Runnable callback) {
        SnackbarUtils.buildError(drawerLayout, message).setAction(R.string.reconnect, (view) -> callback.run()).show();
    }

    @Override
    public void hideInfoMessage() {
        SnackbarUtils.hide();
    }

    @Override
    public void showStatusButton(boolean switchOn) {
    }

    @Override
    public void displayProfileInfo(Profile profile) {
        if (profile != null) {
            UserData data = profile.getOperatorData();
            nav.navLastNameView.setText(data.getLastName());
            nav.navFirstNameView.setText(data.getFirstName());
            nav.navSecondaryNameView.setText(data.getMiddleName());
            nav.navEmailView.setText(data.getEmail());
            String avatarUri = data.getAvatarUri(getString(R.string._avatar_url));
            Glide.with(this)
                    .load(avatarUri)
                    .into(nav.navAvatarView);
        }
    }

    @Override
    public void toggleProfileInfo(boolean show) {
        nav.navHeaderLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        nav.navHeaderProgress.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void toggleAuthorized(boolean authStatus) {
        nav.statusButton.setVisibility(authStatus ? View.VISIBLE : View.INVISIBLE);
        if (authStatus && !PreferencesUtils.getBoolean(this, R.string._pref_app_first_launch)) {
            drawerLayout.openDrawer(GravityCompat.START);
            PreferencesUtils.setBoolean(this, R.string._pref_app_first_launch);
        }
    }

    @Override
    public void showDoubleAuthDialog() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(DoubleAuthErrorFragment.class.getName()) == null) {
            DoubleAuthErrorFragment.newInstance().show(manager, DoubleAuthErrorFragment.class.getName());
        }
    }

    @Override
    public void hideDoubleAuthDialog() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(DoubleAuthErrorFragment.class.getName()) != null) {
            ((DoubleAuthErrorFragment) manager.findFragmentByTag(DoubleAuthErrorFragment.class.getName())).dismiss();
            // Removed at once, so that a showDoubleAuthDialog right after it shows the dialog again.
            manager.executePendingTransactions();
        }
    }

    @Override
    public void displayState(int state) {
        nav.statusButton.setVisibility(View.VISIBLE);
        // 0 - offline, 1 - online, 2 - invisible
        switch (state) {
            case 0:
                nav.statusButton.setBackgroundTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.state_offline_dark))
                );
                nav.navAvatarView.setBorderColorResource(R.color.state_offline_dark);
                nav.statusButton.setImageResource(R.drawable.ic_status_offline);
                break;
            case 1:
                nav.statusButton.setBackgroundTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.state_online_dark))
                );
                nav.navAvatarView.setBorderColorResource(R.color.state_online_dark);
                nav.statusButton.setImageResource(R.drawable.ic_status_online);
                break;
            case 2:
                nav.statusButton.setBackgroundTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.user_taken))
                );
                nav.navAvatarView.setBorderColorResource(R.color.user_taken);
                nav.statusButton.setImageResource(R.drawable.ic_status_invisible);
                break;
        }
    }

    @Override
    public void updateAvatar(Profile profile) {
        String avatarUri = profile.getOperatorData().getAvatarUri(getString(R.string._avatar_url));
        Glide.with(this)
                .load(avatarUri)
                .crossFade()
                .into(nav.navAvatarView);
    }

    @Override
    public void showTestReleaseDialog() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(TestReleaseNotificationFragment.class.getName()) == null) {
            TestReleaseNotificationFragment.newInstance()
                    .show(manager, TestReleaseNotificationFragment.class.getName());
        }
    }

    @Override
    public boolean processIntent() {
        return processIntent(null);
    }

    public boolean processIntent(Intent newIntent) {
        // A newIntent from onNewIntent takes precedence over getIntent. Returns true only when a
        // conversation was opened. An intent with no known type, of another type, or with an empty
        // channel id gives false.
        Intent intent = newIntent != null ? newIntent : getIntent();
        Logger.d("process intent ", NotificationsHelper.getType(intent));
        if (intent != null) {
            NotificationsHelper.Type type = NotificationsHelper.getType(intent);
            if (type != null) {
                switch (type) {

                    case MESSAGE:
                    case CALL:
                    case INVITATION:
                        NotificationsHelper.resetIntent(intent);
                        String conversationId = NotificationsHelper.getChannelId(intent);
                        if (!TextUtils.isEmpty(conversationId)) {
                            openConversation(conversationId);
                        } else {
                            return false;
                        }
                        return true;

                    default:
                }
            }
        }
        return false;
    }

    @Override
    public void openConversation(String id) {
        Logger.d("open conversation " + id);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        dispatcher.open(ConversationFragment.newInstance(id));
    }

    @Override
    public void showChangelogDialog() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(ChangelogFragment.class.getName()) == null) {
            ChangelogFragment.newInstance().show(manager, ChangelogFragment.class.getName());
        }
    }

    @Override
    public void showExitConfirmDialog() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(ExitConfirmFragment.class.getName()) == null) {
            ExitConfirmFragment.newInstance().show(manager, ExitConfirmFragment.class.getName());
        }
    }

    @Override
    public void showChangeStatusDialog(int currentState) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(ChangeStatusFragment.class.getName()) == null) {
            ChangeStatusFragment.newInstance(currentState).show(manager, ChangeStatusFragment.class.getName());
        }
    }

    @Override
    public void closeSession() {
        session.invalidateToken();
        session.clear();
        finish();
        startActivity(new Intent(this, getClass()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("Main Activity Paused");
        // Nucleus 3 keeps the view until onDestroy; the presenter drops it here so that nothing
        // (such as a reconnect after goToSleep) is delivered while the app is in the background.
        getPresenter().dropView();
    }

    @Override
    public void loadContent() {
        if (dispatcher.getCurrentFragment() == null) {
            onNavigationItemSelected(navigationView.getMenu().getItem(DEFAULT_NAV_POS));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("Main#onActivityResult()");
        if (!session.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.i("Main#onCreate()");
        setContentView(R.layout.activity_main);
        initSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("Main#onResume()");
        // Takes the view back after onPause; the latest connection state is delivered again.
        if (getPresenter().getView() == null) {
            getPresenter().takeView(this);
        }
        checkGoogleServices();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null && dispatcher.isCurrentPrimary()) {
            drawerToggle.syncState();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.i("Main#onDestroy()");
        if (instanceSubscription != null) {
            instanceSubscription.unsubscribe();
        }
        onicon.isConnected();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("Main#onNewIntent()");
        processIntent(intent);
    }

    private void showHelp() {
        // If no activity can open the help URL, startActivity throws and a short toast is shown
        // instead.
        Intent helpIntent = IntentUtils.urlIntent(getString(R.string._help_url));
        try {
            startActivity(helpIntent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_start_browser, Toast.LENGTH_SHORT).show();
        }
    }

    private void showIntro() {
        // Runs each time the drawer opens. The intro points at the status button and appears only
        // once the engine reports that it is initialized.
        if (onicon.isInitialized()) {
            introHelper.showNavigationStateIntro(nav.statusButton);
        }
    }

    @Override
    public void showErrorToast(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private void showErrorDialog(int code, int stringId) {
        // With no throwable, the message is always the string resource.
        showErrorDialog(null, code, stringId);
    }

    private void showAlertDialog(int title, int message) {
        // Alert dialogs share one tag, so a request made while one is attached is dropped rather
        // than queued.
        FragmentManager manager = getSupportFragmentManager();
        final String dialogTag = SimpleAlertFragment.class.getName();
        if (manager.findFragmentByTag(dialogTag) == null) {
            SimpleAlertFragment.newInstance(getString(title), getString(message), -1).show(manager, dialogTag);
        }
    }

    private void showErrorDialog(Throwable throwable, int code, int stringId) {
        // Message choice: with no throwable, the string resource. Otherwise toReadableMessage is
        // tried first, and if it returns null, getMessage with the resource as its fallback
        // argument.
        String message = getString(stringId);
        if (throwable != null) {
            message = ThrowableUtils.toReadableMessage(throwable, this);
            if (message == null) {
                message = ThrowableUtils.getMessage(throwable, this, stringId);
            }
        }
        FragmentManager manager = getSupportFragmentManager();
        final String dialogTag = SimpleErrorFragment.class.getName();
        SimpleErrorFragment closed = (SimpleErrorFragment) manager.findFragmentByTag(dialogTag);
        // A dialog closed by its Repeat stays attached until its dismissal runs; it is removed at
        // once, so that a new error shows.
        if (closed != null && !closed.getDialog().isShowing()) {
            closed.dismiss();
            manager.executePendingTransactions();
        }
        // A dialog that is still showing is kept and the new error is not shown, so only the first
        // of several errors appears until it is dismissed.
        if (manager.findFragmentByTag(dialogTag) == null) {
            SimpleErrorFragment.newInstance(code, message).show(manager, dialogTag);
        }
    }

    private void showSettings() {
        final Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    @Override
    public void showNoOnlineStatusDialog() {
        showAlertDialog(R.string.error_no_online_mode_title, R.string.error_no_online_mode_description);
    }

    private void checkGoogleServices() {
        // Checked on every resume. Problems the user can resolve open the Google Play services
        // dialog; other problems are ignored.
        int googleCheck = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (googleCheck != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(googleCheck)) {
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, googleCheck, 0);
            }
        }
    }

    private void initSession() {
        session.protectActivity(this, getPresenter());
    }

    private void processPendingFragment() {
        // The field is cleared after dispatching, so a later drawer close without a new selection
        // does nothing.
        if (pendingFragment != null) {
            dispatcher.go(pendingFragment);
            pendingFragment = null;
        }
    }

    private void processPrimaryFragment(Class<? extends AbstractPrimaryFragment> clazz) {
        // The fragment is created at once but shown later if the drawer is open. A second
        // selection before the drawer closes replaces the pending fragment, so only the last
        // choice is shown.
        pendingFragment = (AbstractPrimaryFragment) Fragment.instantiate(this, clazz.getName());
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        }
        // if the drawer is open, the pending fragment is shown once it has closed
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            processPendingFragment();
        }
    }

    private void initViews() {
        // The header is inflated without a parent, added to the navigation view and bound through
        // NavHolder. Its top padding equals the status bar height, so the header content sits
        // below the status bar.
        View navHeader = getLayoutInflater().inflate(R.layout.header_navigation, null);
        this.drawerLayout.setDrawerListener(drawerToggle = new DrawerToggle(this, drawerLayout));
        this.navigationView.addHeaderView(navHeader);
        this.navigationView.setNavigationItemSelectedListener(this);
        this.nav = new NavHolder(navHeader);
        nav.navHeaderWrapper.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        // Negative positions, such as AdapterView.INVALID_POSITION, are filtered out. Each valid
        // position is stored under KEY_INSTANCE_POS, and the instance at that position is passed
        // to the presenter's instanceSelect() observer.
        instanceSubscription = RxAdapterView.itemSelections(nav.navInstanceView)
                .filter(position -> position >= 0)
                .map(position -> {
                    Logger.d("Ha Ha Ha !!!!!!");
                    session.getPreferences().edit().putInt(KEY_INSTANCE_POS, position).apply();
                    Logger.d("Ha Ha Ha 222 !!!!!!");
                    return (CabinetInstance) nav.navInstanceView.getItemAtPosition(position);
                })
                .subscribe(cabinetInstance -> {
                    Logger.d("Ha Ha Ha 3 !!!!!!");
                    getPresenter().instanceSelect().onNext(cabinetInstance);
                });
        bottomSheetLayout.setPeekSheetTranslation(getResources().getDimension(R.dimen.bottom_sheet_height));
    }

    /**
     * Keeps the default indicator handling. Opening the drawer may also show the intro, and
     * closing it shows any pending primary fragment.
     */
    class DrawerToggle extends ActionBarDrawerToggle {
        public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
            super(activity, drawerLayout, R.string.menu_drawer_open, R.string.menu_drawer_close);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            showIntro();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            processPendingFragment();
        }
    }

    /**
     * Spinner adapter for instances, with one layout for the closed spinner and another for the
     * dropdown rows. ArrayAdapter fills each row from the instance's toString().
     */
    class InstancesAdapter extends ArrayAdapter<CabinetInstance> {
        public InstancesAdapter(Context context, CabinetInstance[] objects) {
            super(context, R.layout.item_instances, objects);
            setDropDownViewResource(R.layout.item_instances_dropdown);
        }
    }

    /**
     * Holds the header views bound in its constructor. As an inner class, its click handlers reach
     * the activity's presenter and start ProfileActivity.
     */
    public class NavHolder {

        @BindView(R.id.main_nav_layout_header)
        public View navHeaderLayout;

        @BindView(R.id.main_nav_layout_profile)
        public View navProfileLayout;


        @BindView(R.id.main_nav_image_avatar)
        public CircleImageView navAvatarView;

        @BindView(R.id.fab)
        public FloatingActionButton statusButton;

        @OnClick(R.id.fab)
        public void onStatusButtonClicked() {
            getPresenter().onStatusButtonClicked();
        }

        @BindView(R.id.main_nav_text_last_name)
        public TextView navLastNameView;

        @BindView(R.id.main_nav_text_first_name)
        public TextView navFirstNameView;

        @BindView(R.id.main_nav_text_secondary_name)
        public TextView navSecondaryNameView;

        @BindView(R.id.main_nav_text_email)
        public TextView navEmailView;

        @BindView(R.id.main_nav_spinner_instances)
        public Spinner navInstanceView;

        @BindView(R.id.main_nav_progress_header)
        public ProgressBar navHeaderProgress;

        @BindView(R.id.main_hav_layout_header_wrapper)
        public View navHeaderWrapper;

        @OnClick(R.id.main_hav_layout_header_wrapper)
        public void onNavHeaderClick() {
            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
        }

        /**
         * Must be given the inflated header view. Every bound id is required, so a header missing
         * any of them fails when binding.
         */
        public NavHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
