/*
 * Replacement server for the project's runs and tests: the HTTP port 18080.
 *   POST /oauth/token                 sign-in stand-in: grants password, refresh_token, token_by_token
 *   POST /cabinet/oauth/get_instances sign-in stand-in: the account's instances
 *   POST /cabinet/api/{registration,recovery,confirm}  phone sign-up and password recovery by "SMS"
 *   POST /api?access_token=…          Onicon HTTP API, dispatched by the form field "command"
 *   GET  /avatar/<id>_<gender>.png    uploaded avatar, else a one-colour placeholder
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import stubserver.Store.Account;
import stubserver.Store.Instance;
import stubserver.Store.Operator;
import stubserver.Store.Token;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.LOCK;
import static stubserver.StubServer.log;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.store;

/**
 * Every reply except the two HTML pages and the avatars is JSON, and all reads and writes of the
 * store happen inside synchronized (LOCK), the same lock the control port takes, so one request's
 * changes never interleave with another's.
 */
final class Gate {

    private Gate() {
    }

    /**
     * The whole body is read and split into form fields and uploaded files before the lock is
     * taken. Any RuntimeException, such as a failed parseInt, becomes a JSON reply with error 500
     * carrying the exception text.
     */
    static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            // String.valueOf turns a missing header into the text "null", which is not multipart,
            // so such a body is read as a URL-encoded form.
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> query = StubServer.parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (type.startsWith("multipart/form-data")) {
                // The boundary is everything after "boundary=", so "multipart/form-data;
                // boundary=XyZ" gives "XyZ"; any quotes around it are stripped in parseMultipart.
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
            } else {
                form = StubServer.parseForm(new String(body, StandardCharsets.UTF_8));
            }
            log("http " + ex.getRequestMethod() + " " + path + " " + form + (files.isEmpty() ? "" : " files " + files.keySet()));
            Object reply;
            synchronized (LOCK) {
                // Routes are tried in order, by exact path or by prefix, and the first match
                // answers.
                if (path.equals("/help") || path.equals("/privacy")) {
                    // The web pages that the app links to (_help_url, the privacy policy).
                    String page = "<html><body><h1>" + (path.equals("/help") ? "Help" : "Privacy policy") + "</h1></body></html>";
                    StubServer.reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                    return;
                } else if (path.startsWith("/avatar/")) {
                    byte[] image = avatar(path.substring(8));
                    // The type is chosen by the first byte: an uploaded JPEG starts with 0xFF, and
                    // any other upload is labelled PNG. uploadAvatar refuses empty images and the
                    // placeholder is never empty, so image[0] always exists.
                    StubServer.reply(ex, 200, image[0] == (byte) 0xFF ? "image/jpeg" : "image/png", image);
                    return;
                } else if (path.equals("/oauth/token")) {
                    reply = token(form);
                } else if (path.startsWith("/cabinet/")) {
                    reply = cabinet(path.substring(9), form);
                } else if (path.equals("/api")) {
                    // The caller's address is passed along because authInfo reports it as the
                    // operator's last_ip.
                    reply = api(query.get("access_token"), form, files, ex.getRemoteAddress().getAddress().getHostAddress());
                } else {
                    // Unknown paths get a JSON error object whose code field is 404.
                    reply = obj("error", "not_found", "message", path, "code", 404);
                }
            }
            log("http reply " + StubServer.GSON.toJson(reply));
            StubServer.replyJson(ex, reply);
        } catch (RuntimeException e) {
            log("http error " + e);
            // The error object uses the API's field names, error and error_msg, plus message for
            // callers of the token and cabinet endpoints.
            StubServer.replyJson(ex, obj("error", 500, "error_msg", String.valueOf(e), "message", String.valueOf(e)));
        }
    }

    // ---- OAuth token endpoint ----

    private static JsonObject token(Map<String, String> f) {
        // The client is checked first, so a wrong client or secret gives invalid_client even when
        // the grant itself would succeed.
        String secret = store.clients.get(f.get("client_id"));
        if (secret == null || !secret.equals(f.get("client_secret"))) {
            return error("invalid_client", "unknown client or wrong secret", 400);
        }
        // A missing grant_type becomes "null" and ends at unsupported_grant_type.
        String grant = String.valueOf(f.get("grant_type"));
        if (grant.equals("password")) {
            Account a = store.account(f.get("username"));
            // An account made by registration has a null password until confirm, so it cannot sign
            // in before that.
            if (a == null || a.password == null || !a.password.equals(f.get("password"))) {
                return error("access_denied", "wrong login or password", 403);
            }
            // The password grant only ever issues the cabinet scope.
            if (!Store.CABINET_SCOPE.equals(f.get("scope"))) {
                return error("invalid_scope", "unknown scope " + f.get("scope"), 400);
            }
            return issue(a.login, Store.CABINET_SCOPE, null);
        } else if (grant.equals("refresh_token")) {
            Token t = store.byRefresh.get(String.valueOf(f.get("refresh_token")));
            if (t == null || store.account(t.login) == null) {
                return error("access_denied", "unknown refresh token", 403);
            }
            // The new access token keeps the old token's scope and refresh token, and the earlier
            // access token stays in byAccess, so it remains valid too.
            return issue(t.login, t.scope, t.refresh_token);
        } else if (grant.equals("token_by_token")) {
            Token t = store.byAccess.get(String.valueOf(f.get("access_token")));
            // A cabinet-scope access token is exchanged for one whose scope names an instance of
            // the same login; any other scope is refused.
            if (t == null || !t.scope.equals(Store.CABINET_SCOPE) || store.instance(t.login, f.get("scope")) == null) {
                return error("access_denied", "no access to scope " + f.get("scope"), 403);
            }
            // A token from this grant gets a fresh refresh token of its own.
            return issue(t.login, f.get("scope"), null);
        }
        return error("unsupported_grant_type", grant, 400);
    }

    /** A new access token; a refresh grant keeps its refresh token. Tokens never expire. */
    private static JsonObject issue(String login, String scope, String refresh) {
        Token t = new Token();
        t.access_token = StubServer.randomHex(16);
        t.refresh_token = refresh != null ? refresh : StubServer.randomHex(16);
        t.scope = scope;
        t.login = login;
        // Tokens are never removed from either map. A refresh reuses the same refresh key, so
        // byRefresh then points to the newest Token object.
        store.byAccess.put(t.access_token, t);
        store.byRefresh.put(t.refresh_token, t);
        // 315360000 seconds is 365 × 10 × 86400, that is ten years.
        return obj("access_token", t.access_token, "refresh_token", t.refresh_token, "scope", scope,
                "token_type", "bearer", "expires_in", 315360000);
    }

    // ---- cabinet ----

    private static JsonObject cabinet(String path, Map<String, String> f) {
        if (path.equals("oauth/get_instances")) {
            Token t = store.byAccess.get(String.valueOf(f.get("access_token")));
            // Only a cabinet-scope token whose login still has an account can list instances.
            if (t == null || !t.scope.equals(Store.CABINET_SCOPE) || store.account(t.login) == null) {
                return error("invalid_token", "unknown access token", 403);
            }
            // The block is checked after the token, so a blocked account with a valid token gets
            // access_denied rather than invalid_token.
            if (store.account(t.login).blocked) {
                return error("access_denied", "the account is blocked", 403);
            }
            List<Instance> list = store.account(t.login).instances;
            Object[] onicon = list.stream().map(i -> obj("user_instance_id", i.user_instance_id,
                    "instance_id", i.instance_id, "alias", i.alias, "name", i.name)).toArray();
            return obj("data", obj("onicon", onicon));
        }
        String phone = phone(f.get("login"));
        // The path is checked before the phone, so an unknown path answers 404 even when the login
        // is no phone.
        if (!Arrays.asList("api/registration", "api/recovery", "api/confirm").contains(path)) {
            return error("not_found", path, 404);
        }
        if (phone == null) {
            return error("invalid_phone", "bad phone format", 400);
        }
        Account a = store.account(phone);
        // Registration creates an account with no password and sends an SMS; the password only
        // becomes usable through confirm.
        if (path.equals("api/registration")) {
            if (a != null) return error("already_registered", "the phone is already registered", 409);
            a = new Account();
            a.login = phone;
            a.first_name = f.get("first_name");
            store.accounts.add(a);
            return sendPassword(phone);
        } else if (path.equals("api/recovery")) {
            // Recovery sends a new password but leaves the old one in place until confirm
            // succeeds.
            return a == null ? error("unknown_phone", "no account with this phone", 403) : sendPassword(phone);
        }
        Store.Sms sms = store.sms.get(phone);
        // Each sendPassword replaces the phone's SMS, so only the hash and password of the latest
        // SMS confirm.
        if (a == null || sms == null || !sms.hash.equals(f.get("hash")) || !sms.password.equals(f.get("password"))) {
            return error("confirm_failed", "wrong password or hash", 403);
        }
        // The SMS is kept after use, so repeating the same confirm succeeds again.
        a.password = sms.password;
        return obj("data", obj("login", phone));
    }

    /** Normalised phone, or null when the text is not a phone number. */
    private static String phone(String login) {
        // The trimmed text may hold only digits, spaces, brackets, hyphens and one leading plus.
        if (login == null || !login.trim().matches("\\+?[0-9 ()\\-]+")) return null;
        String n = StubServer.normalizeLogin(login);
        // The normalised login must have 10 to 15 characters other than '+'.
        int digits = n.replace("+", "").length();
        return digits >= 10 && digits <= 15 ? n : null;
    }

    /** Makes a new password for the phone and "sends" it: printed, and kept for the control port. */
    private static JsonObject sendPassword(String phone) {
        Store.Sms sms = new Store.Sms();
        sms.phone = phone;
        sms.password = StubServer.randomHex(3);
        sms.hash = StubServer.randomHex(16);
        sms.text = "Password: " + sms.password;
        store.sms.put(phone, sms);
        log("SMS to " + phone + ": " + sms.text);
        return obj("data", obj("login", phone, "hash", sms.hash));
    }

    private static JsonObject error(String error, String message, int code) {
        return obj("error", error, "message", message, "code", code);
    }

    // ---- Onicon HTTP API ----

    private static JsonObject api(String accessToken, Map<String, String> f, Map<String, byte[]> files, String ip) {
        // Only a token whose scope names one of its login's instances passes, such as one from
        // token_by_token.
        Token t = accessToken == null ? null : store.byAccess.get(accessToken);
        Instance instance = t == null ? null : store.instance(t.login, t.scope);
        if (instance == null) {
            return obj("error", 403, "error_msg", "invalid or expired token");
        }
        if (store.account(t.login).blocked) {
            return obj("error", 403, "error_msg", "the account is blocked");
        }
        Operator op = store.operator(instance.operator_id);
        String command = String.valueOf(f.get("command"));
        String token = f.get("token");
        // Commands that break out of the switch all answer the plain {"error":0} below it.
        switch (command) {
            case "authInfo":
                // user_id is compared as text with the instance's user_instance_id.
                if (!String.valueOf(instance.user_instance_id).equals(f.get("user_id"))) {
                    return obj("error", 404, "error_msg", "unknown user " + f.get("user_id"));
                }
                if (!store.clients.containsKey(f.get("client_id"))) {
                    return obj("error", 400, "error_msg", "unknown client");
                }
                return obj("error", 0, "data", profile(op, ip));
            case "pushRegister":
                if (token == null) return obj("error", 400, "error_msg", "no token");
                Store.PushReg reg = new Store.PushReg();
                reg.operator_id = op._id;
                reg.device_id = f.get("device_id");
                reg.time = now();
                // Registering by token replaces any earlier registration of that token, so a token
                // belongs to one operator at a time.
                store.push_tokens.put(token, reg);
                break;
            case "pushPong":
                store.pongs.add(obj("token", token, "device_id", f.get("device_id"), "time", now()));
                break;
            case "uploadAvatar":
                byte[] image = files.get("image");
                if (image == null || image.length == 0) return obj("error", 400, "error_msg", "no image");
                store.avatarBytes.put(op._id, image);
                store.avatars.put(op._id, image.length);
                // The value always rises: with a previous value of 1000 and now() also 1000 it
                // becomes 1001, so two uploads within one now() value still differ.
                op.last_avatar_update = Math.max(now(), op.last_avatar_update + 1);
                // The new value goes to engine.toAccount together with the operator.
                StubServer.engine.toAccount(op, obj("last_avatar_update", op.last_avatar_update));
                return obj("error", 0, "last_avatar_update", op.last_avatar_update);
            case "pushUnregister":
                // pushUnregister drops every token of this operator, while pushLogout drops only
                // the token given.
                store.push_tokens.values().removeIf(r -> r.operator_id.equals(op._id));
                break;
            case "pushLogout":
                // A missing token removes the key "null".
                store.push_tokens.remove(String.valueOf(token));
                break;
            case "pushSwitchState":
                // parseInt throws on a missing or non-numeric state, and handle turns that into
                // the 500 reply.
                StubServer.engine.setState(op, Integer.parseInt(f.get("state")));
                break;
            case "pushMessageDelivered":
            case "pushProlong":
                // These calls are only recorded, with messageId stored as message_id, for the
                // control port's /state dump.
                store.push_calls.add(obj("command", command, "token", token, "message_id", f.get("messageId"), "time", now()));
                break;
            default:
                return obj("error", 400, "error_msg", "unknown command " + command);
        }
        return obj("error", 0);
    }

    /** The operator as authInfo gives him; his last IP is the one this request came from. */
    private static JsonObject profile(Operator op, String ip) {
        JsonObject data = op.wire();
        data.addProperty("middle_name", "");
        data.addProperty("last_ip", ip);
        // online reflects whether the engine has a live socket for him, not his operator state.
        data.addProperty("online", StubServer.engine.isLive(op._id) ? 1 : 0);
        List<Object> quick = new ArrayList<>();
        // Quick messages are kept per engine account and are each labelled here with this
        // operator's id.
        for (Store.QuickMessage q : store.engineAccount(op.account_id).quick_messages) {
            quick.add(obj("_id", q._id, "account_id", op.account_id, "site_id", q.site_id, "operator_id", op._id, "message", q.message));
        }
        return obj("operator_id", op._id, "operator_hash", op.hash, "ws_url", StubServer.WS_URL,
                "wss_url", StubServer.WS_URL, "operator_data", data, "quick_messages", quick);
    }

    // ---- avatars ----

    private static byte[] avatar(String file) throws IOException {
        // For "abc_1.png" the id is the text before the last underscore, "abc"; a name without an
        // underscore is used whole, ".png" included.
        String id = file.contains("_") ? file.substring(0, file.lastIndexOf('_')) : file;
        byte[] stored = store.avatarBytes.get(id);
        if (stored != null) return stored;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        // The hue comes from the low 8 bits of the id's hashCode, so one id always gets the same
        // colour; a low byte of 128 gives a hue of about 0.5.
        Arrays.fill(pixels, Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- multipart/form-data ----

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        // ISO_8859_1 maps each character of the delimiter to exactly one byte, so it can be
        // searched for in the raw body.
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            // The start skips the delimiter and the CRLF after it.
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            // The closing delimiter has no delimiter after it, so the loop ends there.
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            // The headers end at the first blank line, and the content ends two bytes before the
            // next delimiter, which drops the CRLF that precedes it.
            byte[] content = Arrays.copyOfRange(body, split + 4, next - 2);
            // The regex needs whitespace and then name= right after a semicolon, so a filename="…"
            // parameter does not match. If no name is found, replaceAll leaves the whole header
            // text as the name.
            String name = headers.replaceAll("(?s).*?;\\s*name=\"([^\"]*)\".*", "$1");
            // Parts with a filename are kept as raw bytes, and the others are decoded as UTF-8
            // text.
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    /**
     * The search is a plain byte-by-byte scan that gives the first match at or after from, or -1.
     * The loop bound keeps i + j inside hay.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
