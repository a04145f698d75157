/*
 * Runs the chat protocol over an OkHttp WebSocket. send pushes requests into a subject that, while
 * a socket is open, is batched every 100 ms and written as Gson JSON on a single requests thread.
 * Incoming text frames move to a single events thread, are parsed just far enough to read their
 * flag, and are published as PacketEvent. ConnectedEvent and DisconnectedEvent come from the
 * socket callbacks. Callers and those callbacks share the volatile connected and connecting flags,
 * and send has effect only after connect or reconnect has opened the socket.
 */
package mega.onicon.engine;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mega.onicon.engine.event.AbstractEvent;
import mega.onicon.engine.event.ConnectedEvent;
import mega.onicon.engine.event.DisconnectedEvent;
import mega.onicon.engine.event.PacketEvent;
import mega.onicon.engine.request.AbstractRequest;
import mega.onicon.engine.response.FlagPacket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

class OniconConnectionImpl implements OniconConnection {

    /**
     * Static single-thread schedulers shared by every instance: all sends happen on one thread and
     * all event publishing on another, which keeps each stream in arrival order.
     */
    private static final Scheduler requestsScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private static final Scheduler eventsScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private static final int EVENTS_DEBOUNCE_MILLISECONDS = 50;
    private static final int REQUESTS_DEBOUNCE_MILLISECONDS = 50;

    private final Gson gson;
    private OkHttpClient client;

    private String mUri;

    private WebSocket connection = null;

    /**
     * PublishSubject hands items only to the subscribers present at that moment, so events emitted
     * before anyone subscribes to events() are lost.
     */
    private final PublishSubject<AbstractRequest> requests = PublishSubject.create();
    private final PublishSubject<AbstractEvent> events = PublishSubject.create();

    private volatile boolean connected = false;
    private volatile boolean connecting = false;
    /**
     * The batching pipeline started in onOpen; it is cleared before a new one starts so that only
     * one pipeline writes to the socket.
     */
    private Subscription requestSubscription;

    OniconConnectionImpl(Gson gson) {
        this.gson = gson;
        client = new OkHttpClient.Builder().build();
    }

