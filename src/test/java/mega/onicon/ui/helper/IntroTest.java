/*
 * Checks that on a first run MainActivity opens its navigation drawer without any user action and
 * then shows its intro hints in turn: the profile-status hint, and after that one is dismissed and
 * a visitor's chat is opened, the quick-messages hint. intro() finds the hint on screen by
 * scanning the content view for a MaterialIntroView and reading its text. frames() keeps drawing
 * the window so the drawer's slide can finish before its state is asserted.
 */
package mega.onicon.ui.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.mobiwise.materialintro.view.MaterialIntroView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mega.onicon.R;
import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;

import static mega.onicon.testing.WorkWithVisitors.*;
import static org.junit.Assert.assertTrue;

/** The first-run drawer and the intro hints. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /** The text of the intro hint over the screen, or null. */
    private static String intro(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans every child of the content view and returns the text of the first
        // MaterialIntroView found; it returns null while no hint is attached, which keeps
        // App.waitUntil polling.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Assumes the hint's first child is a TextView; a MaterialIntroView whose first child
            // is some other view would throw ClassCastException here.
            if (child instanceof MaterialIntroView) return ((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString();
        }
        return null;
    }

    /** Draws frames as the screen would, so the drawer's slide runs; the host draws nothing itself. */
    private static void frames(MainActivity activity) {
        // The 480x800 bitmap only gives draw() a target; its pixels are never checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Forty rounds, each settling for 20 and then drawing the whole decor view, give the
        // drawer's slide time to run to the end.
        for (int i = 0; i < 40; i++) {
            App.settle(20);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void firstRunDrawerAndHints() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = App.field(activity, "drawerLayout");
        frames(activity);
        // The drawer is expected to be open on a first run with no tap from the test.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        App.waitUntil("status hint", () -> activity.getString(R.string.intro_profile_state).equals(intro(activity)));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the one added most recently, here the hint
        // overlay; a single ACTION_UP at (1, 1) dismisses the status hint so the next hint can
        // appear.
        content.getChildAt(content.getChildCount() - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        // Opens a chat with a newly arrived visitor, the screen where the quick-messages hint is
        // expected.
        chat(activity, arrive(App.SHOP));
        App.waitUntil("quick messages hint", () -> activity.getString(R.string.intro_conversation_quick_messages).equals(intro(activity)));
    }
}
