/*
 * Replacement server for the project's runs and tests: the real-time engine on WebSocket port 18081.
 * One JSON object per text frame, with an integer "flag". Channels: a site (id = site id), a dialog
 * (id = visitor id) and the account (id = engine account id). An operator's packets go to his socket
 * once he has listed the channel (flag 5); an operator without a socket but with a registered FCM
 * token gets the packets that the app handles by push in the outbox instead.
 * Frames to one socket leave at least GAP_MS apart (the app debounces incoming frames by 50 ms).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import stubserver.Store.EngineAccount;
import stubserver.Store.Message;
import stubserver.Store.Operator;
import stubserver.Store.Visitor;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.LOCK;
import static stubserver.StubServer.log;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.store;

/**
 * Runs the WebSocket side of the stub. Each connection carries a Conn that becomes an operator's
 * live socket after a flag 2 authorization, and handle() then dispatches the operator's packets by
 * flag to actions that change the shared store and fan packets out through toChannel and
 * toOperator. onMessage and onClose work under StubServer.LOCK, the lock that Control's commands
 * also take, while the actual frame writes and closes run later on one scheduler thread, spaced
 * per socket by send(). The package-level actions are also called by Control; those that can fail
 * return an error text or null. launch() waits until the server has bound its port or has failed.
 */
final class Engine extends WebSocketServer {

    static final long GAP_MS = 60;
    /** Packets keep the nulls that they are given (a page without a title). */
    private static final Gson WIRE = GSON.newBuilder().serializeNulls().create();

