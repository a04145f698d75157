/*
 * Keeps an operator's chat session in sync over an OniconConnection: it turns connection events
 * and server packets into in-memory sites, channels, users and operators, and announces each
 * change on an EventBus. Events arrive in batches from the connection and are handled one at a
 * time on a single background thread, where processPacketEvent routes each packet by its flag to a
 * typed handler. The expected order is connect(), then authorize() once the link is up. The
 * authorization packet rebuilds every cache and starts pings, and it asks each listed channel for
 * its members. A channel counts as ready only when that member list arrives. Commands that go
 * through send() are dropped until authorization completes, and reconnect() schedules retries
 * whose delay grows with each attempt.
 */
package mega.onicon.engine;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mega.onicon.domain.Profile;
import mega.onicon.engine.event.AbstractEvent;
import mega.onicon.engine.event.ConnectedEvent;
import mega.onicon.engine.event.DisconnectedEvent;
import mega.onicon.engine.event.PacketEvent;
import mega.onicon.engine.request.AbstractRequest;
import mega.onicon.engine.request.AuthRequest;
import mega.onicon.engine.request.ChannelConnectRequest;
import mega.onicon.engine.request.ChannelDisconnectRequest;
import mega.onicon.engine.request.ChannelListRequest;
import mega.onicon.engine.request.LogoutRequest;
import mega.onicon.engine.request.MessageSendRequest;
import mega.onicon.engine.request.OperatorInfoRequest;
import mega.onicon.engine.request.OperatorInviteRequest;
import mega.onicon.engine.request.OperatorStateRequest;
import mega.onicon.engine.request.PingRequest;
import mega.onicon.engine.request.UserBanRequest;
import mega.onicon.engine.request.UserInfoRequest;
import mega.onicon.engine.request.UserTypingRequest;
import mega.onicon.engine.response.AuthInfoPacket;
import mega.onicon.engine.response.ChannelConnectPacket;
import mega.onicon.engine.response.ChannelDisconnectPacket;
import mega.onicon.engine.response.ChannelListPacket;
import mega.onicon.engine.response.ErrorPacket;
import mega.onicon.engine.response.LogoutPacket;
import mega.onicon.engine.response.MessageReceivePacket;
import mega.onicon.engine.response.OperatorInfoPacket;
import mega.onicon.engine.response.OperatorInvitePacket;
import mega.onicon.engine.response.OperatorStatePacket;
import mega.onicon.engine.response.UserBanPacket;
import mega.onicon.engine.response.UserComePacket;
import mega.onicon.engine.response.UserInfoPacket;
import mega.onicon.engine.response.UserLeavePacket;
import mega.onicon.engine.response.UserTypingPacket;
import mega.onicon.engine.response.UserUpdatePacket;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Engine state is mostly written on the event thread set up in the constructor, while commands and
 * getters run on callers' threads; only reconnect() and its timer body synchronize on this object.
 */
@SuppressWarnings("WeakerAccess")
public class Onicon {
    /**
     * Keys with a special meaning inside an update delta; the second pass of update() handles
     * them, and the first pass treats them like any other field name.
     */
    static private final String KEY_STATE = "state";
    static private final String KEY_INC = "$inc";
    static private final String KEY_PUSH = "$push";
    static private final String KEY_PULL = "$pull";
    public static final int USER_TYPING_TIMEOUT = 5000;

    @NonNull private final EventBus eventBus;
    @NonNull private final OniconConnection connection;
    /**
     * A cold interval, so each subscription starts its own 10-second count from zero, and
     * startPinging() restarts the schedule each time.
     */
    @NonNull private final Observable<Long> pings = Observable.interval(10, TimeUnit.SECONDS);
    /**
     * Known visitors by id, shared by every channel they are in; addUserToChannel reuses an
     * existing entry, and removeUserFromChannel drops a user once it belongs to no channel.
     */
    @NonNull private Map<String, User> usersMap = new LinkedHashMap<>();
    @NonNull private Map<String, Site> sitesMap = new LinkedHashMap<>();
    /**
     * Filled from the authorization packet and replaced per entry by operator info replies;
     * operators missing here are ignored by come, leave, invite and list handling.
     */
    @NonNull private Map<String, Operator> operatorsMap = new LinkedHashMap<>();
    @NonNull private Map<String, Channel> channelsMap = new LinkedHashMap<>();
    /**
     * Site channels and visitor dialog channels, split by owner type in addChannel and cleared on
     * each authorization.
     */
    @NonNull private Set<Channel> channelsSitesSet = new LinkedHashSet<>();
    @NonNull private Set<Channel> channelsDialogsSet = new LinkedHashSet<>();
    /**
     * Null until the first authorization, so users check for null before unsubscribing.
     */
    @NonNull private Subscription pingsSubscription;
    /**
     * Pending retry timer; non-null means a retry is scheduled, or that a failed retry left it
     * set.
     */
    @NonNull private Subscription reconnectTimer;
    /**
     * Null until the first authorization packet arrives, despite the annotation.
     */
    @NonNull private AccountState accountState;
    /**
     * Set once connection.reconnect() starts a retry; it blocks further scheduling in reconnect()
     * and tells processConnectedEvent that the new link is a reconnect.
     */
    private boolean reconnect = false;
    /**
     * Null until the first authorization packet arrives.
     */
    @NonNull private ServerTime serverTime;
    /**
     * Set by disconnect(true) and cleared by the next connected event; it stops canReconnect() and
     * is reported in StateDisconnectedEvent.
     */
    private boolean shutdown = false;
    @Nullable private Error lastError = null;
    /**
     * authorizing is true from sending AuthRequest until the authorization packet; together these
     * stop authorize() from sending twice and send() from sending during the handshake.
     */
    private boolean authorized = false;
    private boolean authorizing = false;
    private String deviceId = "unknown";
    private Profile profile;
    /**
     * Marks that the next disconnect event was asked for by disconnect(); processDisconnectedEvent
     * reads it once and resets it.
     */
    private boolean manualDisconnect = false;
    /**
     * Operator state, taken from the authorization packet, an OperatorStatePacket, or an update
     * packet about the operator's own user.
     */
    private int state = 0;
    /**
     * Counts retries whose connection.reconnect() returned true; only
     * clearContinuousReconnection() resets it, so failures in a row lengthen the delay.
     */
    private int reconnectAttempts = 0;

