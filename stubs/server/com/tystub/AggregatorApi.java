package com.tystub;

import com.tystub.PlatformApi.Refused;
import com.tystub.StubState.App;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static com.tystub.PlatformApi.GSON;
import static com.tystub.PlatformApi.REFUSED;
import static com.tystub.PlatformApi.UNKNOWN_APP;
import static com.tystub.PlatformApi.map;

/**
 * Stand-in for the aggregator's server (the /tyr/ routes TYRNetHandler calls): init per app, login
 * checked against the platform's token, orders, role and chat uploads. A reply is plain JSON
 * {"code":0,"msg":"ok","data":{...}}; a refusal has a code other than 0. Apps and platform tokens
 * come from StubState; the aggregator's own state is kept here and starts afresh whenever
 * StubState.reset() has run.
 */
public final class AggregatorApi {
    static final int NOT_LOGGED_IN = 1003;
    private static final String[] ROLE_KEYS = {"type", "roleid", "rolename", "rolelevel", "zoneid", "zonename",
            "roleCreateTime", "roleLevelUpTime", "balance", "vip", "partyname", "attach"};

    /** What init answers for one app: its switches and its announcement (shown when action is set). */
    public static class InitConf {
        public int login, pay, status, updatting, usernameshowtime, mobileshowtime;
        public String downurl = "", action = "", title = "", content = "", button = "";
        /** The app's own pay page for self pay ("otherpay" orders); empty: none, and no pay_url. */
        public String pay_page = "/tyr/page/pay";
    }

    /** The aggregator's user for a platform account, with its reported roles and chat. */
    public static class User {
        public String relase_user_id, mem_id, username = "", mobile = "";
        /** roleid -> the stored role. */
        public Map<String, Map<String, String>> roles = new LinkedHashMap<>();
        public List<Map<String, String>> chats = new ArrayList<>();
    }

    public static class Order {
        public String release_order_no, mem_id, agent_app_id, kind, roleid, cporder_sn, amount, product_name, attach, pay_url;
    }

    private static Map<String, InitConf> inits;
    private static Map<String, User> users;
    private static Map<String, String> sessions;
    private static Map<String, Order> orders;
    private static int nextId;
    private static Map<String, App> seenApps;

    public static void register(StubServer s) {
        String base = "http://127.0.0.1:" + s.port();
        on(s, "init", AggregatorApi::init);
        on(s, "login", AggregatorApi::login);
        on(s, "createdd", p -> createdd(p, base));
        on(s, "uploaduserinfo", AggregatorApi::uploadUserInfo);
        on(s, "uploadchatcontent", AggregatorApi::uploadChat);
    }

    private static void on(StubServer s, String name, Function<Map<String, String>, Object> fn) {
        s.route("/tyr/" + name, p -> {
            try {
                return GSON.toJson(map("code", 0, "msg", "ok", "data", fn.apply(p)));
            } catch (Refused r) {
                return GSON.toJson(map("code", r.code, "msg", r.getMessage()));
            }
        });
    }

    /** Clears the aggregator's state; also done by the first use after StubState.reset(). */
    public static synchronized void reset() {
        inits = new HashMap<>();
        users = new LinkedHashMap<>();
        sessions = new HashMap<>();
        orders = new LinkedHashMap<>();
        nextId = 50000;
        seenApps = StubState.apps;
    }

    private static void sync() {
        if (seenApps != StubState.apps) reset();
    }

    /** The init answer of the app with this agent_app_id (created with every switch off). */
    public static synchronized InitConf initConf(String agentAppId) {
        sync();
        return inits.computeIfAbsent(agentAppId, k -> new InitConf());
    }

    /** The aggregator's user of a platform mem_id, null before its first login. */
    public static synchronized User user(String memId) {
        sync();
        return users.get(memId);
    }

    public static synchronized Order order(String releaseOrderNo) {
        sync();
        return orders.get(releaseOrderNo);
    }

    private static App app(Map<String, String> p) {
        for (App app : StubState.apps.values()) {
            if (app.agent_app_id.equals(p.get("agent_app_id")) && app.agent_id.equals(p.get("agent_id"))) return app;
        }
        throw new Refused(UNKNOWN_APP, "应用不存在");
    }

