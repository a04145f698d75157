package mega.onicon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import mega.onicon.engine.Onicon;
import mega.onicon.testing.App;
import mega.onicon.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void start() throws Exception {
        App.servers();
        ActivityController<MainActivity> c = App.signedIn(App.LOGIN);
        Onicon onicon = App.field(c.get(), "onicon");
        App.waitUntil("initialized", onicon::isInitialized);
    }
}