    /**
     * connectedSubject has no initial value, so subscribers get nothing until the first connect or
     * disconnect event; the other two start at false, so isAuthorized() and isInitialized() can
     * unbox getValue() safely.
     */
    private BehaviorSubject<Boolean> connectedSubject = BehaviorSubject.create();
    private BehaviorSubject<Boolean> initializedSubject = BehaviorSubject.create(false);
    private BehaviorSubject<Boolean> authorizedSubject = BehaviorSubject.create(false);

    /**
     * Step in milliseconds added to the retry delay for each attempt, and the highest attempt
     * count still allowed to schedule.
     */
    private static final int RECONNECT_INTERVAL = 2000;
    private static final int RECONNECT_ATTEMPTS = 5;

    /**
     * Every batch from the connection is handled on one dedicated executor thread, in list order,
     * so no two handlers run at once. Event classes other than the three checked are ignored.
     */
    Onicon(@NonNull final OniconConnection connection, @NonNull final EventBus eventBus) {
        this.connection = connection;
        this.eventBus = eventBus;
        connection.events()
            .observeOn(Schedulers.from(Executors.newSingleThreadExecutor()))
            .subscribe(events -> {
            Logger.i("[Engine] %d events to process", events.size());
                for (final AbstractEvent event : events) {
                    Logger.i("[Engine] event class %s", event);
                    if (event instanceof ConnectedEvent) {
                        processConnectedEvent((ConnectedEvent)event);
                    } else if (event instanceof PacketEvent) {
                        processPacketEvent((PacketEvent)event);
                    } else if (event instanceof DisconnectedEvent) {
                        processDisconnectedEvent((DisconnectedEvent)event);
                    }
                }
        });
    }

    @NonNull
    public AccountState getAccountState() {
        return accountState;
    }

    /**
     * Reads the five characters at indexes 3 to 7 as hex: "ch_1f2a3" gives 0x1f2a3 = 127651.
     * Strings shorter than eight characters throw StringIndexOutOfBoundsException, and non-hex
     * text throws NumberFormatException.
     */
    public static int getIdFromString(final String id) {
        return Integer.parseInt(id.substring(3, 8), 16);
    }

