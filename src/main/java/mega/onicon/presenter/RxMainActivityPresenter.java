/*
 * Drives the main screen: it keeps the view in step with the Onicon engine's connected,
 * initialized and authorized streams, and turns menu clicks, shakes, dialog results and bus events
 * into engine calls. Data moves from the instance list, loaded after session success, to an
 * instance the view pushes into instanceSelect(), then to a profile request, and finally to
 * onicon.connect with the profile's getWssUrl() address. Engine streams are subscribed once in
 * onCreate and live with the presenter. Click, shake and instance streams, the connectivity
 * receiver and the shake detector are set up in onTakeView and released in onDropView. Push
 * registration runs after each initialization and is guarded by two flags.
 */
package mega.onicon.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.squareup.seismic.ShakeDetector;

import java.util.concurrent.TimeUnit;

import mega.onicon.Application;
import mega.onicon.R;
import mega.onicon.domain.Profile;
import mega.onicon.domain.helper.GcmHelper;
import mega.onicon.domain.provider.RxCabinetApiProvider;
import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.engine.Flag;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Operator;
import mega.onicon.ui.fragment.dialog.ChangeStatusFragment;
import mega.onicon.ui.fragment.dialog.ChangelogFragment;
import mega.onicon.ui.fragment.dialog.DoubleAuthErrorFragment;
import mega.onicon.ui.fragment.dialog.ExitConfirmFragment;
import mega.onicon.ui.fragment.dialog.InvitationFragment;
import mega.onicon.ui.fragment.dialog.SimpleErrorFragment;
import mega.onicon.ui.fragment.dialog.TestReleaseNotificationFragment;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.helper.SettingsHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UserCallsHelper;
import mega.onicon.ui.service.BackgroundProcessService;
import mega.onicon.util.ConnectivityUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.galtetor.lib.gatekeeper.model.CabinetInstance;
import ru.galtetor.lib.gatekeeper.session.InvalidTokenException;
import ru.galtetor.lib.gatekeeper.session.Session;

import rx.Observable;
import rx.internal.util.SubscriptionList;
import rx.subjects.PublishSubject;

/**
 * As the session callback, a successful session starts loading instances and content, and a failed
 * session finishes the view.
 */
public class RxMainActivityPresenter extends RxAbstractPresenter<RxMainActivityPresenter.View> implements Session.SessionCallback {

    /**
     * Codes carried by a SimpleErrorFragment repeat event; onErrorRepeatEvent answers both with a
     * reload that clears the current instance.
     */
    public static final int ERROR_INSTANCES_CODE = 1;
    public static final int ERROR_PROFILE_CODE = 2;
    /**
     * Minimum gap in milliseconds between handled shakes: with throttleFirst, a shake at 0 ms is
     * handled and any further shakes before 2000 ms are dropped.
     */
    private static final long SHAKE_DEBOUNCE_TIMEOUT = 2000;

    protected Gson gson;
    protected Onicon onicon;
    protected Session session;
    protected Application application;
    protected UserCallsHelper userCallsHelper;
    protected PreferencesHelper preferencesHelper;
    protected NotificationsHelper notificationsHelper;
    protected SettingsHelper settingsHelper;
    protected GcmHelper gcmHelper;
    protected UnreadMessagesHelper unreadMessagesHelper;
    protected RxCabinetApiProvider cabinetInstancesProvider;
    protected RxOniconApiProvider oniconApiProvider;

    /**
     * Carries the instance the view picks; the subscription made in onTakeView drops nulls and the
     * already current instance before handing the rest to handleInstanceDelivery.
     */
    private final PublishSubject<CabinetInstance> instance = PublishSubject.create();

    /**
     * View-bound subscriptions from onTakeView; replaced on each take and unsubscribed in
     * onDropView.
     */
    private SubscriptionList subs;
    /**
     * Last list returned by the provider; once it is non-empty, loadInstances emits it instead of
     * calling the provider's stream.
     */
    private CabinetInstance[] instances;

    /**
     * A PublishSubject does not buffer, so clicks and shakes that happen while the onTakeView
     * subscriptions are gone are lost.
     */
    private final PublishSubject<Object> navExitClicks = PublishSubject.create();
    private final PublishSubject<Object> navExitAccountClicks = PublishSubject.create();
    private final PublishSubject<Object> navStatusButtonClicks = PublishSubject.create();
    private final PublishSubject<Boolean> userCallShakes = PublishSubject.create();

