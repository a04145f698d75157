/*
 * Receives Firebase push messages and turns each one into local state changes or EventBus events.
 * A push is dropped when no cabinet instance is stored or the exit flag is set. When the session
 * is not authorized, the push instead triggers an authorization notification. Otherwise the JSON
 * under the "default" key is parsed first as a FlagPacket to read its flag, then again as the
 * packet type that flag names, and handed to the matching process method. Any exception goes to
 * processThrowable, which logs it and asks for authorization again when the token was rejected.
 */
package mega.onicon.ui.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.Map;

import javax.inject.Inject;

import mega.onicon.Application;
import mega.onicon.domain.helper.GcmHelper;
import mega.onicon.domain.provider.RxOniconApiProvider;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Message;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Type;
import mega.onicon.engine.response.FlagPacket;
import mega.onicon.engine.response.LogoutPacket;
import mega.onicon.engine.response.MessageReceivePacket;
import mega.onicon.engine.response.OperatorInvitePacket;
import mega.onicon.engine.response.OperatorStatePacket;
import mega.onicon.engine.response.UserUpdatePacket;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.helper.InvitationRequestsHelper;
import mega.onicon.ui.helper.NotificationsHelper;
import mega.onicon.ui.helper.PreferencesHelper;
import mega.onicon.ui.helper.UnreadMessagesHelper;
import mega.onicon.ui.helper.UserCallsHelper;

import org.greenrobot.eventbus.EventBus;

