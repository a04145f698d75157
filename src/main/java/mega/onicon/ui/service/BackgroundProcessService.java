/*
 * Runs avatar uploads as queued background work: callers enqueue an intent carrying the image Uri,
 * and onHandleWork uploads it for the stored cabinet instance while showing progress, success or
 * failure notifications. Dependencies are injected in onCreate, so they are set before any work is
 * handled. On success the returned lastUpdate value is broadcast on the EventBus as an
 * AvatarUploadedEvent. On failure a notification holds a pending intent that resends the original
 * intent to this service.
 */
package mega.onicon.ui.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.orhanobut.logger.Logger;

import javax.inject.Inject;

import mega.onicon.Application;
import mega.onicon.R;
import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;

import ru.galtetor.lib.gatekeeper.model.CabinetInstance;

public class BackgroundProcessService extends JobIntentService {

    /**
     * JobIntentService requires the same job id for all work enqueued to one service class, so
     * every enqueue here passes this value.
     */
    public final static int JOB_ID = 1;

    /**
     * onHandleWork never checks the action, so every intent it receives is handled as an avatar
     * upload.
     */
    private static final String ACTION_UPLOAD_AVATAR = "upload_avatar";

    private static final String KEY_URI = "uri";

    @Inject protected RxOniconApiProvider apiProvider;
    @Inject protected PreferencesHelper preferencesHelper;
    @Inject protected NotificationsHelper notificationsHelper;
    @Inject protected EventBus eventBus;

    public static void enqueueWork(Context context, @NonNull Intent work) {
        enqueueWork(context, BackgroundProcessService.class, JOB_ID, work);
    }

    /**
     * Stores the Uri under KEY_URI, the extra that onHandleWork reads back.
     */
    public static void startActionUploadAvatar(Context context, @NonNull Uri uri) {
        enqueueWork(context,
                new Intent(context, BackgroundProcessService.class).setAction(ACTION_UPLOAD_AVATAR)
                    .putExtra(KEY_URI, uri));
    }

    @Override
    public void onCreate() {
        // Injection must follow super.onCreate and finish before any work runs, because
        // onHandleWork uses the injected helpers.
        super.onCreate();
        ((Application) getApplication())
                .getApplicationComponent()
                .newServiceComponent(new ServiceModule(this))
                .inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 JobIntentService ignores plain starts, such as the retry of the failure
        // notification below; such a start is queued as work instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
            enqueueWork(this, intent);
            stopSelf(startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Uri uri = intent.getParcelableExtra(KEY_URI);
        // A null instance means no cabinet is stored, and the work then ends with no upload and no
        // notification.
        final CabinetInstance currentInstance = preferencesHelper.getCurrentInstance();

        if (currentInstance != null) {
            notificationsHelper.notifyUploadProgress(getString(R.string.notification_title_avatar_uploading));

            apiProvider.uploadAvatar(currentInstance, uri).subscribe(
                    lastUpdate -> {
                        notificationsHelper.notifySuccess(getString(R.string.notification_avatar_upload_success));
                        // Subscribers receive the lastUpdate value that the upload emitted.
                        eventBus.post(new AvatarUploadedEvent(lastUpdate));
                    }, throwable -> {
                        Logger.e(throwable, BackgroundProcessService.class.getSimpleName());

                        // Tapping the failure notification re-runs the same upload
                        PendingIntent pendingIntent
                                = PendingIntent.getService(BackgroundProcessService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        // FLAG_ONE_SHOT lets the pending intent fire only once, so each failure
                        // notification can trigger at most one retry.
                        notificationsHelper.notifyFailure(
                                getString(R.string.notification_avatar_upload_error), pendingIntent);
                    });
        }
    }

    /**
     * Carries the lastUpdate value from a finished upload. Because it is an inner class, each
     * instance holds a reference to the service that created it.
     */
    public class AvatarUploadedEvent {

        public final int lastUpdate;

        AvatarUploadedEvent(int lastUpdate) {
            this.lastUpdate = lastUpdate;
        }
    }
}