    /**
     * One daemon thread runs every delayed write and close, so the frames of one socket leave in
     * the order of their scheduled times, and the thread never keeps the JVM alive.
     */
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stubserver-ws-send");
        t.setDaemon(true);
        return t;
    });
    /** Live socket of each authorized operator. */
    private final Map<String, Conn> live = new HashMap<>();
    /**
     * Counted down by onStart once the port is bound, or by onError when the server itself fails;
     * launch() waits on it.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    /** How long the opening handshake takes, as over a slow network (control engine/latency). */
    volatile long latencyMs;
    /**
     * Written by onError before the latch is released and read by launch() after the wait, so a
     * bind failure reaches the caller.
     */
    private Exception startError;

    /**
     * Per-socket state: operator is null until authorization, listed holds the channels that were
     * asked for with flag 5 (only those are delivered), nextAt is the earliest time the next frame
     * may leave, and closed stops any further frames from being queued.
     */
    private static final class Conn {
        final WebSocket ws;
        String operator;
        final Set<String> listed = new HashSet<>();
        long nextAt;
        boolean closed;

        Conn(WebSocket ws) {
            this.ws = ws;
        }
    }

    private Engine() {
        super(new InetSocketAddress(StubServer.HOST, StubServer.WS_PORT));
        // Reusing the address lets the server bind the port again right after a restart.
        setReuseAddr(true);
        setDaemon(true);
        setConnectionLostTimeout(0); // the app's own pings keep the socket; no server pings needed
    }

    /**
     * If the 10-second wait runs out without onStart or onError, the engine is returned anyway. A
     * BindException is rethrown as it is, so callers can tell that the port is busy; any other
     * start error is wrapped in an IOException.
     */
    static Engine launch() throws IOException {
        Engine e = new Engine();
        e.start();
        try {
            e.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        if (e.startError != null) {
            throw e.startError instanceof BindException ? (BindException) e.startError : new IOException(e.startError);
        }
        return e;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket ws, Draft draft, ClientHandshake request)
            throws InvalidDataException {
        try {
            // latencyMs is read on every handshake, so a new control value applies to the next
            // connection; 0 sleeps not at all. An interrupt only cuts the wait short and restores
            // the flag, and the handshake still goes ahead.
            Thread.sleep(latencyMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return super.onWebsocketHandshakeReceivedAsServer(ws, draft, request);
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        // The Conn is attached before any message can arrive; onMessage reads it without a null
        // check.
        ws.setAttachment(new Conn(ws));
        log("ws open " + ws.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        synchronized (LOCK) {
            Conn c = ws.getAttachment();
            // c can be null when the socket closed before onOpen ran. drop() leaves the live map
            // alone if this operator already has a newer socket.
            if (c != null) drop(c);
            log("ws closed " + (c == null ? "" : c.operator) + " " + code + " " + reason);
        }
    }

    @Override
    public void onError(WebSocket ws, Exception e) {
        log("ws error " + e);
        // A null socket means the error belongs to the server itself, not to a connection; during
        // startup this is how a bind failure reaches launch().
        if (ws == null) {
            startError = e;
            started.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        synchronized (LOCK) {
            Conn c = ws.getAttachment();
            log("ws <- " + (c.operator == null ? "?" : c.operator) + " " + text);
            try {
                // Malformed text or a non-object throws and is only logged below. A packet without
                // "flag" gets -1, which is an unknown flag for an authorized socket and is ignored
                // as unauthorized otherwise.
                JsonObject p = new JsonParser().parse(text).getAsJsonObject();
                handle(c, p, p.has("flag") ? p.get("flag").getAsInt() : -1);
            } catch (RuntimeException e) {
                log("ws bad packet: " + e);
            }
        }
    }

    // ---- sending ----

    private void send(Conn c, JsonObject p) {
        // Frames to a dropped connection are discarded without a trace.
        if (c.closed) return;
        // The text is built now, under the lock, so later changes to p or to the store don't alter
        // the frame; arrive() relies on this when it reuses one packet.
        String text = WIRE.toJson(p);
        long now = StubServer.millis();
        // Example: with now = 1000 and nextAt = 1030, the frame leaves at 1030 (a 30 ms delay) and
        // nextAt becomes 1090; a frame queued at 1010 then leaves at 1090, 80 ms later.
        long at = Math.max(now, c.nextAt);
        c.nextAt = at + GAP_MS;
        log("ws -> " + c.operator + " " + text);
        sender.schedule(() -> {
            try {
                c.ws.send(text);
            } catch (WebsocketNotConnectedException ignored) {
                // the socket went away meanwhile
            }
        }, at - now, TimeUnit.MILLISECONDS);
    }

    /** Closes after the frames already queued. */
    private void close(Conn c, String reason) {
        // drop() runs first, so no frame queued after this point is sent and the operator leaves
        // the live map at once. The close itself is scheduled at nextAt, so the frames already
        // queued, such as a -102 or -162, still go out before it.
        if (c.closed) return;
        drop(c);
        sender.schedule(() -> c.ws.close(CloseFrame.NORMAL, reason), Math.max(0, c.nextAt - StubServer.millis()), TimeUnit.MILLISECONDS);
    }

    private void drop(Conn c) {
        c.closed = true;
        // The id is removed only while it still maps to this Conn, so closing a socket that was
        // replaced by a newer one keeps the newer one live.
        if (c.operator != null && live.get(c.operator) == c) live.remove(c.operator);
    }

    boolean isLive(String operatorId) {
        return live.containsKey(operatorId);
    }

    Set<String> liveOperators() {
        // This is a read-only view, not a copy, so it follows later logins and drops.
        return Collections.unmodifiableSet(live.keySet());
    }

    Set<String> listed(String operatorId) {
        // Valid only for a live operator; dump() calls it with ids taken from liveOperators().
        return Collections.unmodifiableSet(live.get(operatorId).listed);
    }

    /** Appends the FCM data map {"default": packet} for each token the operator registered. */
    private void push(String operatorId, JsonObject p) {
        // With no token registered for the operator, nothing is queued and the packet is lost. A
        // token's list is created on its first packet and is emptied by the control's push/outbox.
        store.push_tokens.forEach((token, reg) -> {
            if (reg.operator_id.equals(operatorId)) {
                store.outbox.computeIfAbsent(token, k -> new ArrayList<>()).add(Collections.singletonMap("default", GSON.toJson(p)));
                log("push -> " + token + " " + p);
            }
        });
    }

    /** To the members of a channel who listed it; members without a socket get a push if asked. */
    private void toChannel(String channelId, JsonObject p, String except, boolean push) {
        // A live member who hasn't listed the channel gets nothing, not even a push; only members
        // without a socket are pushed, and only when push is true. Example: a visitor's message
        // goes with push = true, so an operator whose socket is open but hasn't listed the dialog
        // misses it.
        for (Operator o : store.members(channelId)) {
            Conn c = live.get(o._id);
            if (o._id.equals(except)) continue;
            if (c != null && c.listed.contains(channelId)) {
                send(c, p);
            } else if (c == null && push) {
                push(o._id, p);
            }
        }
    }

    /**
     * A direct packet needs no listed channel: any live socket gets it.
     */
    private void toOperator(String operatorId, JsonObject p, boolean push) {
        Conn c = live.get(operatorId);
        if (c != null) {
            send(c, p);
        } else if (push) {
            push(operatorId, p);
        }
    }

    /** 109 about an operator on his account channel, to the others. */
    void toAccount(Operator op, JsonObject delta) {
        // user_type "2" marks an operator; the operator himself is excluded and nobody is pushed.
        toChannel(op.account_id, obj("flag", 109, "channel_id", op.account_id, "user_id", op._id,
                "user_type", "2", "extra_info", delta), op._id, false);
    }

    private void visitorUpdate(Visitor v, JsonObject delta, boolean push) {
        // user_type "1" marks a visitor; nobody is excluded, so every listed member of the site
        // gets the delta.
        toChannel(v.site_id, obj("flag", 109, "channel_id", v.site_id, "user_id", v._id, "user_type", "1",
                "extra_info", delta), null, push);
    }

    // ---- requests from the app ----

    private void handle(Conn c, JsonObject p, int flag) {
        // Authorization is taken at any time, including again on a socket that is already
        // authorized.
        if (flag == 2) {
            auth(c, p);
            return;
        }
        if (c.operator == null || c.closed) {
            log("ws ignored: not authorized");
            return;
        }
        Operator me = store.operator(c.operator);
        String error;
        switch (flag) {
            case 0:
                me.last_activity = now(); // the keep-alive, seen in /state
                return;
            case 5:
                channelList(c, me, str(p, "channel_id"));
                return;
            case 7:
                error = connect(c, me, str(p, "channel_owner_id"), str(p, "channel_owner_type"));
                break;
            case 8:
                error = disconnect(c, me, str(p, "channel_id"));
                break;
            case 12:
                // Only visitors of the operator's own account are found; any other id gets -112.
                Visitor v = store.visitor(str(p, "user_id"), me.account_id);
                send(c, v == null ? obj("flag", -112, "message", "visitor not found")
                        : obj("flag", 112, "user_id", v._id, "user_type", "1", "info", v.wire()));
                return;
            case 16:
                // A missing state is answered with -116, the same as an out-of-range one.
                error = p.has("state") ? setState(me, p.get("state").getAsInt()) : "no state";
                break;
            case 20:
                error = operatorMessage(me, str(p, "channel_id"), str(p, "message"));
                break;
            case 28:
                // Operator typing is only recorded for /state; no packet goes to anyone, and
                // typing from a non-member is dropped.
                v = store.visitor(str(p, "channel_id"), me.account_id);
                if (v != null && v.operators.contains(me._id)) {
                    store.operator_typing.put(v._id, obj("operator_id", me._id, "time", now()));
                }
                return;
            case 40:
                error = invite(me, str(p, "visitor_id"), str(p, "operator_id"));
                break;
            case 41:
                error = ban(c, me, str(p, "user_id"));
                break;
            case 67:
                Operator o = store.operator(str(p, "operator_id"));
                // A deleted operator or one of another account is answered as if he didn't exist.
                send(c, o == null || o.deleted || !o.account_id.equals(me.account_id) ? obj("flag", -167, "message", "operator not found")
                        : obj("flag", 167, "operator_id", o._id, "info", o.wire()));
                return;
            case 300:
                logout(me);
                return;
            default:
                log("ws ignored: unknown flag " + flag);
                return;
        }
        // Error flags are -(flag + 100): flag 7 gives -107, 16 gives -116, 40 gives -140 and 41
        // gives -141. A failed message (flag 20) gives -125, the negative of the flag that carries
        // messages.
        if (error != null) send(c, obj("flag", flag == 20 ? -125 : -(flag + 100), "message", error));
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        // A missing key and a JSON null both give null; a number or boolean comes back as its
        // text, e.g. 5 becomes "5".
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void auth(Conn c, JsonObject p) {
        Operator op = store.operator(str(p, "operator_id"));
        // The -102 frame is queued before the close, and close() waits for it, so the app receives
        // the reason.
        if (op == null || !op.hash.equals(str(p, "operator_hash"))) {
            send(c, obj("flag", -102, "message", "wrong operator id or hash"));
            close(c, "authorization failed");
            return;
        }
        Conn old = live.get(op._id);
        // A second login by the same operator gets the socket; the older one is told -162 and
        // closed after that frame.
        if (old != null && old != c) {
            send(old, obj("flag", -162, "message", "signed in on another device"));
            close(old, "double authorization");
        }
        // If this socket was authorized before as another operator, that operator stops being
        // live.
        if (c.operator != null && live.get(c.operator) == c) live.remove(c.operator);
        c.operator = op._id;
        // Listing starts again from nothing, so after any authorization the app has to send flag 5
        // for each channel before it gets that channel's packets.
        c.listed.clear();
        live.put(op._id, c);
        op.last_activity = now();
        EngineAccount account = store.engineAccount(op.account_id);
        JsonArray sites = new JsonArray();
        JsonArray channels = new JsonArray();
        // Channels come in this order: the account channel, then each site for which onSite holds,
        // then every dialog the operator is in. The sites array, by contrast, lists all assigned
        // sites, including those switched off.
        channels.add(store.channel(account._id));
        for (Store.Site s : account.sites) {
            if (op.sites.contains(s._id)) sites.add(GSON.toJsonTree(s));
            if (op.onSite(s._id)) channels.add(store.channel(s._id));
        }
        for (Visitor v : store.visitors.values()) {
            if (v.operators.contains(op._id)) channels.add(store.channel(v._id));
        }
        send(c, obj("flag", 102, "server_time", obj("seconds", now(), "timezone", 0),
                "account_state", obj("mode", account.mode), "state", op.state, "mode", account.mode,
                "sites", sites, "account_operators", store.wireOperators(account), "channels", channels));
    }

    private void channelList(Conn c, Operator me, String channelId) {
        List<Operator> members = store.members(channelId);
        // An unknown channel gives no member list and is refused like a channel the operator isn't
        // in.
        if (members == null || !members.contains(me)) {
            send(c, obj("flag", -105, "message", "not in channel " + channelId));
            return;
        }
        c.listed.add(channelId);
        JsonArray users = new JsonArray();
        for (Visitor v : store.visitors.values()) {
            // Visitors who are present count as users of their own dialog channel and of their
            // site's channel, so the account channel lists none.
            if (v.present() && (v._id.equals(channelId) || v.site_id.equals(channelId))) users.add(v.wire());
        }
        JsonArray operators = new JsonArray();
        for (Operator o : members) operators.add(obj("_id", o._id));
        send(c, obj("flag", 105, "channel_id", channelId, "users", users, "operators", operators));
    }

    /**
     * Connecting doesn't list the channel: the app still needs flag 5 to get its packets. Owner
     * type "0" is a site and "1" a visitor of the operator's account; any other type fails as "no
     * such visitor".
     */
    private String connect(Conn c, Operator me, String ownerId, String ownerType) {
        if ("0".equals(ownerType)) {
            if (store.site(ownerId) == null || !me.sites.contains(ownerId)) return "no such site";
            boolean wasOff = me.sites_off.remove(ownerId);
            send(c, obj("flag", 107, "channels", new JsonObject[]{store.channel(ownerId)}));
            // The others hear of the operator (103) only if the site had been switched off, so a
            // repeated connect stays quiet.
            if (wasOff) toChannel(ownerId, obj("flag", 103, "channel_id", ownerId, "user_id", me._id, "user_type", "2"), me._id, false);
            return null;
        }
        Visitor v = store.visitor(ownerId, me.account_id);
        if (!"1".equals(ownerType) || v == null) return "no such visitor";
        send(c, obj("flag", 107, "channels", new JsonObject[]{store.channel(v._id)}));
        join(me, v);
        return null;
    }

    /** The operator enters the visitor's dialog: 103 to the others there, the visitor marked taken. */
    private void join(Operator op, Visitor v) {
        // When add reports no change the operator is already in the dialog and nothing is sent
        // again. Otherwise the order is 103 to the others in the dialog, a $push of his id on the
        // site channel, and then a pending call is cleared with call:false.
        if (!v.operators.add(op._id)) return;
        toChannel(v._id, obj("flag", 103, "channel_id", v._id, "user_id", op._id, "user_type", "2"), op._id, false);
        JsonObject push = new JsonObject();
        push.addProperty("operators", op._id);
        visitorUpdate(v, obj("$push", push), false);
        if (v.call) call(v, false);
    }

    private String disconnect(Conn c, Operator me, String channelId) {
        Visitor v = store.visitor(channelId, me.account_id);
        // Leaving a site that the operator is on switches it off; leaving a dialog takes him out
        // of it; his own account channel is only unlisted. Any other channel fails with -108.
        if (store.site(channelId) != null && me.onSite(channelId)) {
            me.sites_off.add(channelId);
        } else if (v == null || !v.operators.remove(me._id)) {
            if (!channelId.equals(me.account_id)) return "not in channel " + channelId;
        }
        c.listed.remove(channelId);
        send(c, obj("flag", 108, "channel_id", channelId));
        // Leaving the account channel is not announced to the others.
        if (!channelId.equals(me.account_id)) {
            toChannel(channelId, obj("flag", 104, "channel_id", channelId, "user_id", me._id, "user_type", "2"), me._id, false);
        }
        // The $pull goes out only for a dialog, since a site id finds no visitor.
        if (v != null) {
            JsonObject pull = new JsonObject();
            pull.addProperty("operators", me._id);
            visitorUpdate(v, obj("$pull", pull), false);
        }
        return null;
    }

    // ---- actions, also used by the control port; each returns an error text or null ----

    String setState(Operator op, int state) {
        // Only 0, 1 and 2 are accepted.
        if (state < 0 || state > 2) return "bad state " + state;
        boolean changed = op.state != state;
        op.state = state;
        // The 116 reply always goes out, with result 2 when the state changed and 1 when it
        // didn't, and is pushed if there is no socket; the 109 to the others goes only on a
        // change. Example: 1 to 1 gives 116 with result 1 and no 109.
        toOperator(op._id, obj("flag", 116, "state", state, "result", changed ? 2 : 1), true);
        if (changed) toAccount(op, obj("state", state));
        return null;
    }

    private String operatorMessage(Operator op, String visitorId, String text) {
        Visitor v = store.visitor(visitorId, op.account_id);
        // The checks run in this order: membership of the dialog, the visitor present, then text
        // that isn't blank after trimming.
        if (v == null || !v.operators.contains(op._id)) return "message not sent: no such dialog";
        if (!v.present()) return "message not sent: the visitor is offline";
        if (text == null || text.trim().isEmpty()) return "message not sent: empty";
        v.total_out_mess++;
        v.sess_out_mess++;
        message(v, op._id, op.name(), "2", text, "total_out_mess");
        return null;
    }

    /** Operator writes into a dialog; he joins it first if needed. Returns the message or an error text. */
    Object operatorSays(Operator op, Visitor v, String text) {
        if (!v.present()) return "the visitor is offline";
        // Joining first lets the control make any operator of the account write, and his 103 and
        // $push go out before the 125.
        join(op, v);
        String error = operatorMessage(op, v._id, text);
        return error != null ? error : last(v);
    }

    Object visitorSays(Visitor v, String text) {
        if (!v.present()) return "the visitor is offline";
        v.total_in_mess++;
        v.sess_in_mess++;
        v.last_activity = now();
        // The name uses characters 3 to 7 of the id read as hex: for an id beginning "5f0000a1"
        // the slice is "000a1", which gives "Visitor 161". A slice that isn't hex throws
        // NumberFormatException, and Control returns that as an error reply.
        message(v, v._id, "Visitor " + Integer.parseInt(v._id.substring(3, 8), 16), "1", text, "total_in_mess");
        return last(v);
    }

    private Message last(Visitor v) {
        List<Message> history = store.history(v._id);
        // history is never empty here, because message() has just added to it.
        return history.get(history.size() - 1);
    }

    private void message(Visitor v, String senderId, String senderName, String senderType, String text, String total) {
        Message m = new Message();
        m._id = StubServer.newId("6a0");
        m.channel_id = v._id;
        // Stored text is trimmed and escaped, so history and packets carry "a&lt;b" for "a<b".
        m.message = escapeHtml(text.trim());
        m.post_date = now();
        m.sender_id = senderId;
        m.sender_name = senderName;
        m.sender_type = senderType;
        store.history(v._id).add(m);
        // Only visitor messages are pushed; an operator's message reaches only live members who
        // listed the dialog.
        toChannel(v._id, obj("flag", 125, "message", m), null, senderType.equals("1"));
        // Both counters go in one $inc, e.g. total_in_mess and sess_in_mess.
        visitorUpdate(v, obj("$inc", new String[]{total, total.replace("total_", "sess_")}), false);
    }

    private static String escapeHtml(String s) {
        // & is replaced first, so the entities added afterwards aren't escaped again: "<" becomes
        // "&lt;", not "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    String invite(Operator from, String visitorId, String toId) {
        Visitor v = store.visitor(visitorId, from.account_id);
        Operator to = store.operator(toId);
        if (v == null) return "no such dialog";
        // An operator can't invite himself or anyone from another account.
        if (to == null || to == from || !to.account_id.equals(from.account_id)) return "no such operator";
        if (v.operators.contains(to._id)) return "the operator is already in the dialog";
        store.invitations.add(obj("visitor_id", v._id, "from_operator_id", from._id, "to_operator_id", to._id, "time", now()));
        JsonObject p = obj("flag", 180, "visitor_id", v._id, "from_operator_id", from._id, "to_operator_id", to._id);
        // The inviter gets the 180 only on a live socket; the invited operator is pushed if he has
        // no socket.
        toOperator(from._id, p, false);
        toOperator(to._id, p, true);
        return null;
    }

    private String ban(Conn c, Operator me, String visitorId) {
        Visitor v = store.visitor(visitorId, me.account_id);
        if (v == null) return "visitor not found";
        v.banned = true;
        JsonObject p = obj("flag", 141, "user_id", v._id);
        // An operator outside the dialog gets the 141 directly, since the channel would not reach
        // him; members get it through the channel only if they listed it.
        if (!v.operators.contains(me._id)) send(c, p);
        toChannel(v._id, p, null, false);
        // leave() does nothing for a visitor who is already offline; Control's arrive refuses a
        // banned visitor afterwards.
        leave(v);
        return null;
    }

    void logout(Operator op) {
        // The 1300 is queued before the close, and close() sends it first.
        toOperator(op._id, obj("flag", 1300), true);
        Conn c = live.get(op._id);
        if (c != null) close(c, "logout");
        // close() has already removed the operator from the live map, and the 109 goes only if the
        // state wasn't 0 already.
        if (op.state != 0) {
            op.state = 0;
            toAccount(op, obj("state", 0));
        }
    }

    /** An engine error (-162, -200, -201…) to the operator's socket, which is then closed; or a push. */
    boolean kick(Operator op, int flag, String message) {
        // The socket is looked up before anything is sent; the result tells whether the kick
        // reached a live socket or became a push.
        Conn c = live.get(op._id);
        toOperator(op._id, obj("flag", flag, "message", message), true);
        if (c != null) close(c, "kicked " + flag);
        return c != null;
    }

    void arrive(Visitor v) {
        v.online = 1;
        // One packet serves both channels: send() serializes it at once, so changing channel_id
        // afterwards doesn't alter the frames queued for the site.
        JsonObject p = obj("flag", 103, "channel_id", v.site_id, "user_id", v._id, "user_type", "1", "extra_info", v.wire());
        toChannel(v.site_id, p, null, false);
        p.addProperty("channel_id", v._id);
        toChannel(v._id, p, null, false);
    }

    void leave(Visitor v) {
        // A second leave does nothing; the pending call is cleared with no call packet.
        if (v.online == 0) return;
        v.online = 0;
        v.call = false;
        toChannel(v.site_id, obj("flag", 104, "channel_id", v.site_id, "user_id", v._id, "user_type", "1"), null, false);
        toChannel(v._id, obj("flag", 104, "channel_id", v._id, "user_id", v._id, "user_type", "1"), null, false);
    }

    void page(Visitor v, String url, String title) {
        v.last_url = url;
        v.last_title = title;
        // title may be null; the socket frame keeps "last_title":null because WIRE writes nulls.
        visitorUpdate(v, obj("last_url", url, "last_title", title), false);
    }

    void typing(Visitor v) {
        toChannel(v._id, obj("flag", 128, "channel_id", v._id, "user_id", v._id, "user_type", "1"), null, false);
    }

    void call(Visitor v, boolean call) {
        v.call = call;
        // Unlike most site updates, a call change is pushed to members without a socket.
        visitorUpdate(v, obj("call", call), true);
    }

    void ping(String token) {
        // The ping is queued even for a token that nobody registered.
        store.outbox.computeIfAbsent(token, k -> new ArrayList<>()).add(Collections.singletonMap("default", "{\"flag\":0}"));
    }

    /** Back to the seed: every socket closed, visitors, messages and push data gone; tokens stay valid. */
    void reset() {
        latencyMs = 0;
        // The loop runs over a copy, because close() removes entries from live while it runs.
        for (Conn c : new ArrayList<>(live.values())) close(c, "reset");
        // The store is replaced by what Store.load returns for the current one; close() has
        // already dropped the old sockets, so none of them can send into the new store.
        StubServer.store = Store.load(store);
    }
}
