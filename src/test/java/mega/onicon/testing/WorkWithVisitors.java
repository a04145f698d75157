package mega.onicon.testing;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mega.onicon.engine.Onicon;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.fragment.primary.HomeFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment;

/** Steps shared by the tests of the work with visitors and of those that rest on them. */
public final class WorkWithVisitors {

    private WorkWithVisitors() {
    }

    /** Fresh servers, signed in as the seed operator, engine initialized (see Background.started). */
    public static MainActivity start() throws Exception {
        return Background.started().get();
    }

    public static Onicon onicon(MainActivity activity) {
        return App.field(activity, "onicon");
    }

    /** A new visitor on the site; returns its id. */
    public static String arrive(String site) {
        return Background.json("/visitor/arrive?site=" + site).get("visitor_id").getAsString();
    }

    /** A page of the home screen, once it exists. */
    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        App.waitUntil(type.getSimpleName(), () -> {
            Fragment home = activity.getSupportFragmentManager().findFragmentById(mega.onicon.R.id.main_content);
            if (!(home instanceof HomeFragment)) return false;
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The fragment in the main content, once it is of the type and has its view. */
    public static <T extends Fragment> T current(MainActivity activity, Class<T> type) {
        App.waitUntil(type.getSimpleName(), () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(mega.onicon.R.id.main_content);
            return type.isInstance(f) && f.isResumed();
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(mega.onicon.R.id.main_content));
    }

    /** The bottom-sheet fragment of the type, once shown. */
    public static <T extends Fragment> T sheet(MainActivity activity, Class<T> type) {
        App.waitUntil(type.getSimpleName(), () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.isResumed() && activity.getBottomSheetLayout().isSheetShowing();
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** The row at the position of a list, laid out tall enough that every row has its view. */
    public static View row(RecyclerView list, int position) {
        App.waitUntil("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chat with the visitor, opened as the app opens it, once its dialog is shown. */
    public static ConversationFragment chat(MainActivity activity, String visitor) {
        activity.openConversation(visitor);
        ConversationFragment chat = current(activity, ConversationFragment.class);
        App.waitUntil("dialog shown", () -> ((View) App.field(chat, "inputLayout")).getVisibility() == View.VISIBLE);
        return chat;
    }

    /** The text of the snackbar showing, or null. */
    public static String snackbar(MainActivity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(mega.onicon.R.id.snackbar_text);
        return text == null || !text.isShown() ? null : text.getText().toString();
    }
}
