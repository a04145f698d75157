/*
 * Replacement server for the project's runs and tests: the control port 18082 (loopback), which
 * plays the other side (visitors, colleagues, the engine itself) and shows the state to tests.
 * GET or POST, parameters in the query (or a form body); every reply is JSON, failures are
 * {"error":"<text>"}. The same commands can be typed on stdin when started by main(), e.g.
 *     visitor/arrive?site=5c0007010000000000000001
 *
 *   /state                                  dump of the whole state: accounts, engine_accounts (operators with
 *                                           state, sites, sites_off), visitors (online, call, operators = dialog
 *                                           members, banned, message counters), dialogs (history by visitor id),
 *                                           operator_typing, invitations, sms, push_tokens (FCM token →
 *                                           operator_id, device_id), pongs, push_calls, outbox, avatars
 *                                           (operator id → bytes) and live (operator id → channels listed)
 *   /reset                                  back to seed.json: closes all sockets, drops visitors, messages,
 *                                           SMS and push data; issued tokens stay valid → {"ok":true}
 *   /sms?phone=P                            last SMS to P (digits compared) → {"phone","text","password","hash"}
 *   /account/block?login=L                  the cabinet and the API refuse L with 403 from now on; tokens are
 *                                           still issued → {"ok":true}
 *   /visitor/arrive?site=S[&visitor=V][&geo=G][&url=U][&title=T][&ip=I]
 *                                           new visitor on site S (or V comes back) → {"visitor_id":V}
 *                                           103 on the site channel (and on dialog V if it has operators)
 *   /visitor/say?visitor=V&text=T           visitor writes → {"message":{Message}}; 125 to the dialog's
 *                                           operators (push if no socket), 109 $inc on the site channel
 *   /visitor/page?visitor=V&url=U[&title=T] visitor opens page U, whose title is T or none → {"ok":true};
 *                                           109 {"last_url":U,"last_title":T or null} on the site channel
 *   /visitor/typing?visitor=V               128 to the dialog's operators → {"ok":true}
 *   /visitor/call?visitor=V&call=true|false 109 {"call":bool} on the site channel (push if no socket) → {"ok":true}
 *   /visitor/leave?visitor=V                104 on the site and dialog channels → {"ok":true}
 *   /visitor/forget?visitor=V               the server forgets V, who has left, and his dialog → {"ok":true}
 *   /operator/state?operator=O&state=0|1|2  116 to O (push if no socket), 109 to the others → {"ok":true}
 *   /operator/invite?from=A&to=B&visitor=V  180 to A and B (push to B if no socket) → {"ok":true}
 *   /operator/say?operator=O&visitor=V&text=T  O joins dialog V if needed and writes → {"message":{Message}}
 *   /operator/kick?operator=O&flag=-162|-200|-201[&message=M]
 *                                           error packet to O's socket, then close; push if no socket
 *                                           → {"ok":true,"live":bool}
 *   /operator/logout?operator=O             1300 to O (push if no socket), socket closed, state 0 → {"ok":true}
 *   /operator/delete?operator=O             O is deleted from the account: his info is refused (-167) → {"ok":true}
 *   /engine/latency?ms=N                    each WebSocket handshake takes N ms, as over a slow network,
 *                                           until /reset → {"ok":true}
 *   /push/outbox[?token=T]                  drains the outbox (of T, or of all tokens)
 *                                           → {"<token>":[{"default":"<packet json>"},…]}
 *   /push/ping?token=T | ?operator=O        queues the ping push {"default":"{\"flag\":0}"} for T, or for the
 *                                           tokens O registered → {"ok":true}
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import stubserver.Store.Operator;
import stubserver.Store.Site;
import stubserver.Store.Visitor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.LOCK;
import static stubserver.StubServer.engine;
import static stubserver.StubServer.log;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.store;

final class Control {

    private static final JsonObject OK = obj("ok", true);

    private Control() {
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.parseForm(ex.getRequestURI().getRawQuery());
        params.putAll(StubServer.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String reply = run(ex.getRequestURI().getPath(), params);
        log("control " + ex.getRequestURI() + " → " + (reply.length() > 300 ? reply.substring(0, 300) + "…" : reply));
        StubServer.replyJson(ex, reply);
    }

    /** A command line such as "visitor/say?visitor=…&text=Hi" (stdin). */
    static String command(String line) {
        int q = line.indexOf('?');
        return run(q < 0 ? line : line.substring(0, q), StubServer.parseForm(q < 0 ? "" : line.substring(q + 1)));
    }

    private static String run(String path, Map<String, String> p) {
        synchronized (LOCK) {
            Object reply;
            try {
                reply = dispatch(path.startsWith("/") ? path.substring(1) : path, p);
            } catch (RuntimeException e) {
                reply = e.toString();
            }
            return StubServer.GSON.toJson(reply instanceof String ? obj("error", reply) : reply);
        }
    }

    /** Returns the reply object, or an error text. */
    private static Object dispatch(String path, Map<String, String> p) {
        if (path.equals("state")) return dump();
        if (path.equals("reset")) {
            engine.reset();
            return OK;
        }
        if (path.equals("sms")) {
            String digits = String.valueOf(p.get("phone")).replaceAll("\\D", "");
            for (Store.Sms sms : store.sms.values()) {
                if (sms.phone.replaceAll("\\D", "").equals(digits)) return sms;
            }
            return "no SMS to " + p.get("phone");
        }
        if (path.equals("engine/latency")) {
            engine.latencyMs = Long.parseLong(p.get("ms"));
            return OK;
        }
        if (path.equals("account/block")) {
            Store.Account a = store.account(p.get("login"));
            if (a == null) return "no account " + p.get("login");
            a.blocked = true;
            return OK;
        }
        if (path.startsWith("push/")) return push(path.substring(5), p);
        if (path.equals("visitor/arrive")) return arrive(p);
        if (path.startsWith("visitor/")) {
            Visitor v = store.visitors.get(String.valueOf(p.get("visitor")));
            if (v == null) return "no visitor " + p.get("visitor");
            switch (path.substring(8)) {
                case "say":
                    return message(engine.visitorSays(v, String.valueOf(p.get("text"))));
                case "typing":
                    engine.typing(v);
                    return OK;
                case "page":
                    engine.page(v, String.valueOf(p.get("url")), p.get("title"));
                    return OK;
                case "call":
                    if (!v.present()) return "the visitor is offline";
                    engine.call(v, Boolean.parseBoolean(p.get("call")));
                    return OK;
                case "leave":
                    engine.leave(v);
                    return OK;
                case "forget":
                    if (v.present()) return "the visitor is on the site";
                    store.visitors.remove(v._id);
                    store.dialogs.remove(v._id);
                    return OK;
                default:
                    return "unknown command " + path;
            }
        }
        if (path.startsWith("operator/")) {
            Operator op = store.operator(p.containsKey("from") ? p.get("from") : p.get("operator"));
            if (op == null) return "no operator " + p.get("operator") + p.get("from");
            switch (path.substring(9)) {
                case "state":
                    return orOk(engine.setState(op, Integer.parseInt(p.get("state"))));
                case "invite":
                    return orOk(engine.invite(op, p.get("visitor"), p.get("to")));
                case "say":
                    Visitor v = store.visitor(p.get("visitor"), op.account_id);
                    return v == null ? "no visitor " + p.get("visitor") : message(engine.operatorSays(op, v, String.valueOf(p.get("text"))));
                case "kick":
                    int flag = Integer.parseInt(p.get("flag"));
                    String text = p.containsKey("message") ? p.get("message")
                            : flag == -162 ? "signed in on another device" : flag == -200 ? "removed as idle" : "wrong server";
                    return obj("ok", true, "live", engine.kick(op, flag, text));
                case "logout":
                    engine.logout(op);
                    return OK;
                case "delete":
                    op.deleted = true;
                    return OK;
                default:
                    return "unknown command " + path;
            }
        }
        return "unknown command " + path;
    }

    private static Object orOk(String error) {
        return error != null ? error : OK;
    }

    private static Object message(Object messageOrError) {
        return messageOrError instanceof String ? messageOrError : obj("message", messageOrError);
    }

    private static Object arrive(Map<String, String> p) {
        Visitor v = store.visitors.get(String.valueOf(p.get("visitor")));
        if (v == null && p.containsKey("visitor")) return "no visitor " + p.get("visitor");
        if (v == null) {
            Site site = store.site(p.get("site"));
            if (site == null) return "no site " + p.get("site");
            v = new Visitor();
            v._id = StubServer.newId("5f0");
            v.site_id = site._id;
            v.last_url = site.url + "/";
            v.last_title = site.url_readable;
            store.visitors.put(v._id, v);
        } else if (v.online == 1 || v.banned) {
            return v.banned ? "the visitor is banned" : "the visitor is already on the site";
        }
        v.sessions++;
        v.session_start = now();
        v.last_activity = now();
        v.sess_in_mess = 0;
        v.sess_out_mess = 0;
        v.geo = p.getOrDefault("geo", v.geo != null ? v.geo : "Russia, Moscow");
        v.last_url = p.getOrDefault("url", v.last_url);
        v.last_title = p.getOrDefault("title", v.last_title);
        v.last_ip = p.getOrDefault("ip", "127.0.0.1");
        engine.arrive(v);
        return obj("visitor_id", v._id);
    }

    private static Object push(String what, Map<String, String> p) {
        String token = p.get("token");
        if (what.equals("outbox")) {
            Map<String, List<Map<String, String>>> drained = new LinkedHashMap<>();
            for (String t : new ArrayList<>(store.outbox.keySet())) {
                if (token == null || token.equals(t)) drained.put(t, store.outbox.remove(t));
            }
            return drained;
        }
        if (!what.equals("ping")) return "unknown command push/" + what;
        List<String> tokens = new ArrayList<>();
        if (token != null) tokens.add(token);
        store.push_tokens.forEach((t, reg) -> {
            if (reg.operator_id.equals(p.get("operator"))) tokens.add(t);
        });
        if (tokens.isEmpty()) return "no registered push token for " + p;
        tokens.forEach(engine::ping);
        return OK;
    }

    private static JsonObject dump() {
        JsonObject d = StubServer.GSON.toJsonTree(store).getAsJsonObject();
        JsonObject live = new JsonObject();
        for (String id : engine.liveOperators()) live.add(id, StubServer.GSON.toJsonTree(engine.listed(id)));
        d.add("live", live);
        return d;
    }
}
