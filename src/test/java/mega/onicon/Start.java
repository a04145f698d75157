/*
 * Starts the stub servers and the app as its launcher would, inside Robolectric, then records what
 * ends up on screen. Each intent that the current top activity starts is built and set up in turn,
 * until an activity starts nothing more; that activity is the screen. After two seconds of
 * settling, its window is drawn to a bitmap, with the latest dialog centred over it if one is
 * showing. The bitmap is saved as PNG, and the visible texts of each window are printed in layout
 * order.
 */
package mega.onicon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): the stubs/ servers, then the app as its launcher starts it, in
 * Robolectric. Each activity that one starts is started in turn, as the system would; the screen
 * is then saved to target/screen.png and its texts are printed.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.startOnce();
        // setup() drives create, start, postCreate, resume and visible, as a launch would.
        Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so each started activity is built
        // exactly once. The loop ends at the first activity that starts no other.
        for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; ) {
            // The class comes from the intent's explicit component. asSubclass throws if that
            // class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, next).setup().get();
        }
        // Two seconds for server replies and posted UI work to land before the screen is captured.
        App.settle(2000);
        // The latest dialog may already be dismissed, which is why isShowing is checked before it
        // is drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] windows = dialog != null && dialog.isShowing()
                ? new View[]{top.getWindow().getDecorView(), dialog.getWindow().getDecorView()}
                : new View[]{top.getWindow().getDecorView()};

        // test-classes lies in the build directory (target/).
        File file = new File(new File(Start.class.getResource("/mega").toURI()).getParentFile().getParentFile(),
                "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            screenshot(windows).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + top.getClass().getName() + " saved to " + file.getAbsolutePath());
        for (View window : windows) {
            List<String> texts = new ArrayList<>();
            texts(window, texts);
            // Only the first window is the activity. Any second one is the dialog.
            System.out.println(window == windows[0] ? "Screen:" : "Dialog on top:");
            for (String text : texts) {
                System.out.println("  " + text);
            }
        }
    }

    /** The activity's window with each further window (a dialog) drawn centred over it. */
    private static Bitmap screenshot(View[] windows) {
        View screen = windows[0];
        // The bitmap has the size of the display, and the activity window fills it.
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            boolean full = window == screen;
            // The activity is measured to exactly the display. A dialog gets AT_MOST, so it keeps
            // its own wrapped size up to the display.
            int mode = full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
            window.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            if (!full) {
                // Half-opaque black dims everything drawn so far, the way a dialog's backdrop
                // darkens the screen.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
            }
            // save and restore keep one window's translation from shifting the next window.
            canvas.save();
            // Centres a smaller window. For example, a 1080 px display and an 800 px wide dialog
            // give an offset of (1080 − 800) / 2 = 140. The activity stays at the top, with a
            // vertical offset of 0.
            canvas.translate((width - window.getMeasuredWidth()) / 2f, full ? 0 : (height - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** The texts of the shown views, in layout order. */
    private static void texts(View view, List<String> out) {
        // isShown is false if the view or any ancestor is not visible, so the whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each text prints on one line.
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children in index order, which gives texts in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
