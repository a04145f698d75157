/*
 * Builds the engine with the Gson and EventBus of ApplicationModule, as OniconModule provides it,
 * with no UI, and runs one operator session against the stub servers. The test subscribes itself
 * to the EventBus, and onMessageAdded collects every added message. The session follows a fixed
 * order: connect with a profile fetched as the app fetches it, wait for the connection, authorize,
 * wait for a visitor that the control port creates, join its channel, and then exchange one
 * message each way. At the end the server's own state confirms that the operator's reply was
 * stored.
 */
package mega.onicon.engine;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mega.onicon.Application;
import mega.onicon.ApplicationModule;
import mega.onicon.domain.Profile;
import mega.onicon.testing.App;
import ru.galtetor.lib.gatekeeper.api.system.OAuthApi;
import ru.galtetor.lib.gatekeeper.session.Token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The engine as OniconModule builds it, against the real-time engine of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class OniconTest {

    /**
     * Copy-on-write because the list is appended from whatever thread posts the event while the
     * test thread reads it.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onMessageAdded(Onicon.MessageAddedEvent event) {
        messages.add(event.message);
    }

    @Before
    public void setUp() {
        // Resets the servers to their seed and stops the previous test's engine, so no earlier
        // session signs in concurrently.
        App.servers();
    }

    @Test
    public void authorizesThenChatsWithAVisitor() throws Exception {
        ApplicationModule module = new ApplicationModule((Application) RuntimeEnvironment.getApplication());
        Gson gson = module.provideGson();
        EventBus eventBus = module.provideEventBus();
        // Registering before the engine exists means no message event can be missed.
        eventBus.register(this);
        Onicon onicon = new OniconModule().provideOnicon(gson, eventBus);

        onicon.connect(profile(gson));
        App.waitUntil("connected", onicon::isConnected);
        // Authorization is requested only after the connection is up.
        onicon.authorize();
        App.waitUntil("initialized", onicon::isInitialized);
        // The seed gives the operator's instance two sites; App names them SHOP and BLOG.
        assertEquals(2, onicon.getSites().size());

        // The control port's reply is JSON, and its visitor_id identifies the new visitor on the
        // SHOP site.
        String visitor = new JsonParser().parse(App.control("/visitor/arrive?site=" + App.SHOP))
                .getAsJsonObject().get("visitor_id").getAsString();
        App.waitUntil("visitor on the site", () -> onicon.getUser(visitor) != null);
        onicon.connectToChannel(visitor, Type.VISITOR);
        // Messages are sent only after the channel reports ready.
        App.waitUntil("dialog ready", () -> onicon.getChannel(visitor) != null && onicon.getChannel(visitor).isReady());

        App.control("/visitor/say?visitor=" + visitor + "&text=Hi");
        App.waitUntil("visitor's message", () -> messages.size() == 1);
        onicon.sendMessage(visitor, "Hello, how can I help?");
        // The operator's own message comes back as a second MessageAddedEvent, marked isMine, so
        // the count goes from 1 to 2.
        App.waitUntil("operator's echo", () -> messages.size() == 2);

        assertEquals("Hi", messages.get(0).getMessage());
        assertTrue(messages.get(1).isMine());
        JsonObject state = new JsonParser().parse(App.control("/state")).getAsJsonObject();
        // The server's dialog for the visitor must contain the reply, which shows that the message
        // reached the server and not just the local event.
        assertTrue(state.getAsJsonObject("dialogs").getAsJsonArray(visitor).toString().contains("how can I help"));
    }

    /** The profile as authInfo gives it for instance 7, with the tokens the account server issues. */
    private static Profile profile(Gson gson) throws Exception {
        OAuthApi oauth = OAuthApi.with(RuntimeEnvironment.getApplication());
        // A password grant gives the master token.
        Token master = oauth.getTokenByPassword(App.LOGIN, App.PASSWORD);
        // The master token is exchanged for one of the scope "onicon:a7".
        Token service = oauth.getTokenByToken(master.accessToken, "onicon:a7");
        // POSTs the authInfo command, with the scoped token in the query and the user, device and
        // client ids in the form body.
        Request request = new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(mega.onicon.R.string._api_url) + "?access_token=" + service.accessToken)
                .post(new FormBody.Builder().add("command", "authInfo").add("user_id", "1007").add("device_id", "test").add("client_id", RuntimeEnvironment.getApplication().getString(mega.onicon.R.string._gk_oauth_id)).build())
                .build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // Only the reply's data object is mapped to Profile.
        return gson.fromJson(new JsonParser().parse(body).getAsJsonObject().get("data"), Profile.class);
    }
}
