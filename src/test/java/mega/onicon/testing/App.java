package mega.onicon.testing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mega.onicon.engine.Onicon;
import mega.onicon.ui.activity.MainActivity;
import ru.galtetor.lib.gatekeeper.api.system.OAuthApi;
import ru.galtetor.lib.gatekeeper.session.Token;
import ru.galtetor.lib.gatekeeper.util.AccountUtils;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stubs/ servers with a fresh seed, waiting for the app, signing in. */
public final class App {

    public static final String LOGIN = "operator@example.com";
    public static final String PASSWORD = "secret1";
    /** Seed ids of instance 7 (stubs/server/seed.json). */
    public static final String OPERATOR = "5a0007010000000000000001";
    public static final String COLLEAGUE = "5a0007020000000000000002";
    public static final String SHOP = "5c0007010000000000000001";
    public static final String BLOG = "5c0007020000000000000002";

    private App() {
    }

    private static android.app.Application previous;

    /**
     * Starts the servers once per JVM and puts their seed state back, after stopping the engine
     * of the previous test's app: its threads outlive the test and would sign in again.
     */
    public static void servers() {
        if (previous instanceof mega.onicon.Application) {
            javax.inject.Provider<Onicon> engine =
                    field(((mega.onicon.Application) previous).getApplicationComponent(), "provideOniconProvider");
            engine.get().resetProfile();
            engine.get().disconnect(true);
        }
        previous = RuntimeEnvironment.getApplication();
        StubServer.startOnce();
        control("/reset");
    }

    /** A request on the servers' control port (see stubs/server/src/stubserver/Control.java). */
    public static String control(String pathAndQuery) {
        try {
            return StubServer.control(pathAndQuery);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and lets the app's threads work until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets queued work run for a while, for checks that something does not happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Reads a field that the code keeps to itself, walking up the class hierarchy. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Adds the account with its tokens as the sign-in screen does after the password grant. */
    public static Account addAccount(String login, String password) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AccountUtils accountUtils = new AccountUtils(app);
        Token token = OAuthApi.with(app).getTokenByPassword(login, password);
        Account account = new Account(login, accountUtils.getAccountType());
        accountUtils.addAccount(account);
        accountUtils.setToken(account, token);
        return account;
    }

    /**
     * Starts MainActivity as the launcher does and answers its sign-in request as the gatekeeper
     * does for a signed-in account; returns once the engine is authorized.
     */
    public static ActivityController<MainActivity> signedIn(String login) throws Exception {
        Account account = addAccount(login, PASSWORD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Intent request = shadowOf(activity).getNextStartedActivity();
        Intent result = new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        return controller;
    }
}
