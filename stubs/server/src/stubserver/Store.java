/*
 * Replacement server for the project's runs and tests: its whole state, the seed data from
 * seed.json plus everything that happens. Field names are the wire names (snake_case), so
 * Gson reads the seed, writes the control port's dump and builds the packets from these objects.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final String CABINET_SCOPE = "cabinet";
    static final String SERVICE_SCOPE_PREFIX = "onicon:a";

    // ---- seed data ----
    Map<String, String> clients = new LinkedHashMap<>();
    List<Account> accounts = new ArrayList<>();
    List<EngineAccount> engine_accounts = new ArrayList<>();

    // ---- what happened ----
    Map<String, Visitor> visitors = new LinkedHashMap<>();
    /** Dialog history by visitor id (= dialog channel id). */
    Map<String, List<Message>> dialogs = new LinkedHashMap<>();
    /** Last typing notice of an operator, by visitor id. */
    Map<String, JsonObject> operator_typing = new LinkedHashMap<>();
    List<JsonObject> invitations = new ArrayList<>();
    /** Last SMS sent to each phone (normalised login). */
    Map<String, Sms> sms = new LinkedHashMap<>();
    /** Registered FCM tokens. */
    Map<String, PushReg> push_tokens = new LinkedHashMap<>();
    List<JsonObject> pongs = new ArrayList<>();
    /** pushMessageDelivered and pushProlong calls. */
    List<JsonObject> push_calls = new ArrayList<>();
    /** FCM data maps waiting for each token, drained by the control port. */
    Map<String, List<Map<String, String>>> outbox = new LinkedHashMap<>();
    /** Operator id → size of the uploaded avatar. */
    Map<String, Integer> avatars = new LinkedHashMap<>();

    transient Map<String, byte[]> avatarBytes = new HashMap<>();
    /** Issued tokens by access and by refresh token; they outlive a reset. */
    transient Map<String, Token> byAccess = new HashMap<>();
    transient Map<String, Token> byRefresh = new HashMap<>();
    private transient Map<String, EngineAccount> engineAccountById = new HashMap<>();
    private transient Map<String, EngineAccount> engineAccountBySite = new HashMap<>();
    private transient Map<String, Site> siteById = new HashMap<>();
    private transient Map<String, Operator> operatorById = new HashMap<>();

    static final class Account {
        String login;
        /** Null until a registration is confirmed. */
        String password;
        String first_name;
        List<Instance> instances = new ArrayList<>();
        /** The cabinet and the API refuse a blocked account (403); its tokens are still issued. */
        boolean blocked;
    }

    static final class Instance {
        int instance_id;
        int user_instance_id;
        String alias;
        String name;
        /** The engine operator this cabinet user is on this instance. */
        String operator_id;
    }

    static final class Token {
        String access_token;
        String refresh_token;
        String scope;
        String login;
    }

    static final class Sms {
        String phone;
        String text;
        String password;
        String hash;
    }

    static final class PushReg {
        String operator_id;
        String device_id;
        int time;
    }

    static final class EngineAccount {
        String _id;
        int mode;
        List<Site> sites = new ArrayList<>();
        List<Operator> operators = new ArrayList<>();
        List<QuickMessage> quick_messages = new ArrayList<>();
    }

    static final class Site {
        String _id;
        String url;
        String url_readable;
    }

    static final class QuickMessage {
        String _id;
        String site_id;
        String message;
    }

    static final class Operator {
        String _id;
        String hash;
        String first_name;
        String last_name;
        String gender;
        String account_id;
        String email;
        int state;
        int last_activity;
        boolean deleted;
        boolean admin;
        int mega_support;
        int last_avatar_update;
        List<String> sites = new ArrayList<>();
        /** Sites this operator switched off (their channels are not his). */
        Set<String> sites_off = new LinkedHashSet<>();

        JsonObject wire() {
            JsonObject o = StubServer.GSON.toJsonTree(this).getAsJsonObject();
            o.remove("hash");
            o.remove("sites_off");
            return o;
        }

        boolean onSite(String siteId) {
            return sites.contains(siteId) && !sites_off.contains(siteId);
        }

        String name() {
            return first_name + " " + last_name;
        }
    }

    static final class Visitor {
        String _id;
        String user_type = "1";
        String site_id;
        boolean call;
        /** Operators in this visitor's dialog. */
        Set<String> operators = new LinkedHashSet<>();
        int session_start;
        int last_activity;
        int total_in_mess;
        int total_out_mess;
        int sess_in_mess;
        int sess_out_mess;
        int sessions;
        String last_url;
        String last_title;
        String geo;
        String last_ip;
        int online;
        boolean banned;

        JsonObject wire() {
            JsonObject o = StubServer.GSON.toJsonTree(this).getAsJsonObject();
            o.remove("banned");
            return o;
        }

        boolean present() {
            return online == 1 && !banned;
        }
    }

    static final class Message {
        String _id;
        String channel_id;
        String message;
        int post_date;
        String sender_id;
        String sender_name;
        String sender_type;
        String autosend = "";
    }

    /** Reads the seed; issued tokens of the previous state (if any) stay valid. */
    static Store load(Store previous) {
        File file = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        Store s;
        try {
            s = StubServer.GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Store.class);
        } catch (IOException e) {
            throw new IllegalStateException("stub server seed not found: " + file.getAbsolutePath(), e);
        }
        for (EngineAccount a : s.engine_accounts) {
            s.engineAccountById.put(a._id, a);
            for (Site site : a.sites) {
                s.siteById.put(site._id, site);
                s.engineAccountBySite.put(site._id, a);
            }
            for (Operator o : a.operators) {
                o.account_id = a._id;
                s.operatorById.put(o._id, o);
            }
        }
        if (previous != null) {
            s.byAccess = previous.byAccess;
            s.byRefresh = previous.byRefresh;
        }
        return s;
    }

    Account account(String login) {
        String key = StubServer.normalizeLogin(login);
        for (Account a : accounts) {
            if (StubServer.normalizeLogin(a.login).equals(key)) return a;
        }
        return null;
    }

    /** The instance that a service token (scope onicon:a&lt;id&gt;) of this login opens, or null. */
    Instance instance(String login, String scope) {
        Account a = account(login);
        if (a == null || scope == null || !scope.startsWith(SERVICE_SCOPE_PREFIX)) return null;
        for (Instance i : a.instances) {
            if (scope.equals(SERVICE_SCOPE_PREFIX + i.instance_id)) return i;
        }
        return null;
    }

    Operator operator(String id) {
        return id == null ? null : operatorById.get(id);
    }

    Site site(String id) {
        return id == null ? null : siteById.get(id);
    }

    EngineAccount engineAccount(String id) {
        return id == null ? null : engineAccountById.get(id);
    }

    EngineAccount accountOfSite(String siteId) {
        return engineAccountBySite.get(siteId);
    }

    /** A visitor on one of the sites of engine account accountId, or null. */
    Visitor visitor(String id, String accountId) {
        Visitor v = id == null ? null : visitors.get(id);
        return v != null && accountOfSite(v.site_id)._id.equals(accountId) ? v : null;
    }

    List<Message> history(String visitorId) {
        return dialogs.computeIfAbsent(visitorId, k -> new ArrayList<>());
    }

    /** Operators of a channel (site, dialog = visitor id, or account), or null if there is no such channel. */
    List<Operator> members(String channelId) {
        List<Operator> list = new ArrayList<>();
        if (site(channelId) != null) {
            for (Operator o : accountOfSite(channelId).operators) {
                if (o.onSite(channelId)) list.add(o);
            }
        } else if (visitors.containsKey(channelId)) {
            for (String id : visitors.get(channelId).operators) list.add(operator(id));
        } else if (engineAccount(channelId) != null) {
            list.addAll(engineAccount(channelId).operators);
        } else {
            return null;
        }
        return list;
    }

    /** Channel object of 102/107: channel_id == owner_id; dialogs carry their history. */
    JsonObject channel(String channelId) {
        String type = site(channelId) != null ? "0" : visitors.containsKey(channelId) ? "1" : "3";
        JsonObject c = StubServer.obj("channel_id", channelId, "owner_type", type, "owner_id", channelId);
        if (type.equals("1")) c.add("messages", StubServer.GSON.toJsonTree(history(channelId)));
        return c;
    }

    JsonArray wireOperators(EngineAccount a) {
        JsonArray list = new JsonArray();
        for (Operator o : a.operators) list.add(o.wire());
        return list;
    }
}