    private static void update(Object obj, Map<String, Object> delta) {
        final Field[] fields = obj.getClass().getDeclaredFields();
        final HashMap<String,Field> fieldsMap = new HashMap<>();
        // First run through all the fields of the dto & compare them with delta
        for (Field field : fields) {
            field.setAccessible(true);
            int modifiers = field.getModifiers();
            // Static and final fields are left out of fieldsMap, so they are never targets for the
            // special keys either.
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                String name;
                final SerializedName annotation = field.getAnnotation(SerializedName.class);
                if (annotation != null) {
                    name = annotation.value();
                } else {
                    name = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field);
                }
                fieldsMap.put(name, field);
                if (delta.containsKey(name)) {
                    Class<?> type = field.getType();
                    Logger.d(name);
                    Logger.d(String.valueOf(delta.get(name) == null ? null : delta.get(name).getClass()));
                    Logger.d(type.toString());
                    // Rounding double to int if type is int
                    if (type.equals(int.class) && delta.get(name) instanceof Double) {
                        // JSON numbers usually arrive as Double, and intValue() truncates, so 2.9
                        // becomes 2.
                        field.set(obj, ((Double)delta.get(name)).intValue());
                    } else if (type.equals(int.class) && delta.get(name) instanceof String) {
                        // "7" becomes 7; "7.5" throws NumberFormatException, which is an
                        // IllegalArgumentException, so the catch below takes it and the field
                        // keeps its value.
                        field.set(obj, Integer.parseInt(delta.get(name).toString()));
                    } else {
                        // A null for an int field is refused by set() and leaves the field as is.
                        field.set(obj, delta.get(name));
                    }
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // A wrong type or a failed parse only prints a stack trace; the loop goes on with
                // the remaining fields.
                e.printStackTrace();
            }
        }
        // Then run through the delta, checking for special operators
        for (String key : delta.keySet()) {
            // Ordinary keys were already applied in the first pass and match no case here.
            switch (key) {
                case KEY_STATE: {
                    // A "state" value is parsed through its string form and rounded half up: "2.6"
                    // and 2.6 both give 3. This replaces the truncated value the first pass may
                    // already have set. Text that isn't a number throws NumberFormatException out
                    // of update(); a null state leaves the field as is.
                    if (delta.get(KEY_STATE) == null) break;
                    int state = (int)Math.round(Double.parseDouble(delta.get(KEY_STATE).toString()));
                    try {
                        Field field = fieldsMap.get(KEY_STATE);
                        if (field != null) {
                            field.setAccessible(true);
                            field.set(obj, state);
                        }
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        continue; // This will be the case only if internal 'state' is not from fields present in this class
                    }
                    break;
                }
                case KEY_INC: {
                    // $inc lists field names to raise by one: {"$inc": ["count"]} turns a count of
                    // 4 into 5. Names without a matching field are skipped, and getInt on a
                    // non-int field such as a long throws IllegalArgumentException, which is
                    // ignored.
                    List<String> incFields = ((List<String>) delta.get(key));
                    for (String name : incFields) {
                        try {
                            Field field = fieldsMap.get(name);
                            if (field != null) {
                                field.setAccessible(true);
                                field.set(obj, field.getInt(obj) + 1);
                            }
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            // This is not the expected map. Just ignore it.
                        }
                    }
                    break;
                }
                case KEY_PUSH:
                case KEY_PULL: {
                    // $push and $pull map a field name to one string that is added to, or removed
                    // from, a Set held in that field: {"$push": {"tags": "vip"}} adds "vip".
                    // Fields that hold anything other than a Set are left alone.
                    final Map<String, String> entity = ((Map<String, String>) delta.get(key));
                    for (String attr : entity.keySet()) {
                        final String val = entity.get(attr);
                        try {
                            final Field field = fieldsMap.get(attr);
                            if (field != null) {
                                field.setAccessible(true);
                                final Object current = field.get(obj);
                                if (current instanceof Set) {
                                    final Set set = (Set) current;
                                    if (key.equals(KEY_PUSH)) {
                                        set.add(val);
                                    } else {
                                        set.remove(val);
                                    }
                                }
                            }
                        } catch (IllegalAccessException | ClassCastException e) {
                            // This is not the expected map. Just ignore it.
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sent with the next AuthRequest, so it must be set before authorize().
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    @NonNull
    public int getState() {
        return state;
    }

    @NonNull
    public ServerTime getServerTime() {
        return serverTime;
    }

    @Nullable
    public Channel getChannel(@NonNull final String channelId) {
        return channelsMap.get(channelId);
    }

    public void connectToChannel(@NonNull final String channelId, @NonNull final Type type) {
        // Goes through send(), so it is dropped unless authorized. The ChannelConnectPacket reply
        // registers the channel through addChannel.
        send(new ChannelConnectRequest(channelId, type));
    }

    public void toggleSite(final Site site, final boolean isOn) {
        // The loading flag is cleared in updateListedChannel when the site channel's member list
        // arrives.
        site.setLoading(true);
        if (isOn) {
            this.connectToChannel(site.getId(), Type.SITE);
        } else {
            this.disconnectFromChannel(site.getId());
        }
    }

    public void sendMessage(@NonNull final String channelId, @NonNull final String text) {
        // The message isn't added locally; a channel gets messages only through
        // processMessageReceive.
        Logger.d("Onicon.sendMessage");
        send(new MessageSendRequest(channelId, text));
    }

    @Nullable
    public User getUser(@NonNull final String userId) {
        return usersMap.get(userId);
    }

    public void disconnectFromChannel(@NonNull final String channelId) {
        send(new ChannelDisconnectRequest(channelId));
    }

    @Nullable
    public Site getSite(@NonNull final String siteId) {
        return sitesMap.get(siteId);
    }

    public void notifyTyping(@NonNull final String userId) {
        send(new UserTypingRequest(userId));
    }

    @Nullable
    public Operator getOperator(@NonNull final String operatorId) {
        return operatorsMap.get(operatorId);
    }

    public void inviteOperator(@NonNull final String userId, @NonNull final String operatorId) {
        send(new OperatorInviteRequest(userId, operatorId));
    }

    @Nullable
    public Error getLastError() {
        return lastError;
    }

    public boolean canReconnect() {
        // False while shut down, with no profile, while already connected, or while the last error
        // is a double authorization. That error stays until disconnect() or a connected event
        // clears lastError.
        return !shutdown &&
            profile != null &&
            !isConnected() &&
            (lastError == null || lastError.getFlag() != Flag.E_AUTH_DOUBLE);
    }

    public void authorize() {
        // Only one AuthRequest can be in flight, and it needs a live link and a profile. It goes
        // straight to the connection because send() drops everything before authorization.
        if (isConnected() && !authorized && !authorizing && profile != null) {
            authorizing = true;
            connection.send(new AuthRequest(profile.getOperatorId(), profile.getOperatorHash(), deviceId));
        }
    }

    public void connect(@NonNull final Profile profile) {
        // Uses the profile's own WebSocket URL.
        this.connect(profile, profile.getWssUrl());
    }

    public void clearContinuousReconnection() {
        // Cancels a pending retry and resets the attempt count and the reconnect flag, so the next
        // reconnect() starts again from a zero delay.
        if (reconnectTimer != null) {
            if (!reconnectTimer.isUnsubscribed()) {
                reconnectTimer.unsubscribe();
            }
            reconnectTimer = null;
        }
        reconnectAttempts = 0;
        reconnect = false;
    }

    public void resetProfile() {
        // Afterwards canReconnect() is false and authorize() does nothing until connect() stores a
        // profile again.
        profile = null;
    }

    public void connect(@NonNull final Profile profile, @NonNull final String uri) {
        // A scheduled retry is cancelled first, so it can't reopen the link alongside this one.
        clearContinuousReconnection();
        if (canConnect()) {
            this.profile = profile;
            Logger.e("Connecting to url " + uri);
            connection.connect(uri);
        } else if (this.profile == null ||
            !(this.profile.getOperatorId() == null
                ? profile.getOperatorId() == null
                : this.profile.getOperatorId().equals(profile.getOperatorId()))
            ) {
            // Reached only when a new connection can't be started. No profile yet (the link is
            // still closing or opening), or a different operator id, compared null-safely,
            // replaces the profile and drops the current link. The same operator leaves
            // everything unchanged.
            Logger.e("Got different user profile while being connected was " +
                (this.profile == null ? null : this.profile.getOperatorId()) + " got " + profile.getOperatorId());
            this.profile = profile;
            connection.disconnect();
            connection.setUri(uri);
        }
    }

    public Observable<Boolean> connected() {
        // Values are delivered on the main thread, and a BehaviorSubject gives late subscribers
        // the latest value at once.
        return connectedSubject.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> authorized() {
        return authorizedSubject.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> initialized() {
        return initializedSubject.observeOn(AndroidSchedulers.mainThread());
    }

    public void disconnect() {
        disconnect(false);
    }

    public void disconnect(final boolean shutdown) {
        // Also clears lastError, so an earlier double-authorization error no longer blocks
        // canReconnect(). When the link is already down, no manual disconnect is marked and
        // nothing is closed.
        this.shutdown = shutdown;
        if (shutdown) {
            initializedSubject.onNext(false);
        }
        lastError = null;
        clearContinuousReconnection();
        if (isConnected()) {
            manualDisconnect = true;
            connection.disconnect();
        }
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    public boolean canConnect() {
        return connection.canConnect();
    }

    public boolean isAuthorized() {
        // Reads the subject's current value: true from the authorization packet until the next
        // disconnect event.
        return authorizedSubject.getValue();
    }

    public boolean isInitialized() {
        return initializedSubject.getValue();
    }

    public boolean reconnect() {
        return reconnect(false);
    }

    /**
     * Returning true means only that a timer was scheduled, not that the link is back. anyway
     * cancels a pending timer and resets the attempt count and the reconnect flag before the
     * checks, so it always schedules.
     */
    public synchronized boolean reconnect(boolean anyway) {
        if (anyway) {
            clearContinuousReconnection();
        }
        if (reconnectTimer != null || reconnect || reconnectAttempts > RECONNECT_ATTEMPTS) {
            return false;
        }
        // The delay grows by 2s per attempt: 0s, 2s, 4s, up to 10s for attempt 5. When
        // connection.reconnect() returns false, the timer reference stays set, so later
        // reconnect() calls return false until clearContinuousReconnection() or reconnect(true)
        // clears it. The timer's thread waits for this method to store the timer before it runs.
        reconnectTimer = Observable.timer(reconnectAttempts * RECONNECT_INTERVAL, TimeUnit.MILLISECONDS).subscribe(unused -> {
            synchronized (this) {
                if (connection.reconnect()) {
                    reconnect = true;
                    reconnectAttempts++;
                    Logger.d("reconnectAttempt after " + reconnectAttempts * 2 + "s");
                    // The timer reference is cleared only on success, so the next disconnect can
                    // schedule another attempt with a longer delay.
                    reconnectTimer = null;
                }
            }
        });
        return true;
    }

    public static abstract class AppInternalEvent implements Event {}
    
    /**
     * source tells whether the double login was reported by a push message or by the websocket;
     * the error handler here posts SOURCE_WEBSOCKET.
     */
    public static class DoubleAuthEvent implements Event {
        final static int SOURCE_PUSH_MESSAGE = 0;
        final static int SOURCE_WEBSOCKET = 1;
        final int source;

        public DoubleAuthEvent(int source) {
            this.source = source;
        }
    }

    public static class WrongServerEvent implements Event {}
    public static class RemovedByCleanerEvent implements Event {}

    public static class ShutdownFinishEvent implements Event {
    }

    public static class ShutdownRequestedEvent implements Event {
        final static int SOURCE_NOTIFICATION = 0;
        final static int SOURCE_MAIN_MENU = 1;
        final int source;

        public ShutdownRequestedEvent(final int source) {
            this.source = source;
        }
    }

    public static class PushPingReceivedEvent implements Event {}
    public static class PushPingTimeoutEvent implements Event{}
    public static class AnyPushReceivedEvent implements Event {}

    public static class AppInTheBackGroundForToLong extends AppInternalEvent {}

    public static class StateEvent implements Event{}

    /**
     * code and reason come from the connection's DisconnectedEvent; shutdown is true when
     * disconnect(true) asked for the stop.
     */
    public static class StateDisconnectedEvent extends StateEvent {
        @NonNull
        public final boolean shutdown;

        public final int code;

        @NonNull
        public final String reason;

        StateDisconnectedEvent(@NonNull boolean shutdown, @NonNull int code, @NonNull String reason) {
            this.shutdown = shutdown;
            this.code = code;
            this.reason = reason;
        }
    }

    public static class StateNotAuthorizedEvent extends StateEvent {
        public final static int SOURCE_API = 1;
        public final static int SOURCE_STARTUP = 2;
        public final static int SOURCE_APPLICATION = 3;

        @NonNull
        public final int source;

        public StateNotAuthorizedEvent(@NonNull final int source) {
            this.source = source;
        }
    }

    /**
     * reconnect is true when the link came from a retry started by reconnect().
     */
    public static class StateConnectedEvent extends StateEvent {
        @NonNull
        public final boolean reconnect;

        StateConnectedEvent(@NonNull boolean reconnect) {
            this.reconnect = reconnect;
        }

    }
    public static class AuthorizedEvent implements Event{}
    public static class ErrorEvent implements Event{
        @NonNull
        public final Error error;

        ErrorEvent(@NonNull final Error error) {
            this.error = error;
        }
    }

    public static class OperatorStateChangedEvent implements Event{
        public final int state;

        public OperatorStateChangedEvent(int state) {
            this.state = state;
        }
    }

    public interface Event {}

    /**
     * Runs on the event thread and returns the engine to the unauthorized state, so authorize()
     * can run again on the next connection.
     */
    private void processDisconnectedEvent(final DisconnectedEvent event) {
        // Ping ticks end with the link; the next authorization starts fresh ones.
        if (pingsSubscription != null) {
            pingsSubscription.unsubscribe();
        }
        reconnect = false;
        // A connection failure nobody asked for is recorded as a connection error, unless an
        // earlier error is already held.
        if (event.code == Flag.E_CONNECTION_ERROR.value && !manualDisconnect && lastError == null) {
            lastError = new Error(Flag.E_CONNECTION_ERROR, event.reason);
        }
        Logger.d("ProcessDisconnectEvent");
        // initialized only drops to false on an unrequested disconnect that has no error recorded.
        // A manual disconnect, or one that set lastError above, including a connection failure,
        // keeps it as is.
        if (!manualDisconnect && lastError == null) {
            initializedSubject.onNext(false);
        }
        // The manual flag covers only this one disconnect event.
        manualDisconnect = false;
        connectedSubject.onNext(false);
        authorizedSubject.onNext(false);
        authorized = false;
        authorizing = false;

        postEvent(new StateDisconnectedEvent(shutdown, event.code, event.reason));
    }

    private void processConnectedEvent(final ConnectedEvent event) {
        // Read before clearContinuousReconnection() resets the flag, so StateConnectedEvent can
        // still report whether this link came from a retry. Authorization isn't started here;
        // authorize() must be called once connected.
        final boolean reconnect = this.reconnect;
        clearContinuousReconnection();
        //reset error
        lastError = null;
        shutdown = false;
        connectedSubject.onNext(true);
        postEvent(new StateConnectedEvent(reconnect));
    }

    private void postEvent(Event event) {
        postEvent(event, false);
    }

    private void postEvent(Event event, boolean sticky) {
        // Observable.just followed by subscribe with no scheduler runs at once on the calling
        // thread, so EventBus receives events on the engine thread in posting order. The sticky
        // form keeps the last event of its type for later subscribers.
        Observable.just(event).subscribe(
            e -> { if (sticky) eventBus.postSticky(e); else eventBus.post(e);}
        );
    }

    private void processPacketEvent(final PacketEvent event) {
        // Each case decodes the packet into its own class and hands it to the matching handler.
        switch (event.flag) {
            case S_AUTHORIZATION:
                event.process(AuthInfoPacket.class, this::processAuthorization);
                break;
            case S_USER_COME:
                event.process(UserComePacket.class, this::processUserCome);
                break;
            case S_USER_LEAVE:
                event.process(UserLeavePacket.class, this::processUserLeave);
                break;
            case S_USER_UPDATE:
                event.process(UserUpdatePacket.class, this::processUserUpdate);
                break;
            case S_USER_TYPING:
                event.process(UserTypingPacket.class, this::processUserTyping);
                break;
            case S_USER_BAN:
                event.process(UserBanPacket.class, this::processUserBan);
                break;
            case S_USER_INFO:
                event.process(UserInfoPacket.class, this::processUserInfo);
                break;
            case S_CHANNEL_LIST:
                event.process(ChannelListPacket.class, this::processChannelList);
                break;
            case S_CHANNEL_CONNECT:
                event.process(ChannelConnectPacket.class, this::processChannelConnect);
                break;
            case S_CHANNEL_DISCONNECT:
                event.process(ChannelDisconnectPacket.class, this::processChannelDisconnect);
                break;
            case S_MESSAGE_RECEIVE:
                event.process(MessageReceivePacket.class, this::processMessageReceive);
                break;
            case S_OPERATOR_INFO:
                event.process(OperatorInfoPacket.class, this::processOperatorInfo);
                break;
            case S_OPERATOR_INVITE:
                event.process(OperatorInvitePacket.class, this::processOperatorInvite);
                break;
            case S_OPERATOR_STATE:
                event.process(OperatorStatePacket.class, this::processOperatorState);
                break;
            case S_LOGOUT:
                event.process(LogoutPacket.class, this::processLogout);
            default:
                // Flags with a negative value are server errors and are decoded as an ErrorPacket.
                if (event.flag.value < 0) {
                    event.process(ErrorPacket.class, this::processPacketErrorEvent);
                }
        }
    }
    
    public static class OperatorInfoEvent extends OperatorEvent {
        OperatorInfoEvent(Channel channel, Operator operator) {
            super(channel, operator);
        }
    }

    public static class UserInfoEvent extends UserEvent {
        UserInfoEvent(Channel channel, User user) {
            super(channel, user);
        }
    }

    /**
     * The map entry is replaced by the freshly loaded object. The event is posted only when a
     * channel exists under the operator's account id.
     */
    private void processOperatorInfo(@NonNull final OperatorInfoPacket packet) {
        final Operator operator = packet.getInfo();
        operator.setInfoLoaded(true);
        operatorsMap.put(packet.getOperatorId(), operator);
        final Channel channel = getChannel(operator.getAccountId());
        if (channel != null) {
            postEvent(new OperatorInfoEvent(channel, operator));
        }
    }

    private void processUserInfo(@NonNull final UserInfoPacket packet) {
        // The channel is looked up under the user's id, so the info is posted only when a channel
        // with that id exists.
        final Channel channel = getChannel(packet.getUserId());
        if (channel != null) {
            postEvent(new UserInfoEvent(channel, packet.getInfo()));
        }
    }

    private void processOperatorState(@NonNull final OperatorStatePacket packet){
        // The engine state takes the server's value, and listeners are told of it.
        state = packet.getState();
        postEvent(new OperatorStateChangedEvent(packet.getState()));
    }

    private void processLogout(@NonNull final LogoutPacket packet){
        // The server's reply to logout() is what ends the shutdown.
        postEvent(new ShutdownFinishEvent());
    }

    private void processPacketErrorEvent(@NonNull final ErrorPacket packet) {
        // The error stays in lastError; a double-authorization error then also blocks
        // canReconnect().
        lastError = new Error(packet.getFlag(), packet.getMessage());
        postEvent(new ErrorEvent(lastError));
        if (packet.getFlag() == Flag.E_AUTH_DOUBLE) {
            postEvent(new DoubleAuthEvent(DoubleAuthEvent.SOURCE_WEBSOCKET));
        }
    }

    private void processUserBan(final UserBanPacket packet) {
        // As with user info, the channel is looked up under the user's id, and the user must also
        // be known for the event to be posted.
        Channel channel = getChannel(packet.getUserId());
        User user = getUser(packet.getUserId());
        if (channel != null && user != null) {
            postEvent(new UserBannedEvent(channel, user));
        }
    }

    public static class UserBannedEvent extends UserEvent {
        UserBannedEvent(Channel channel, User user) {
            super(channel, user);
        }
    }

    private void processOperatorInvite(final OperatorInvitePacket packet) {
        // Both operators must already be in operatorsMap, or the invite is dropped without an
        // event.
        Operator toOperator = getOperator(packet.getToOperatorId());
        Operator fromOperator = getOperator(packet.getFromOperatorId());
        if (toOperator != null && fromOperator != null) {
            postEvent(new OperatorInvitedEvent(packet.getVisitorId(), toOperator, fromOperator));
        }
    }

    @SuppressWarnings("unused")
    public static class OperatorInvitedEvent implements Event {
        public final String userId;
        public final Operator operatorTo;
        public final Operator fromOperator;

        OperatorInvitedEvent(final String userId, Operator operatorTo, Operator fromOperator) {
            this.userId = userId;
            this.operatorTo = operatorTo;
            this.fromOperator = fromOperator;
        }
    }

    private void processMessageReceive(final MessageReceivePacket packet) {
        // Messages for unknown channels, or for channels whose member list hasn't arrived, are
        // dropped.
        final Message message = packet.getMessage();
        final Channel channel = channelsMap.get(message.getChannelId());
        if (channel == null || !channel.isReady())
            return;
        // Needs a profile; a message is "mine" when its sender id equals the profile's operator
        // id.
        message.setMine(message.getSenderId().equals(profile.getOperatorId()));
        channel.addMessage(message);
        postEvent(new MessageAddedEvent(channel, message));
        postEvent(new ChannelUpdatedEvent(channel));
    }

    private void processChannelDisconnect(final ChannelDisconnectPacket packet) {
        // Members are detached before the channel is removed from the type-specific sets, and a
        // site loses its link to the channel.
        final String channelId = packet.getChannelId();
        final Channel channel = channelsMap.get(channelId);
        if (channel != null) {
            removeChannel(channel);
            switch (channel.getOwnerType()) {
                case SITE:
                    if (sitesMap.containsKey(channelId)) {
                        sitesMap.get(channelId).setChannel(null);
                    }
                    channelsSitesSet.remove(channel);
                    break;
                case VISITOR:
                    channelsDialogsSet.remove(channel);
                    break;
            }
            postEvent(new ChannelDisconnectEvent(channel));
        }
    }

    public static class ChannelDisconnectEvent extends ChannelEvent {
        ChannelDisconnectEvent(Channel channel) {
            super(channel);
        }
    }

    public static class MessageAddedEvent extends ChannelEvent {
        public final Message message;
        public MessageAddedEvent(final Channel channel, final Message message) {
            super(channel);
            this.message = message;
        }
    }

    private void processChannelConnect(final ChannelConnectPacket packet) {
        // Connected channels go through the same path as those in the authorization packet, so
        // each one triggers its own member list request.
        processChannels(packet.getChannels());
    }

    private void processChannelList(final ChannelListPacket packet) {
        // The reply to the ChannelListRequest sent by addChannel; replies for channels no longer
        // registered are ignored.
        final String channelId = packet.getChannelId();
        final Channel channel = channelsMap.get(channelId);
        if (channel != null) {
            updateListedChannel(channel, packet.getUsers(), packet.getOperators());
            postEvent(new ChannelReadyEvent(channel));
        }
    }

    public static class ChannelUpdatedEvent extends ChannelEvent {
        ChannelUpdatedEvent(Channel channel) {
            super(channel);
        }
    }

    public static class ChannelReadyEvent extends ChannelEvent {
        ChannelReadyEvent(Channel channel) {
            super(channel);
        }
    }

    public static abstract class ChannelEvent implements Event {
        public final Channel channel;

        ChannelEvent(@NonNull final Channel channel) {
            this.channel = channel;
        }
    }

    private void processUserCome(final UserComePacket packet) {
        // A visitor's User object comes with the packet, while an operator must already be known
        // by id. An event is posted only when the channel reports the member as newly added.
        final String channelId = packet.getChannelId();
        final User user = packet.getExtraInfo();
        final Channel channel = channelsMap.get(channelId);
        if (channel == null || !channel.isReady())
            return;
        switch (packet.getUserType()) {
            case VISITOR:
                if (user != null && addUserToChannel(channel, user)) {
                    postEvent(new UserAddedEvent(channel, user));
                }
                break;
            case OPERATOR:
                final Operator operator = getOperator(packet.getUserId());
                if (operator != null && addOperatorToChannel(channel, operator)) {
                    postEvent(new OperatorAddedEvent(channel, operator));
                }
                break;
        }
    }

    private void processUserLeave(final UserLeavePacket packet) {
        // An event is posted only when the channel reports that the member was really removed; a
        // visitor who leaves his last channel is also dropped from usersMap.
        final String channelId = packet.getChannelId();
        final String userId = packet.getUserId();
        final Channel channel = channelsMap.get(channelId);
        if (channel == null || !channel.isReady())
            return;
        switch (packet.getUserType()) {
            case VISITOR:
                final User user = getUser(userId);
                if (user != null && removeUserFromChannel(channel, user)) {
                    postEvent(new UserRemovedEvent(channel, user));
                }
                break;
            case OPERATOR:
                final Operator operator = getOperator(userId);
                if (operator != null && removeOperatorFromChannel(channel, operator)) {
                    postEvent(new OperatorRemovedEvent(channel, operator));
                }
                break;
        }
    }

    private void processUserUpdate(final UserUpdatePacket packet) {
        // The delta is applied in place to the shared object, so every channel holding that user
        // or operator sees the change.
        final String channelId = packet.getChannelId();
        final String userId = packet.getUserId();
        final Map<String, Object> extraInfo = packet.getExtraInfo();
        final Channel channel = channelsMap.get(channelId);
        if (channel == null || !channel.isReady())
            return;
        switch (packet.getUserType()) {
            case VISITOR:
                final User user = getUser(userId);
                if (user != null) {
                    updateUser(user, extraInfo);
                    postEvent(new UserUpdatedEvent(channel, user));
                }
                break;
            case OPERATOR:
                final Operator operator = getOperator(userId);
                if (operator != null) {
                    updateOperator(operator, extraInfo);
                    postEvent(new OperatorUpdatedEvent(channel, operator));
                    // An update about the operator's own user also refreshes the engine state,
                    // rounded as in update(): 1.6 gives 2. Unlike postEvent, this event is posted
                    // on the main thread.
                    if (extraInfo.get(KEY_STATE) != null && profile.getOperatorId().equals(packet.getUserId())) {
                        state = (int)Math.round(Double.parseDouble(extraInfo.get(KEY_STATE).toString()));
                        Observable.just(new OperatorStateChangedEvent(
                            (int)Math.round(Double.parseDouble(extraInfo.get(KEY_STATE).toString())))
                        ).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(eventBus::post);
                    }
                }
                break;
        }
    }

    private void processUserTyping(final UserTypingPacket packet) {
        // Only visitors produce typing events; operator typing is ignored.
        final String channelId = packet.getChannelId();
        final String userId = packet.getUserId();
        final Channel channel = channelsMap.get(channelId);
        if (channel == null || !channel.isReady())
            return;
        switch (packet.getUserType()) {
            case VISITOR:
                final User user = getUser(userId);
                if (user != null) {
                    postEvent(new UserTypingEvent(channel, user));
                }
                break;
        }
    }

    /**
     * Every cache is cleared and rebuilt from the packet. Sites are loaded before channels, so
     * addChannel can link each site channel to its site.
     */
    private void processAuthorization(final AuthInfoPacket packet) {
        Logger.d("process authorization");
        startPinging();
        sitesMap.clear();
        usersMap.clear();
        operatorsMap.clear();
        channelsMap.clear();
        channelsSitesSet.clear();
        channelsDialogsSet.clear();
        serverTime = packet.getServerTime();
        state = packet.getState();
        accountState = packet.getAccountState();
        processSites(packet.getSites());
        processChannels(packet.getChannels());
        processOperators(packet.getAccountOperators());
        // The flags change only after the channels have been requested, which is why addChannel
        // sends through the connection directly rather than through send().
        authorizing = false;
        authorized = true;
        authorizedSubject.onNext(true);
        initializedSubject.onNext(true);

        postEvent(new AuthorizedEvent());
        postEvent(new OperatorStateChangedEvent(packet.getState()));
    }

    private void processChannels(Channel[] list) {
        for (Channel channel : list) {
            addChannel(channel);
        }
    }

    private void startPinging() {
        // Pings every 10 seconds from the main thread. They go out only while authorized, and a
        // disconnect stops them, and so does a later authorization, which starts its own.
        if (pingsSubscription != null) {
            pingsSubscription.unsubscribe();
        }
        pingsSubscription = pings
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(tick -> send(new PingRequest()));
    }

    private void addChannel(@NonNull final Channel channel) {
        // Registers the channel and requests its member list; the channel stays not ready until
        // processChannelList handles the reply.
        final String channelId = channel.getId();
        switch (channel.getOwnerType()) {
            case SITE:
                if (sitesMap.containsKey(channelId)) {
                    sitesMap.get(channelId).setChannel(channel);
                }
                channelsSitesSet.add(channel);
                break;
            case VISITOR:
                channelsDialogsSet.add(channel);
                break;
        }
        channelsMap.put(channelId, channel);
        try {
            // Any exception while marking messages, such as a null message list or no profile, is
            // swallowed, and the channel is still registered and listed.
            for (Message message : channel.getMessages()) {
                message.setMine(message.getSenderId().equals(profile.getOperatorId()));
            }
        } catch (Exception ignored) {}
        connection.send(new ChannelListRequest(channel.getId()));
    }

    private void processSites(Site[] list) {
        for (Site site : list) {
            sitesMap.put(site.getId(), site);
        }
    }

    private void processOperators(Operator[] list) {
        for (Operator operator : list) {
            operatorsMap.put(operator.getId(), operator);
        }
    }

    private boolean addUserToChannel(@NonNull Channel channel, @NonNull final User user) {
        // When the visitor is already known, the stored object is used and the incoming one is
        // discarded, so one visitor is a single object across all channels. Its site is looked up
        // again by site id on each call.
        User current = usersMap.get(user.getId());
        if (current == null) {
            usersMap.put(user.getId(), user);
            current = user;
        }
        current.getChannels().add(channel);
        current.setSite(sitesMap.get(current.getSiteId()));
        return channel.addUser(current);
    }

    private boolean removeUserFromChannel(@NonNull final Channel channel, @NonNull final User user) {
        // The channel link is removed even when the channel didn't hold the user; the return value
        // reports only the channel's own removal.
        final boolean removed = channel.removeUser(user);
        user.getChannels().remove(channel);
        if (user.getChannels().isEmpty()) {
            usersMap.remove(user.getId());
        }
        return removed;
    }

    private void updateUser(@NonNull final User user, Map<String, Object> update) {
        Onicon.update(user, update);
    }

    private boolean addOperatorToChannel(@NonNull final Channel channel, @NonNull final Operator operator) {
        return channel.addOperator(operator);
    }

    private boolean removeOperatorFromChannel(@NonNull final Channel channel, @NonNull final Operator operator) {
        return channel.removeOperator(operator);
    }

    private void updateOperator(@NonNull final Operator operator, Map<String, Object> update) {
        Onicon.update(operator, update);
    }

    private void removeChannel(@NonNull final Channel channel) {
        // The user list is copied first, because removeUserFromChannel takes users out of the
        // channel while the loop runs.
        for (final User user : new ArrayList<>(channel.getUsers())) {
            removeUserFromChannel(channel, user);
        }
        channelsMap.remove(channel.getId());
    }

    private void updateListedChannel(@NonNull final Channel channel,
                                     final User[] users,
                                     @NonNull final OperatorDummy[] operators) {
        // From here on, come, leave, update, typing and message packets for this channel are
        // handled instead of dropped.
        channel.setReady(true);
        if (channel.getOwnerType() == Type.SITE) {
            final Site site = sitesMap.get(channel.getId());
            if (site != null) {
                site.setLoading(false);
            }
        }
        // The users array may be null; then only operators are added.
        if (users != null) {
            for (User user : users) {
                addUserToChannel(channel, user);
            }
        }
        Operator existing;
        // Operators not yet in operatorsMap are skipped, not created.
        for (final OperatorDummy operator : operators) {
            existing = getOperator(operator.getId());
            if (existing != null)
                addOperatorToChannel(channel, existing);
        }
    }
    
    // Base Events

    public static abstract class UserEvent extends ChannelEvent {
        public final User user;

        UserEvent(final Channel channel, final User user) {
            super(channel);
            this.user = user;
        }
    }

    public static class UserAddedEvent extends UserEvent {
        UserAddedEvent(final Channel channel, final User user) {
            super(channel, user);
        }
    }

    public static class UserUpdatedEvent extends UserEvent {
        UserUpdatedEvent(final Channel channel, final User user) {
            super(channel, user);
        }
    }

    public static class UserRemovedEvent extends UserEvent {
        UserRemovedEvent(final Channel channel, final User user) {
            super(channel, user);
        }
    }

    public static class UserTypingEvent extends UserEvent {
        UserTypingEvent(final Channel channel, final User user) {
            super(channel, user);
        }
    }

    public static class OperatorEvent extends ChannelEvent {
        public final Operator operator;

        OperatorEvent(final Channel channel, final Operator operator) {
            super(channel);
            this.operator = operator;
        }
    }

    public static class OperatorUpdatedEvent extends OperatorEvent {
        OperatorUpdatedEvent(final Channel channel, final Operator operator) {
            super(channel, operator);
        }
    }

    public static class OperatorRemovedEvent extends OperatorEvent {
        OperatorRemovedEvent(final Channel channel, final Operator operator) {
            super(channel, operator);
        }
    }

    public static class OperatorAddedEvent extends OperatorEvent {
        OperatorAddedEvent(final Channel channel, final Operator operator) {
            super(channel, operator);
        }
    }

    // Engine commands

    public void logout() {
        // The server's LogoutPacket reply is what posts ShutdownFinishEvent.
        send(new LogoutRequest());
    }

    public void switchState(final int state) {
        // The local state isn't changed here; it follows when the server sends an
        // OperatorStatePacket or an update about the operator's own user.
        send(new OperatorStateRequest(state));
    }

    // Getters

    public Set<Channel> getSiteChannelsSet() {
        // Read-only views over the live collections, so they show later changes made by the
        // engine.
        return Collections.unmodifiableSet(channelsSitesSet);
    }

    @NonNull
    public Set<Channel> getDialogChannelsSet() {
        return Collections.unmodifiableSet(channelsDialogsSet);
    }

    @NonNull
    public Collection<Site> getSites() {
        return Collections.unmodifiableCollection(sitesMap.values());
    }

    public void banUser(@NonNull final String userId) {
        send(new UserBanRequest(userId));
    }

    public void requestUserInfo(@NonNull final String userId) {
        send(new UserInfoRequest(userId));
    }

    public void requestOperatorInfo(@NonNull final String userId) {
        send(new OperatorInfoRequest(userId));
    }

    @Nullable
    public Profile getProfile() {
        return profile;
    }

    @NonNull
    public Map<String, Site> getSitesMap() {
        return Collections.unmodifiableMap(sitesMap);
    }

    private void send(@NonNull final AbstractRequest request) {
        // Requests are dropped without notice unless authorized and no handshake is in progress;
        // AuthRequest and ChannelListRequest bypass this gate by calling the connection directly.
        Logger.d("Onicon send");
        if (isAuthorized() && !authorizing) {
            connection.send(request);
        }
    }
}