    private static User session(Map<String, String> p) {
        String memId = sessions.get(p.get("token"));
        if (memId == null) throw new Refused(NOT_LOGGED_IN, "请先登录");
        return users.get(memId);
    }

    private static synchronized Object init(Map<String, String> p) {
        sync();
        App app = app(p);
        InitConf c = initConf(app.agent_app_id);
        return map("app_init", map("ty_appid", app.appid, "ty_clientid", app.clientid, "ty_clientkey", app.clientkey,
                        "agent_id", app.agent_id, "agent_app_id", app.agent_app_id),
                "downurl", c.downurl, "updatting", c.updatting, "status", c.status, "login", c.login, "pay", c.pay,
                "usernameshowtime", c.usernameshowtime, "mobileshowtime", c.mobileshowtime,
                "action", c.action, "title", c.title, "content", c.content, "button", c.button);
    }

    /** sid and token must be a live platform session of that account. */
    private static synchronized Object login(Map<String, String> p) {
        sync();
        app(p);
        String memId = StubState.tokens.get(p.get("token"));
        if (memId == null || !memId.equals(p.get("sid"))) throw new Refused(REFUSED, "登录验证失败");
        User u = users.get(memId);
        if (u == null) {
            u = new User();
            u.mem_id = memId;
            u.relase_user_id = "" + (++nextId);
            users.put(memId, u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, memId);
        return map("relase_user_id", u.relase_user_id, "relase_token", token,
                "release_mobile", u.mobile, "release_username", u.username);
    }

    /** kind "otherpay" is paid on the web page pay_url; "agent" through the channel's own pay. */
    private static synchronized Object createdd(Map<String, String> p, String base) {
        sync();
        App app = app(p);
        User u = session(p);
        try {
            if (new BigDecimal(p.get("amount")).signum() <= 0) throw new NumberFormatException();
        } catch (RuntimeException e) {
            throw new Refused(REFUSED, "金额错误");
        }
        Order o = new Order();
        o.release_order_no = "TYR" + (++nextId);
        o.mem_id = u.mem_id;
        o.agent_app_id = app.agent_app_id;
        o.kind = p.get("kind");
        o.roleid = p.get("roleid");
        o.cporder_sn = p.get("cporder_sn");
        o.amount = p.get("amount");
        o.product_name = p.get("product_name");
        o.attach = p.get("attach");
        String page = initConf(app.agent_app_id).pay_page;
        o.pay_url = "otherpay".equals(o.kind) && !page.isEmpty() ? base + page + "?order_no=" + o.release_order_no : "";
        orders.put(o.release_order_no, o);
        return map("release_order_no", o.release_order_no, "pay_url", o.pay_url,
                "cp_userinfo", map("roleid", o.roleid, "cporder_sn", o.cporder_sn, "attach", o.attach),
                "agent_orderinfo", GSON.toJson(map("order_no", o.release_order_no, "amount", o.amount,
                        "product_name", o.product_name, "agent_id", app.agent_id, "agent_app_id", app.agent_app_id)));
    }

    /** Stores the role (a later report of the same roleid updates the fields it sends) and answers it. */
    private static synchronized Object uploadUserInfo(Map<String, String> p) {
        sync();
        app(p);
        User u = session(p);
        String roleid = p.get("roleid");
        if (roleid == null || roleid.isEmpty()) throw new Refused(REFUSED, "roleid 为空");
        Map<String, String> role = u.roles.computeIfAbsent(roleid, k -> new LinkedHashMap<>());
        for (String k : ROLE_KEYS) {
            String v = p.get(k);
            if (v != null && !v.isEmpty() || !role.containsKey(k)) role.put(k, v == null ? "" : v);
        }
        return role;
    }

    private static synchronized Object uploadChat(Map<String, String> p) {
        sync();
        app(p);
        User u = session(p);
        Map<String, String> chat = new LinkedHashMap<>();
        for (String k : new String[]{"roleid", "rolename", "typename", "content"}) {
            chat.put(k, p.get(k) == null ? "" : p.get(k));
        }
        u.chats.add(chat);
        return map();
    }
}
