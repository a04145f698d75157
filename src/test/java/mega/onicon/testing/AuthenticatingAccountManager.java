/*
 * A Robolectric shadow of AccountManager that answers both getAuthToken overloads as the system
 * would. Each request runs on a pooled thread. A token already cached by the shadow is returned at
 * once. Otherwise the authenticator binder is called and the thread blocks in Response until
 * onResult or onError, and a returned token is cached with setAuthToken. The binder is built once
 * per Application by creating the manifest's authenticator service on the main looper. Result is
 * both the FutureTask that runs the request and the AccountManagerFuture given to the caller: it
 * turns failures into AccountManager's checked exceptions and posts the callback once done.
 */
package mega.onicon.testing;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of AccountManager that Robolectric's shadow leaves out: a token that is not
 * cached is asked from the authenticator service that the manifest declares for
 * android.accounts.AccountAuthenticator, as the system does, and a token it returns is cached.
 */
@Implements(AccountManager.class)
public class AuthenticatingAccountManager extends ShadowAccountManager {

    /**
     * A cached pool gives each request its own thread, so one request blocked on the authenticator
     * does not hold up another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Static because the binder is shared by all AccountManager instances. owner records the
     * Application it was built for, since Robolectric makes a new Application for each test.
     */
    private static IAccountAuthenticator authenticator;
    private static Application owner;

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // The activity is not used. This overload and the notifyAuthFailure one take the same
        // path.
        return request(account, authTokenType, options, callback, handler);
    }

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return request(account, authTokenType, options, callback, handler);
    }

    private AccountManagerFuture<Bundle> request(Account account, String type, Bundle options,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // A null options bundle becomes an empty one. A non-null one is copied, so later changes
        // by the caller do not reach the running request.
        Bundle loginOptions = options == null ? new Bundle() : new Bundle(options);
        // The binder is resolved on the calling thread before the task starts. A caller on the
        // main looper therefore binds directly instead of waiting for it.
        IAccountAuthenticator service = authenticator();
        Result result = new Result(() -> {
            // The cache is checked inside the task, so a token cached by an earlier request is
            // returned without calling the authenticator.
            String cached = peekAuthToken(account, type);
            if (cached != null) return tokenBundle(account, cached);
            Response response = new Response();
            service.getAuthToken(response, account, type, loginOptions);
            Bundle bundle = response.get();
            // Only a bundle that carries a token is cached. Other bundles, such as an error
            // bundle, are returned unchanged.
            if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                setAuthToken(account, type, bundle.getString(AccountManager.KEY_AUTHTOKEN));
            }
            return bundle;
        });
        if (callback != null) {
            // With no handler given, the callback runs on the main looper.
            Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            // whenDone is set before execute, so done() cannot run before it is there.
            result.whenDone = () -> target.post(() -> callback.run(result));
        }
        EXECUTOR.execute(result);
        return result;
    }

    private static Bundle tokenBundle(Account account, String token) {
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        return bundle;
    }

    /**
     * The binder of the authenticator service, created on the main thread as services are. Not
     * synchronized: a request left over from an earlier test waits here for a main looper that no
     * longer runs it, and must not block the main thread of the next test.
     */
    private static IAccountAuthenticator authenticator() {
        Application app = RuntimeEnvironment.getApplication();
        // Rebinds when no binder exists yet or the current Application is not the one it was built
        // for.
        if (authenticator == null || owner != app) {
            FutureTask<IAccountAuthenticator> bind = new FutureTask<>(() -> {
                Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                Service service = Robolectric.buildService(type, intent).create().get();
                // The system holds ACCOUNT_MANAGER when it calls an authenticator, and an
                // AbstractAccountAuthenticator binder checks for it.
                shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
                return IAccountAuthenticator.Stub.asInterface(service.onBind(intent));
            });
            // On the main thread the task runs directly, since posting it and then blocking on get
            // would wait forever. From any other thread it is posted, and get waits until the main
            // looper runs it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                bind.run();
            } else {
                new Handler(Looper.getMainLooper()).post(bind);
            }
            try {
                authenticator = bind.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
            owner = app;
        }
        return authenticator;
    }

    /**
     * The callback binder handed to the authenticator. get blocks until a result or an error
     * arrives.
     */
    private static class Response extends IAccountAuthenticatorResponse.Stub {
        private Bundle result;
        private Exception error;

        @Override
        public synchronized void onResult(Bundle value) {
            result = value;
            notifyAll();
        }

        /**
         * Ignored: get simply keeps waiting for the final result or error.
         */
        @Override
        public void onRequestContinued() {
        }

        @Override
        public synchronized void onError(int code, String message) {
            // The error code picks the exception: a network error becomes IOException, a cancel
            // becomes OperationCanceledException, and any other code becomes
            // AuthenticatorException.
            error = code == AccountManager.ERROR_CODE_NETWORK_ERROR ? new IOException(message)
                    : code == AccountManager.ERROR_CODE_CANCELED ? new OperationCanceledException(message)
                    : new AuthenticatorException(message);
            notifyAll();
        }

        synchronized Bundle get() throws Exception {
            while (result == null && error == null) wait();
            if (error != null) throw error;
            // A result bundle that carries KEY_ERROR_CODE is also a failure. onError turns it into
            // the same exception types as a direct error.
            if (result.containsKey(AccountManager.KEY_ERROR_CODE)) {
                onError(result.getInt(AccountManager.KEY_ERROR_CODE), result.getString(AccountManager.KEY_ERROR_MESSAGE));
                throw error;
            }
            return result;
        }
    }

    private static class Result extends FutureTask<Bundle> implements AccountManagerFuture<Bundle> {
        Runnable whenDone;

        Result(java.util.concurrent.Callable<Bundle> callable) {
            super(callable);
        }

        @Override
        protected void done() {
            // done() runs on success, failure and cancel alike, so the callback fires in every
            // case.
            if (whenDone != null) whenDone.run();
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            // Without an explicit timeout, the wait is 60 seconds.
            return getResult(60, TimeUnit.SECONDS);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                return get(timeout, unit);
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof IOException) throw (IOException) cause;
                if (cause instanceof OperationCanceledException) throw (OperationCanceledException) cause;
                if (cause instanceof AuthenticatorException) throw (AuthenticatorException) cause;
                throw new AuthenticatorException(cause);
            } catch (InterruptedException | TimeoutException e) {
                // An interrupt or a timeout is reported as a cancelled operation.
                throw new OperationCanceledException(e);
            }
        }
    }
}