import ru.galtetor.lib.gatekeeper.session.InvalidTokenException;
import ru.galtetor.lib.gatekeeper.session.Session;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class OniconGcmListenerService extends FirebaseMessagingService {

    @Inject protected RxOniconApiProvider oniconApiProvider;
    @Inject protected Onicon onicon;
    @Inject protected Session session;
    @Inject protected Gson gson;
    @Inject protected UnreadMessagesHelper unreadMessagesHelper;
    @Inject protected InvitationRequestsHelper invitationRequestsHelper;
    @Inject protected UserCallsHelper userCallsHelper;
    @Inject protected EventBus eventBus;
    @Inject protected PreferencesHelper preferencesHelper;
    @Inject protected GcmHelper gcmHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs right after super.onCreate, before any push can reach onMessageReceived.
        inject();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        Logger.d("Push: %s; Data: %s", from, data.toString());


        // Without a stored instance the push is only logged and dropped.
        if (preferencesHelper.getCurrentInstance() == null) {
            Logger.w("Cabinet instance is empty. Skipping the message.");
            return;
        }

        // processLogout sets this flag, so once a logout push arrives every later push stops here,
        // before any parsing.
        if (preferencesHelper.isExitFlagSet()) {
            Logger.d("Exit flag allready set skipping push");
            session.isAuthorized();

            return;
        }

        // An unauthorized session gets a tap-to-authorize notification in place of processing, and
        // the push itself is discarded.
        if (!session.isAuthorized()) {
            requestAuthorization();
            return;
        }


        // Null when the push carries no payload; the parse below then reports a wrong format.
        String payload = data.get("default");

        FlagPacket packet;

        try {
            // This first pass reads only the flag. Each case branch then parses the same payload
            // again as its specific packet class.
            packet = gson.fromJson(payload, FlagPacket.class);
            if (packet == null) {
                throw new RuntimeException(String.format("Wrong packet format. Payload: %s", payload));
            }
            // Flags with no case are ignored. A null flag throws here and is handled by the catch
            // below.
            switch (packet.getFlag()){
                case PING:
                    processPing();
                    break;

                case S_MESSAGE_RECEIVE:
                    processMessage(gson.fromJson(payload, MessageReceivePacket.class));
                    break;

                case S_USER_UPDATE:
                    processUserUpdate(gson.fromJson(payload, UserUpdatePacket.class));
                    break;

                case S_OPERATOR_INVITE:
                    processOperatorInvite(gson.fromJson(payload, OperatorInvitePacket.class));
                    break;

                case S_OPERATOR_STATE:
                    processOperatorState(gson.fromJson(payload, OperatorStatePacket.class));
                    break;

                case S_LOGOUT:
                    processLogout(gson.fromJson(payload, LogoutPacket.class));
                    break;


                case E_AUTH_DOUBLE:
                    processDoubleAuth();
                    break;

                case E_REMOVED_BY_CLEANER:
                    processRemovedByCleaner();
                    break;

                case E_WRONG_SERVER:
                    processWrongServer();
                    break;
            }
        } catch (Exception e) {
            processThrowable(e);
        }
    }

    private void processAnyPushRecieved() {
        Observable.just(new Onicon.AnyPushReceivedEvent()).subscribe(eventBus::post);
    }

    private void processOperatorState(OperatorStatePacket packet) {
        // Observable.just with no scheduler emits synchronously, so subscribers receive the event
        // before this method returns.
        Observable.just(new Onicon.OperatorStateChangedEvent(packet.getState())).subscribe(eventBus::post);
    }

    private void processOperatorInvite(OperatorInvitePacket packet) {
        invitationRequestsHelper.addInvitationRequest(packet.getVisitorId());
    }

    private void processLogout(LogoutPacket packet) {
        // The flag is stored before the shutdown event is posted, so any later push is dropped by
        // the exit-flag check.
        preferencesHelper.setExitFlag();
        Observable.just(new Onicon.ShutdownFinishEvent()).subscribe(eventBus::post);
    }

    private void processDoubleAuth() {
        // NotificationService shows a notification for this event only when the stored last state
        // is positive.
        Observable.just(new Onicon.DoubleAuthEvent(1)).subscribe(eventBus::post);
    }

    private void processRemovedByCleaner() {
        Observable.just(new Onicon.RemovedByCleanerEvent()).subscribe(eventBus::post);
    }

    private void processWrongServer() {
        Observable.just(new Onicon.WrongServerEvent()).subscribe(eventBus::post);
    }

    private void processUserUpdate(UserUpdatePacket packet) {
        // Visitor updates drive the call queue: a "call" value of true queues the user id, false
        // removes it, and an absent key leaves the queue unchanged. A non-boolean call value makes
        // the cast throw, and the caller's catch passes that to processThrowable.
        if (packet.getUserType() == Type.VISITOR) {
            Map<String, Object> extraInfo = packet.getExtraInfo();
            if (extraInfo.containsKey("call")) {
                String userId = packet.getUserId();
                if ((boolean) extraInfo.get("call")) {
                    userCallsHelper.enqueueUserCall(userId);
                } else {
                    userCallsHelper.removeUserCall(userId);
                }
            }
        } else if (packet.getUserType() == Type.OPERATOR) {
            Logger.d("Type Operator packet");
            Map<String, Object> extraInfo = packet.getExtraInfo();
            if (extraInfo.containsKey("state")) {
                // Only an update about the logged-in operator changes the operator state.
                if (onicon.getProfile().getOperatorId().equals(packet.getUserId())) {
                    // Going through text accepts a number stored as a double. For example, a state
                    // of 2.0 becomes "2.0", parses to 2.0 and rounds to 2.
                    int state = (int) Math.round(Double.parseDouble(extraInfo.get("state").toString()));
                    Observable.just(new Onicon.OperatorStateChangedEvent(state)).subscribe(eventBus::post);
                }
            }
        }
    }

    private void processUnregisterFromPushes() {
        oniconApiProvider.pushUnregister(preferencesHelper.getCurrentInstance()).subscribe(
                aBoolean -> {}, throwable -> processThrowable(throwable)
        );
    }

    private void processMessage(MessageReceivePacket packet) {
        Message message = packet.getMessage();
        if (message.getSenderType() == Type.VISITOR) {

            // Когда приходит пуш в соответствующем канале добавляем новые сообщения
            Channel channel = new Channel();
            // Only the channel id is set on this Channel; no other field is filled.
            channel.setChannelId(message.getChannelId());

            // subscribeOn the main thread moves both the post and its subscribers onto the main
            // thread instead of the push thread.
            Observable.just(new Onicon.MessageAddedEvent(channel, message))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(eventBus::post);
        }
    }

    private void processPing() {
        String token = gcmHelper.getToken();
        // The pong sends the current push token and device id for the stored instance, and a
        // failure goes to processThrowable. The ping event below is posted whatever the pong
        // call's outcome.
        oniconApiProvider.pushPong(preferencesHelper.getCurrentInstance(),
                token, preferencesHelper.getDeviceId()).subscribe(
                aBoolean -> {}, throwable -> processThrowable(throwable));
        Observable.just(new Onicon.PushPingReceivedEvent()).subscribe(eventBus::post);
    }

    private void processThrowable(Throwable throwable) {
        Logger.e(throwable, "Push error");

        // Only a rejected token leads to re-authorization; other errors are logged and then
        // dropped.
        if (throwable instanceof InvalidTokenException){
            requestAuthorization();
        }
    }

    private void requestAuthorization() {
        // The notification opens MainActivity, and NotificationsHelper extends its builder using
        // this service as context.
        session.startNotification(new Intent(this, MainActivity.class), builder ->
            NotificationsHelper.extendBuilder(OniconGcmListenerService.this, builder));
    }

    private void inject() {
        ((Application) getApplication())
                .getApplicationComponent()
                .newServiceComponent(new ServiceModule(this))
                .inject(this);
    }
}
