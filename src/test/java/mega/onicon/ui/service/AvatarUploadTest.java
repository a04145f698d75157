/*
 * Drives a whole avatar change on ProfileActivity: a tap on the avatar, an answer to the pick
 * request with a small JPEG, an answer to the crop request, and then the upload work that
 * BackgroundProcessService queued. The JobWork shadow records each work intent put into the
 * JobScheduler in a static list. runQueuedWork replays that list through onHandleWork on a worker
 * thread, and the tests then check server state, the notification text and the avatar Uri the
 * engine reports. Setup opens ProfileActivity from the nav header of a signed-in MainActivity, and
 * teardown quits through Background. The crop field carries the pending crop request from
 * pickAndCrop and peekCrop to the receiveResult calls.
 */
package mega.onicon.ui.service;

import android.app.Activity;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mega.onicon.R;
import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.testing.Background;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.activity.ProfileActivity;
import mega.onicon.ui.helper.NotificationsHelper;

import static mega.onicon.testing.Background.json;
import static mega.onicon.testing.Background.notification;
import static mega.onicon.testing.Background.operator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar is picked and cropped on the profile screen and uploaded by BackgroundProcessService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AvatarUploadTest.JobWork.class)
public class AvatarUploadTest {

    /** Robolectric's JobScheduler keeps the job but drops its work; this keeps the work for the test to run as the system does. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it is shared across service instances and tests; openProfile and
         * runQueuedWork clear it.
         */
        static final List<Intent> queued = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // The work intent is recorded first and the call then goes on to the superclass, so
            // the job is still kept as it would be without this shadow.
            queued.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    private Onicon onicon;
    private ActivityController<MainActivity> main;
    private ActivityController<ProfileActivity> profile;

    @Before
    public void openProfile() throws Exception {
        // Clears work left over from a previous test, since the list outlives each test instance.
        JobWork.queued.clear();
        main = Background.started();
        onicon = App.field(main.get(), "onicon");
        MainActivity.NavHolder nav = App.field(main.get(), "nav");
        // The header tap starts ProfileActivity; that intent is taken from the shadow and used to
        // build and set up a real ProfileActivity.
        nav.navHeaderWrapper.performClick();
        profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    }

    @After
    public void quit() {
        Background.quit(main);
    }

    @Test
    public void pickedAndCroppedAvatarIsUploadedAndShown() throws Exception {
        // The crop output Uri comes from the crop request itself, so the image is written where
        // the profile screen expects the cropped file.
        Uri output = pickAndCrop();
        long size = writeImage(output);
        // The result is matched to the crop request held in the crop field, which pickAndCrop
        // filled.
        shadowOf(profile.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        runQueuedWork();
        // The size the server stores for this operator's avatar must equal the byte length of the
        // file written to the crop output.
        assertEquals(size, json("/state").getAsJsonObject("avatars").get(App.OPERATOR).getAsLong());
        assertEquals(text(R.string.notification_avatar_upload_success), text(notification(NotificationsHelper.Type.DEFAULT.ordinal())));
        // The avatar is shown as changed once the profile's avatar Uri ends with "modified=" plus
        // the server's last_avatar_update value.
        int modified = operator(App.OPERATOR).get("last_avatar_update").getAsInt();
        App.waitUntil("new avatar", () -> onicon.getProfile().getOperatorData().getAvatarUri("").endsWith("modified=" + modified));
    }

    /** A crop error is shown; a failed upload notifies, and its tap queues the upload again. */
    @Test
    public void cropErrorIsShownAndFailedUploadRetriesOnTap() throws Exception {
        // This first pick is not used further: its crop is answered with an error and no output.
        pickAndCrop();
        // A crop error carries an IOException under "error"; its message is expected as the toast
        // text.
        shadowOf(profile.get()).receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new IOException("no memory")));
        assertEquals("no memory", ShadowToast.getTextOfLatestToast());

        Uri empty = pickAndCrop();
        // The second crop output is truncated to an empty file, so its upload fails.
        new FileOutputStream(empty.getPath()).close();
        shadowOf(profile.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, empty));
        runQueuedWork();
        Notification failure = notification(NotificationsHelper.Type.DEFAULT.ordinal());
        assertEquals(text(R.string.notification_avatar_upload_error), text(failure));
        // send() is only recorded by Robolectric, so the next line builds the service from the
        // saved intent and starts it to play the tap.
        failure.contentIntent.send();
        Robolectric.buildService(BackgroundProcessService.class, shadowOf(failure.contentIntent).getSavedIntent()).create().startCommand(0, 2);
        // The tap must queue exactly one new upload, and its "uri" extra must be the same empty
        // file.
        assertEquals(1, JobWork.queued.size());
        assertEquals(empty, JobWork.queued.get(0).getParcelableExtra("uri"));
    }

    /** Taps the avatar, picks an image and returns the crop request's output Uri. */
    private Uri pickAndCrop() throws IOException {
        // Reset so peekCrop reads the crop request of this pick and not one left from an earlier
        // pick.
        crop = null;
        profile.get().findViewById(R.id.profile_image_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile.get()).getNextStartedActivityForResult();
        // The first request started for a result after the tap must be the pick request.
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeImage(Uri.fromFile(source));
        shadowOf(profile.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        // The crop request may start later than the pick result, so peekCrop is polled until it
        // finds one.
        App.waitUntil("crop", () -> peekCrop() != null);
        return peekCrop().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    private Intent crop;

    /**
     * Each call takes the next request started for a result and caches it only if its code is
     * Crop.REQUEST_CROP; any other request taken while crop is null is dropped.
     */
    private Intent peekCrop() {
        if (crop == null) {
            ShadowActivity.IntentForResult next = shadowOf(profile.get()).getNextStartedActivityForResult();
            if (next != null && next.requestCode == Crop.REQUEST_CROP) crop = next.intent;
        }
        return crop;
    }

    /** Runs the queued JobIntentService work on a worker thread, as the job's processor does. */
    private static void runQueuedWork() {
        // A fresh service is built and created on the test thread; only onHandleWork runs on the
        // worker.
        BackgroundProcessService service = Robolectric.buildService(BackgroundProcessService.class).create().get();
        // A snapshot is taken before clearing, so work queued while these items run stays in the
        // list for a later call.
        List<Intent> work = new ArrayList<>(JobWork.queued);
        JobWork.queued.clear();
        Thread worker = new Thread(() -> work.forEach(service::onHandleWork));
        worker.start();
        // Waits until every item has been handled, then settles for 200 before the caller asserts.
        App.waitUntil("work done", () -> !worker.isAlive());
        App.settle(200);
    }

    private static long writeImage(Uri uri) throws IOException {
        // A 16x16 bitmap filled with one colour and compressed as JPEG at quality 90 gives a small
        // image of nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // uri.getPath() works here only because every caller passes a file Uri.
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long size = new File(uri.getPath()).length();
        assertTrue(size > 0);
        return size;
    }

    private String text(int id) {
        return profile.get().getString(id);
    }

    private static String text(Notification n) {
        // Reads EXTRA_TEXT; a notification without that extra would throw a NullPointerException
        // here.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