    private ShakeDetector shakeDetector;

    /**
     * pushRegistering stops a second token request while one is running; pushRegistered, set from
     * the server's result, prevents registering again on each initialization and is cleared when
     * initialization is lost.
     */
    private boolean pushRegistering = false;
    private boolean pushRegistered = false;

    /**
     * The view pushes the chosen instance into this subject.
     */
    public PublishSubject<CabinetInstance> instanceSelect() {
        Logger.d("Ha Ha Ha 4 !!!!!!");
        return instance;
    }

    public void onStatusButtonClicked() {
        navStatusButtonClicks.onNext(null);
    }

    /**
     * Active only while a view is attached; once the network is back and the engine allows
     * connecting, it calls reconnect(true).
     */
    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityUtils.isConnected(context)) {
                if (onicon.canConnect()) {
                    onicon.reconnect(true);
                }
            }
        }
    }

    @Override
    public void onSessionSuccess(boolean isNewSession) {
        // The callback's work is routed through deliver() so that it runs with a view: instances
        // and content are loaded, and the changelog is shown only when the view did not handle its
        // launch intent and preferences ask for it.
        Observable.just(null)
                .compose(deliver())
                .subscribe(split((view, o) -> {
                    loadInstances();
                    view.loadContent();
                    if (!view.processIntent() && preferencesHelper.shouldShowChangelog()) {
                        view.showChangelogDialog();
                    }
                }));
    }

    @Override
    public void onSessionFailure() {
        Observable.just(null)
                .compose(deliver())
                .subscribe(split((view, o) -> view.finish()));
    }

    @Subscribe
    public void onErrorRepeatEvent(SimpleErrorFragment.RepeatEvent event) {
        // Any other code is ignored.
        switch (event.code) {
            case ERROR_INSTANCES_CODE:
            case ERROR_PROFILE_CODE:
                loadInstances(true);
                break;
        }
    }

    @Subscribe
    public void onTestReleaseConfirmEvent(TestReleaseNotificationFragment.ConfirmEvent event) {
        preferencesHelper.setTestReleaseConfirmationShown();
    }

    @Subscribe
    public void onChangelogShownEvent(ChangelogFragment.ChangelogShownEvent event) {
        preferencesHelper.setChangelogShown();
    }

    @Subscribe
    public void onInvitationStateEvent(InvitationFragment.InvitationStateEvent event) {
        Observable.just(event)
                .compose(deliver())
                .subscribe(split((view, e) -> {
                            view.openConversation(e.userId);
                        })
                );
    }

    /**
     * An invitation addressed to this operator offers to open the visitor's conversation.
     */
    @Subscribe
    public void onOperatorInvitedEvent(Onicon.OperatorInvitedEvent event) {
        // Relies on a loaded profile for the operator id; the id is compared with equals.
        if (event.operatorTo.getId().equals(onicon.getProfile().getOperatorId())) {
            Observable.just(event)
                    .compose(deliver())
                    .subscribe(split((view, e) -> view.showInvitationDialog(e.userId, e.fromOperator)));
        }
    }

    @Subscribe
    public void onDoubleAuthReconnectEvent(DoubleAuthErrorFragment.ReconnectEvent event) {
        onicon.reconnect(true);
    }

    /**
     * Priority 1 gives this subscriber the event ahead of default-priority ones, and
     * cancelEventDelivery then keeps it from reaching subscribers that follow.
     */
    @Subscribe(priority = 1)
    public void onDoubleAuth(Onicon.DoubleAuthEvent event) {
        Observable.just(event)
                .compose(deliver())
                .subscribe(split((view, e) -> {
                    view.showDoubleAuthDialog();
                    eventBus.cancelEventDelivery(event);
                }));
    }

    /**
     * Disconnects only when connected, and uses the disconnect without an argument, unlike the
     * teardown paths.
     */
    public void goToSleep() {
        if (onicon.isConnected()) {
            onicon.disconnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUploadedEvent(BackgroundProcessService.AvatarUploadedEvent event) {
        // zipWith pairs the event with the first value authorized() emits, so the pair forms only
        // once that value arrives; the avatar timestamp is changed on the profile object in place,
        // and the view is redrawn only when the value is true.
        Observable.just(event)
                .zipWith(onicon.authorized(), Pair::new)
                .compose(deliver())
                .subscribe(split((view, pair) -> {
                    BackgroundProcessService.AvatarUploadedEvent e = pair.first;
                    boolean authorized = pair.second;
                    if (authorized) {
                        Profile profile = onicon.getProfile();
                        profile.getOperatorData().setLastAvatarUpdate(e.lastUpdate);
                        view.updateAvatar(profile);
                    }
                }));
    }

    /**
     * State 3 logs out instead of switching. Any other value reaches the engine only when it
     * differs from the current state: with a current state of 1, a request for 1 does nothing and
     * a request for 2 switches.
     */
    public void switchState(int state) {
        switch (state) {
            case 3:
                onicon.logout();
                break;
            default: //only if state is not same as current
                if (onicon.getState() != state) {
                    onicon.switchState(state);
                }
                break;
        }
    }

    @Subscribe
    public void onUserChangedStatusEvent(ChangeStatusFragment.UserChangedStatusEvent event) {
        switchState(event.getState());
    }

    @Subscribe
    public void onExitConfirmEvent(ExitConfirmFragment.ExitConfirmEvent event) {
        // Goes through completeShutdown, which records the confirmation, so later exits skip the
        // dialog.
        Observable.just(null)
                .compose(deliver())
                .subscribe(split((view, o) -> completeShutdown(view)));
    }

    @Subscribe
    public void onOperatorStateChangedEvent(Onicon.OperatorStateChangedEvent event) {
        Logger.d("presenter operatorStateChangedEvent");
        // The state is saved at once; only the display waits until a view is delivered.
        preferencesHelper.setOniconLastState(event.state);
        Observable.just(event)
                .map(e -> e.state)
                .compose(deliver())
                .subscribe(split(View::displayState));
    }

    public void onNavExitAccountClick() {
        navExitAccountClicks.onNext(null);
    }

    public void onNavExitClick() {
        navExitClicks.onNext(null);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // The engine streams are added to the presenter here rather than to subs, so dropping a
        // view does not cut them.
        Logger.w("Main presenter onCreate");
        super.onCreate(savedState);

        // Resets defaults and clears the exit flag set by completeShutdown before any engine
        // stream is subscribed, and hands the stored device id to the engine.
        settingsHelper.initDefaultValues();
        preferencesHelper.removeExitFlag();
        onicon.setDeviceId(preferencesHelper.getDeviceId());

        FirebaseApp.initializeApp(application.getApplicationContext());

        add(onicon.connected()
                .compose(deliverLatestCache())
                .subscribe(split(this::handleConnectedDelivery)));

        add(onicon.initialized()
                .compose(deliverLatestCache())
                .subscribe(split(this::handleInitializedDelivery)));

        add(onicon.authorized()
                .compose(deliverLatestCache())
                .subscribe(split(this::handleAuthorizedDelivery)));
    }

    @Override
    protected void onDestroy() {
        Logger.w("Main presenter onDestroy");
        // After the base teardown, an open connection is closed with disconnect(true), as the
        // other teardown paths do.
        super.onDestroy();
        if (onicon.isConnected()) {
            onicon.disconnect(true);
        }
    }

    @Override
    protected void onDropView() {
        super.onDropView();
        // The receiver, the shake detector and the click subscriptions are all tied to the view,
        // so all three are released here.
        unregisterConnectivityListener();
        unregisterShakeDetector();

        if (subs != null) {
            subs.unsubscribe();
        }
    }

    @Override
    protected void onTakeView(View view) {
        super.onTakeView(view);
        // A new receiver is registered on each take; onDropView unregisters it and sets the field
        // to null, so a second drop does nothing.
        registerConnectivityListener();
        registerShakeDetector();

        // A new list is made on each take, because an unsubscribed SubscriptionList does not keep
        // anything added to it later.
        subs = new SubscriptionList();

        // The current-instance filter compares by reference, so selecting the same stored object
        // again causes no reconnect.
        subs.add(instance
                .filter(i -> i != null)
                .filter(i -> i != preferencesHelper.getCurrentInstance())
                .compose(deliver())
                .subscribe(split(this::handleInstanceDelivery))
        );

        subs.add(navExitClicks
                .compose(deliver())
                .subscribe(split(this::handleMenuExitClickDelivery)));

        subs.add(navStatusButtonClicks
                .compose(deliver())
                .subscribe(split(this::handleStatusButtonClickDelivery)));

        subs.add(navExitAccountClicks
                .compose(deliver())
                .subscribe(split(this::handleMenuExitAccountClickDelivery)));

        subs.add(userCallShakes
                .throttleFirst(SHAKE_DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)
                .compose(deliver())
                .subscribe(split(this::handleUserShakeDelivery))
        );
    }

    /**
     * On connect, authorization starts unless already done. On disconnect with a profile loaded,
     * the view shows unauthorized and one of three paths follows: with no network, a message with
     * a retry action; with the double-auth error flag, its dialog; otherwise reconnect() is tried
     * and, when it returns false, the last error is toasted and a retry message is shown. Without
     * a profile, as after resetProfile, only the info message and dialog are hidden.
     */
    private void handleConnectedDelivery(View view, boolean isConnected) {

        view.hideInfoMessage();

        view.hideDoubleAuthDialog();

        if (isConnected) {
            if (!onicon.isAuthorized()) {
                onicon.authorize();
            }
        } else {

            if (onicon.getProfile() != null) {
                mega.onicon.engine.Error lastError = onicon.getLastError();
                view.toggleAuthorized(false);

                // The retry action checks canConnect again when it runs, since state may change
                // after the message appears.
                Runnable reconnect = () -> {
                    if (onicon.canConnect()) {
                        onicon.reconnect(true);
                    }
                };

                if (!ConnectivityUtils.isConnected(application)) {
                    view.displayErrorMessage(getString(R.string.onicon_disconnected_network), reconnect);
                } else if (lastError != null && Flag.E_AUTH_DOUBLE == lastError.getFlag()) {
                    view.showDoubleAuthDialog();
                } else {
                    if (!onicon.reconnect()) {
                        if (lastError != null) {
                            view.showErrorToast(lastError.getMessage());
                        }
                        view.displayErrorMessage(getString(R.string.onicon_disconnected), reconnect);
                    }
                }
            }

        }
    }

    /**
     * Gaining initialization clears the error notification, shows the profile and registers pushes
     * if not yet done; losing it clears pushRegistered so the next initialization registers again.
     */
    private void handleInitializedDelivery(View view, boolean initialized) {
        view.toggleProfileInfo(initialized);
        if (initialized) {
            notificationsHelper.cancelNotification(NotificationsHelper.Type.ERROR);

            view.displayProfileInfo(onicon.getProfile());

            if (!pushRegistered) {
                registerForPushes(preferencesHelper.getCurrentInstance());
            }

        } else {
            pushRegistered = false;
        }
    }

    /**
     * Switching instance: any open connection is closed, the new instance is stored and the old
     * profile dropped, and then the new profile is requested. The view hides profile and
     * authorized state until the Profile overload connects.
     */
    private void handleInstanceDelivery(View view, CabinetInstance instance) {
        if (onicon.isConnected()) {
            onicon.disconnect(true);
        }

        setCurrentInstance(instance);
        onicon.resetProfile();

        requestProfile(instance);
        view.toggleProfileInfo(false);
        view.toggleAuthorized(false);
    }

    /**
     * Opens the oldest waiting user call if there is one; the flag is only ever emitted as true
     * and is not read.
     */
    private void handleUserShakeDelivery(View view, boolean shaked) {
        String userId = userCallsHelper.getOldestUserCall();
        if (userId != null) {
            view.openConversation(userId);
        } else {
            Toast.makeText(application, R.string.error_all_calls_are_taken, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleMenuExitClickDelivery(View view, Object o) {
        // The dialog is shown only until a shutdown has been confirmed once.
        if (!preferencesHelper.isShutdownConfirmed()) {
            view.showExitConfirmDialog();
        } else {
            completeShutdown(view);
        }
    }

    private void handleStatusButtonClickDelivery(View view, Object o) {
        // Account mode -1 shows a separate dialog instead of the status picker.
        if (onicon.getAccountState().getMode() == -1) {
            view.showNoOnlineStatusDialog();
        } else {
            view.showChangeStatusDialog(onicon.getState());
        }
    }

    /**
     * The connection and profile are dropped before the view closes the session.
     */
    private void handleMenuExitAccountClickDelivery(View view, Object o) {
        if (onicon.isConnected()) {
            onicon.disconnect(true);
        }
        onicon.resetProfile();
        view.closeSession();
    }

    private void handleAuthorizedDelivery(View view, boolean authorized) {
        view.toggleAuthorized(authorized);

        if (authorized) {
            view.displayState(onicon.getState());
        }
    }

    /*Shake detection code*/

    private void unregisterShakeDetector() {
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    private void registerShakeDetector() {
        // The setting is read on each take, so a change applies when a view next attaches. The
        // detector is built once and reused, and it is stopped when shaking is turned off.
        if (settingsHelper.isCallShakeEnabled()) {
            if (this.shakeDetector == null) {
                this.shakeDetector = new ShakeDetector(() -> userCallShakes.onNext(true));
                this.shakeDetector.setSensitivity(ShakeDetector.SENSITIVITY_MEDIUM);
            }
            this.shakeDetector.start((SensorManager) application.getSystemService(Context.SENSOR_SERVICE));
        } else {
            unregisterShakeDetector();
        }
    }

    /*Connectivity detection code*/

    private BroadcastReceiver connectivityBroadcastReceiver;

    /**
     * Each call builds a new receiver, so the previous one must have been unregistered in
     * onDropView before the next take.
     */
    private void registerConnectivityListener() {
        IntentFilter connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityBroadcastReceiver = new ConnectivityBroadcastReceiver();
        application.registerReceiver(connectivityBroadcastReceiver, connectivityIntentFilter);
    }

    private void unregisterConnectivityListener() {
        if (connectivityBroadcastReceiver != null) {
            application.unregisterReceiver(connectivityBroadcastReceiver);
            connectivityBroadcastReceiver = null;
        }
    }

    /* Exit app code */

    private void completeShutdown(View view) {
        // Both flags are written before disconnecting; onCreate clears the exit flag on the next
        // start, while the shutdown confirmation stays.
        preferencesHelper.setShutdownConfirmed();
        preferencesHelper.setExitFlag();
        if (onicon.isConnected()) {
            onicon.disconnect(true);
        }
        view.finish();
    }

    /**
     * The profile is dropped at once, so that no reconnect follows; the shutdown waits for a view
     * when the app is in the background.
     */
    @Subscribe
    public void onShutdownFinish(Onicon.ShutdownFinishEvent event) {
        onicon.resetProfile();
        Observable.just(null)
                .compose(deliverFirst())
                .subscribe(split((view, o) -> completeShutdown(view)));
    }

    /**
     * Load and display list of instances.
     *
     * @param reset whether the current instance should be cleared first.
     */
    private void loadInstances(boolean reset) {

        // With reset, the stored instance is removed before the load.
        if (reset) {
            setCurrentInstance(null);
        }

        // Once a non-empty list has been loaded, the cached array replaces the provider's stream,
        // so later loads skip the request; after an empty list, Repeat asks the cabinet again.
        Observable.Transformer<CabinetInstance[], CabinetInstance[]> cachedWhenLoaded =
                observable -> instances != null && instances.length > 0 ? Observable.just(instances) : observable;

        // The request runs on ioScheduler and results return on uiScheduler; success goes to
        // processInstances and failure to processInstancesError, each with the view.
        cabinetInstancesProvider.instances()
                .compose(cachedWhenLoaded)
                .compose(deliver())
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe(split(this::processInstances, this::processInstancesError));
    }

    private void processInstances(View view, CabinetInstance[] result) {
        // The result is kept even when empty, but only a non-empty list stops later loads from
        // asking the provider.
        instances = result;

        /*
            If we have no instances there is no way to send requests and we should go to offline.
         */
        if (instances.length == 0) {
            onicon.disconnect(true);
            onicon.resetProfile();
        }

        view.displayInstances(instances);
    }

    private void processInstancesError(View view, Throwable e) {
        /*
            An invalid token error closes the session; any other error resets the connection
            and is shown to the user.
         */
        if (!processTokenError(view, e)) {
            onicon.disconnect(true);
            onicon.resetProfile();

            view.displayInstancesThrowable(e);
        }
    }

    /**
     * Returns true when the error was handled by closing the session, so callers skip their own
     * error display.
     */
    private boolean processTokenError(View view, Throwable e) {
        if (e instanceof InvalidTokenException) {
            view.closeSession();
            return true;
        } else {
            return false;
        }
    }

    private void loadInstances() {
        loadInstances(false);
    }

    private String getString(int resId) {
        return application.getString(resId);
    }

    /**
     * A null instance removes the stored value instead of storing null.
     */
    private void setCurrentInstance(CabinetInstance instance) {
        if (instance != null) {
            preferencesHelper.setCurrentInstance(instance);
        } else {
            preferencesHelper.removeCurrentInstance();
        }
    }

    private void requestProfile(CabinetInstance instance) {

        // Requests the profile for the instance and device id; success connects through the
        // Profile overload of handleInstanceDelivery, and failure goes to
        // handleInstanceErrorDelivery.
        oniconApiProvider.profile(instance, preferencesHelper.getDeviceId())
                .compose(deliver())
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe(split(this::handleInstanceDelivery, this::handleInstanceErrorDelivery));
    }

    private void handleInstanceErrorDelivery(View view, Throwable e) {
        if (!processTokenError(view, e)) {
            view.displayProfileThrowable(e);
        }
    }

    private void registerForPushes(CabinetInstance instance) {
        // Only one token request runs at a time; the flag is cleared on a token error here or when
        // the push registration call ends.
        if (!pushRegistering) {
            pushRegistering = true;
            gcmHelper.token()
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe(token -> processGcmToken(instance, token),
                            e -> {
                                pushRegistering = false;
                                e.printStackTrace();
                            });
        }
    }

    /**
     * Sends the token with the instance and device id; both flags are updated on uiScheduler,
     * where the other handlers read them.
     */
    private void processGcmToken(CabinetInstance instance, String token) {
        oniconApiProvider.pushRegister(instance, token, preferencesHelper.getDeviceId())
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe(isSuccess -> {
                            pushRegistering = false;
                            // A failure result leaves it unregistered, so a later initialization
                            // tries again.
                            pushRegistered = isSuccess;
                        },
                        e -> {
                            pushRegistering = false;
                            e.printStackTrace();
                        });
    }

    private void handleInstanceDelivery(View view, Profile profile) {

        // Runs once the profile request succeeds, and connects with the profile and its
        // getWssUrl() address.
        onicon.connect(profile, profile.getWssUrl());
    }

    /**
     * Screen callbacks the presenter calls from delivered lambdas, each with the view it was
     * given.
     */
    public interface View extends RxAbstractPresenter.View {

        void loadContent();

        /**
         * Returns whether the view handled its launch intent; false lets the changelog appear.
         */
        boolean processIntent();

        void showChangelogDialog();

        void showNoOnlineStatusDialog();

        void showTestReleaseDialog();

        void showInvitationDialog(String userId, Operator operator);

        void openConversation(String userId);

        void closeSession();

        void showChangeStatusDialog(int state);

        void showExitConfirmDialog();

        void finish();

        void displayInstancesThrowable(Throwable e);

        void displayInstances(CabinetInstance[] instances);

        void displayProfileThrowable(Throwable e);

        void displayProfileInfo(Profile profile);

        void displayState(int state);

        void toggleProfileInfo(boolean isVisible);

        void toggleAuthorized(boolean isAuthorized);

        void hideInfoMessage();

        void hideDoubleAuthDialog();

        void showDoubleAuthDialog();

        void showStatusButton(boolean visible);

        /**
         * The runnable is a retry action; handleConnectedDelivery passes one that reconnects when
         * the engine allows it.
         */
        void displayErrorMessage(String error, Runnable resolveRunnable);

        void displaySuccessMessage(String message);

        void showErrorToast(String message);

        void updateAvatar(Profile profile);

    }

}
