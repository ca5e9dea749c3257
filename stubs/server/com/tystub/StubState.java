package com.tystub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory state of the stand-in for the aggregator's and the platform's servers (sign-in and
 * billing services): apps, accounts, sessions, wallets, coupons, messages, orders, trades, gifts.
 * Tests set it up through these public fields; reset() seeds one app, one account (no yubi, no
 * balance: it is unpaid until a test funds it) and two gift packs.
 */
public final class StubState {

    public static class App {
        public String appid, clientid, clientkey, agent_id, agent_app_id;
        public String game_name = "Stub Game", game_icon = "";
        /** getRate's answer: the discount rate, the pay ways of game pay and of yubi recharge. */
        public float rate = 1f, bonus_points = 0f;
        public List<String> payway = new ArrayList<>(Arrays.asList("alipay", "officialweixin", "gamepay"));
        public List<String> tyb_payway = new ArrayList<>(Arrays.asList("alipay", "officialweixin"));
        /** Promotion rates of getPromotion (0 or 10 and above: none). */
        public double first_mem_rate = 0, mem_rate = 0;
        /** Public notice (getPublicNotice): empty content means none. */
        public String notice_title = "", notice_content = "";
        public int notice_roll = 5;
        /** Init config: 1 = pay through the web page payurl. */
        public int paywebview = 0;
        /** Menu items {content, action, actionurl} and the "other" grid's cells. */
        public List<String[]> mainitem = new ArrayList<>(Arrays.asList(
                new String[]{"我的", "MineFragment", ""}, new String[]{"消息", "NewsFragment", ""},
                new String[]{"充值", "PayTyFragment", ""}, new String[]{"更多", "OtherFragment", ""}));
        public List<String[]> otheritem = new ArrayList<>(Arrays.asList(
                new String[]{"礼包", "GiftCenterFra", ""}, new String[]{"社区", "CurrentGameFragment", ""},
                new String[]{"邀测", "CurrentGameFragment", ""}, new String[]{"交易", "AccountTradeFra", ""}));
        /** The window's index grid {title, imgurl, httpurl}; none by default. */
        public List<String[]> indexconfig = new ArrayList<>();
    }

    public static class Account {
        public String mem_id, username, password, paypass = "", phone = "", nickname, avatar = "";
        public String name = "", idcard = "";
        public BigDecimal tyb = BigDecimal.ZERO, balance = BigDecimal.ZERO;
        public int integral, gamecirclemessage, tastmessage;
        /** Times of new gift/coupon/system notices, reported once by getNewMsgNotice. */
        public long gift_time, coupon_time, system_time;
        /** Sub-accounts mem_id -> nickname, and the one set as default. */
        public Map<String, String> subs = new LinkedHashMap<>();
        public String default_sub = "";
        /** Owned coupon id -> 1 used / 0 unused; claimed gift id -> code. */
        public Map<Integer, Integer> coupons = new LinkedHashMap<>();
        public Map<Integer, String> gifts = new LinkedHashMap<>();
    }

    public static class Coupon {
        public int id, type, remain = 10, official_user_only;
        public String appid, value, condition = "0", title, content = "", start_time = now(0), end_time = now(30);
    }

    public static class News {
        public int m_id, m_type, mode;
        public String mem_id, m_title, m_content, m_time = now(0);
    }

    public static class Order {
        public String order_no, mem_id, appid, kind, payway, amount, roleid = "", productname = "", serverid = "", attach = "";
        public int coupon_id;
        public String status = "unpaid";
    }

    public static class Trade {
        public String order_id, appid, title, content = "", price, image = "";
        public int status = 1;
    }

    public static class Gift {
        public int id;
        public String appid, name, content = "";
        public List<String> codes = new ArrayList<>();
    }

    public static Map<String, App> apps;
    /** username -> account. */
    public static Map<String, Account> accounts;
    /** platform token -> mem_id. */
    public static Map<String, String> tokens;
    /** phone -> the last SMS code issued to it. */
    public static Map<String, String> smsCodes;
    public static List<Coupon> coupons;
    public static List<News> news;
    public static Map<String, Order> orders;
    public static List<Trade> trades;
    public static List<Gift> gifts;
    private static int nextId;

    static {
        reset();
    }

    public static synchronized void reset() {
        apps = new LinkedHashMap<>();
        accounts = new LinkedHashMap<>();
        tokens = new HashMap<>();
        smsCodes = new HashMap<>();
        coupons = new ArrayList<>();
        news = new ArrayList<>();
        orders = new LinkedHashMap<>();
        trades = new ArrayList<>();
        gifts = new ArrayList<>();
        nextId = 10000;
        App app = new App();
        app.appid = "1001";
        app.clientid = "tyclient1001";
        app.clientkey = "tykey1001";
        app.agent_id = "1";
        app.agent_app_id = "1001";
        apps.put(app.appid, app);
        Account a = addAccount("tester", "123456");
        a.paypass = "123456";
        addGift(app.appid, "新手礼包", "XS-" + nextId(), "XS-" + nextId()).content = "金币x1000";
        addGift(app.appid, "VIP礼包", "VIP-" + nextId()).content = "钻石x100";
    }

    /** A fresh number for mem_ids, coupon, news, gift and order ids. */
    public static synchronized int nextId() {
        return ++nextId;
    }

    public static Account addAccount(String username, String password) {
        Account a = new Account();
        a.mem_id = "" + nextId();
        a.username = username;
        a.password = password;
        a.nickname = username;
        accounts.put(username, a);
        return a;
    }

    public static Account account(String memId) {
        for (Account a : accounts.values()) {
            if (a.mem_id.equals(memId)) return a;
        }
        return null;
    }

    public static Coupon addCoupon(String appid, int type, String value, String condition, String title) {
        Coupon c = new Coupon();
        c.id = nextId();
        c.appid = appid;
        c.type = type;
        c.value = value;
        c.condition = condition;
        c.title = title;
        coupons.add(c);
        return c;
    }

    public static News addNews(String memId, int type, String title, String content) {
        News n = new News();
        n.m_id = nextId();
        n.mem_id = memId;
        n.m_type = type;
        n.m_title = title;
        n.m_content = content;
        news.add(n);
        return n;
    }

    public static Trade addTrade(String appid, String title, String price) {
        Trade t = new Trade();
        t.order_id = "T" + nextId();
        t.appid = appid;
        t.title = title;
        t.price = price;
        trades.add(t);
        return t;
    }

    public static Gift addGift(String appid, String name, String... codes) {
        Gift g = new Gift();
        g.id = nextId();
        g.appid = appid;
        g.name = name;
        g.codes.addAll(Arrays.asList(codes));
        gifts.add(g);
        return g;
    }

    /** Now plus days, as "yyyy-MM-dd HH:mm:ss". */
    public static String now(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }
}