    private void tryConnect() {
        // Set before the socket is created, so connect calls made during the handshake see an
        // attempt in progress.
        connecting = true;
        Logger.e("Trying to establish websocket connection at ["+ mUri +"]");
        final Request request = new Request.Builder().url(mUri).build();
        connection = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Logger.d("Websocket connection established");
                // Drops a pipeline left from an earlier socket; otherwise two buffers would each
                // receive and send every request.
                if (null != requestSubscription && !requestSubscription.isUnsubscribed()) {
                    Logger.d("unsubscribe not empty subscription");
                    requestSubscription.unsubscribe();
                    requestSubscription = null;
                }
                beginAcceptingRequests();
                // Published through eventsScheduler so it is ordered with parsed messages on the
                // same thread.
                Observable.just(new ConnectedEvent())
                        .observeOn(eventsScheduler)
                        .subscribe(events::onNext);
                connecting = false;
                connected = true;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Logger.d("WebSockets", "Receiving : " + text);
                // Parsing moves off the socket's reader thread onto the single events thread,
                // which keeps frames in order.
                Observable.just(text)
                        .observeOn(eventsScheduler)
                        .subscribe(OniconConnectionImpl.this::processMessage);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Logger.d("WebSockets", "Receiving bytes : " + bytes.hex());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the peer's close with code 1000 so the close handshake completes and
                // onClosed follows.
                webSocket.close(1000,"Normal closing");
                Logger.d("WebSockets", "Closing : " + code + " / " + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                // A late close of an earlier socket leaves the current one alone. connection may
                // still be null here: the callbacks can come before newWebSocket returns.
                if (connection != null && connection != webSocket) return;
                // Both flags drop so canConnect returns true again, and the DisconnectedEvent
                // carries the peer's close code.
                connected = false;
                connecting = false;
                connection = null;
                Observable.just(new DisconnectedEvent(code, "closed"))
                        .observeOn(eventsScheduler)
                        .subscribe(events::onNext);
                Logger.d("WebSockets", "Closed : " + code + " / " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (connection != null && connection != webSocket) return;
                // A failure also ends the batching pipeline here.
                if (null != requestSubscription && !requestSubscription.isUnsubscribed()) {
                    Logger.d("unsubscribe not empty subscription on Failure");
                    requestSubscription.unsubscribe();
                    requestSubscription = null;
                }
                // The DisconnectedEvent below uses Flag.E_CONNECTION_ERROR's value, -20000, in
                // place of a close code.
                connected = false;
                connecting = false;
                connection = null;
                // The reason text is t.getMessage(), which may be null.
                Observable.just(new DisconnectedEvent(Flag.E_CONNECTION_ERROR.value, t.getMessage()))
                        .observeOn(eventsScheduler)
                        .subscribe(events::onNext);
                Logger.e("WebSockets", "Error : " + t.getMessage());
            }
        });
    }

    @Override
    public boolean connect(String uri){
        // The uri is stored even when no attempt starts, so a later reconnect uses it. The result
        // is true only when a new attempt starts; an existing connection or attempt falls through
        // to false.
        mUri = uri;
        // Check if connection is already established
        if(isConnected()){
            Logger.w("Onicon is connected already!");
        }else {
            // Trying to establish connection
            if(isConnecting()){
                Logger.w("Onicon is connectING already!");
            }else {
                tryConnect();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean reconnect() {
        if (null != mUri) {
            return connect(mUri);
        } else {
            Logger.e("Reconnect Websocket url not set");
            return false;
        }
    }

    @Override
    public boolean disconnect() {
        // Check if connection is already established
        if(isConnected()){
            // Only starts the close; connected stays true until onClosed or onFailure resets it.
            connection.close(1000, "User close");
            return true;
        } else {
            Logger.w("Can't disconnect! Onicon is not connected!");
        }
        return false;
    }

    @Override
    public void setUri(String uri) {
        // Takes effect on the next connect or reconnect; an open socket is left as it is.
        mUri = uri;
    }

    /**
     * Send notification to the socket
     * @param request AbstractRequest objects
     */
    @Override
    public void send(AbstractRequest request){
        // Check if we're ready to send data
        if(isConnected()){
            // Queued for the next 100 ms batch; when not connected, the request is dropped after a
            // warning instead of being held.
            requests.onNext(request);
        } else {
            Logger.w("Onicon is not ready for the notification transmission!");
        }
    }

    @Override
    public boolean canConnect() {
        return !(isConnecting() || isConnected());
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    private boolean isConnecting() {
        return connecting;
    }

    @Override
    public Observable<List<AbstractEvent>> events() {
        // Events gather until 50 ms pass without a new one, then go out as one list. Three packets
        // 10 ms apart arrive as a single list of three about 50 ms after the last. Each
        // subscription gets its own publish pipeline.
        return events.publish(selectEvents -> selectEvents.buffer(selectEvents.debounce(EVENTS_DEBOUNCE_MILLISECONDS, TimeUnit.MILLISECONDS)))
                .observeOn(uiScheduler);
    }

    /**
     * Groups requests into 100 ms windows. Empty windows are not passed on.
     */
    private void beginAcceptingRequests(){
        // observeOn moves each batch onto the single requests thread, so writes keep the order of
        // send.
        requestSubscription =
                requests
                        .publish(selectRequests -> selectRequests.buffer(100L, TimeUnit.MILLISECONDS).filter(batch -> !batch.isEmpty()))
                        .observeOn(requestsScheduler)
                        .subscribe(this::processRequest);
    }

    /**
     * Each request is serialized with Gson and sent in buffer order. Requests queued before the
     * socket closed are dropped with it.
     */
    private void processRequest(List<AbstractRequest> requests){
        // Read once, so a whole batch goes to one socket even if a callback nulls the field
        // mid-loop.
        WebSocket socket = connection;
        for(AbstractRequest request: requests){
            String json = gson.toJson(request);
            if (socket != null) socket.send(json);
        }
    }

    private void processMessage(String json) {
        // Parsed only to learn the flag; PacketEvent receives the raw JSON and the Gson instance.
        FlagPacket packet = gson.fromJson(json, FlagPacket.class);
        events.onNext(new PacketEvent(gson, packet.getFlag(), json));
    }
}
