/*
 * Drives the profile screen: it shows the engine's profile once initialized and hands an avatar
 * picked by the user to the view for cropping into a cache file. After a background upload, it
 * records the new avatar time on the profile and asks the view to redraw it. Avatar work is
 * dropped while the engine is not initialized.
 */
package mega.onicon.presenter;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import mega.onicon.Application;
import mega.onicon.domain.Profile;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.service.BackgroundProcessService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class RxProfileActivityPresenter extends RxAbstractPresenter<RxProfileActivityPresenter.View> {

    /**
     * Start of the cropped avatar's cache file name, joined to the operator id with a hyphen.
     */
    private static final String TEMP_FILE_PREFIX = "avatar";

    protected Application application;
    protected Onicon onicon;
    protected PreferencesHelper preferencesHelper;

    /**
     * The crop output path is computed when the value reaches the view, from the profile current
     * at that moment.
     */
    public void processAvatarSource(Uri source) {
        Observable.just(source)
                .filter(uri -> onicon.isInitialized())
                .compose(deliver())
                .subscribe(split((view, uri) -> view.cropAvatar(uri, getFileUri(onicon.getProfile()))));
    }

    /**
     * Runs on the main thread. The upload time is written into the profile returned by getProfile,
     * and that same object is then passed to updateAvatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUploadedEvent(BackgroundProcessService.AvatarUploadedEvent event) {
        Observable.just(event)
                .filter(uploadedEvent -> onicon.isInitialized())
                .compose(deliver())
                .subscribe(split((view, uploadedEvent) -> {
                    Profile profile = onicon.getProfile();
                    profile.getOperatorData().setLastAvatarUpdate(uploadedEvent.lastUpdate);

                    view.updateAvatar(profile);
                }));
    }

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        add(onicon.initialized()
                .compose(deliverLatestCache())
                .subscribe(split(this::handleInitializedDelivery)));
    }

    private void handleInitializedDelivery(View view, boolean isInitialized) {
        if (isInitialized) {
            view.displayProfile(onicon.getProfile());
        }
    }

    private Uri getFileUri(Profile profile) {
        // Example: operator id "42" gives "avatar-42", and a null profile gives
        // "avatar-undefined", so the same operator always maps to the same path.
        String fileName = String.format("%s-%s",
                TEMP_FILE_PREFIX,
                profile != null ? profile.getOperatorId() : "undefined");

        File file = new File(application.getCacheDir(), fileName);

        return Uri.fromFile(file);
    }

    public interface View extends RxAbstractPresenter.View {
        void displayException(Throwable error);

        void displayProfile(Profile profile);

        void cropAvatar(Uri source, Uri output);

        void updateAvatar(Profile profile);
    }
}
