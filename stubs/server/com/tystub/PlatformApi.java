/*
 * Answers the SDK's /ty/ requests from the in-memory records in StubState, in place of the
 * platform server. register binds each route name to a handler through on(). on() finds the
 * calling app from appid or clientid, runs the handler, and returns its result as JSON encrypted
 * with that app's clientkey; a Refused thrown inside a handler becomes the error envelope instead.
 * Handlers that need a signed-in user start with me(), which maps the request's token to its
 * account. The pay routes share order(), which checks the pay way, amount and coupon and records
 * an unpaid order; only the yubi and balance routes then settle it through paid().
 */
package com.tystub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tystub.StubState.Account;
import com.tystub.StubState.App;
import com.tystub.StubState.Coupon;
import com.tystub.StubState.Gift;
import com.tystub.StubState.News;
import com.tystub.StubState.Order;
import com.tystub.StubState.Trade;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the platform's sign-in and billing server (the /ty/ routes NetHandler calls):
 * accounts and sessions, wallet, pay password, coupons, messages, sub-accounts, orders, trades,
 * gifts, real name, all kept in StubState. A reply is {"result":{"data":<payload>}} with the JSON
 * payload AES-encrypted under the requesting app's clientkey, or {"error":{"code","msg"}}.
 */
public final class PlatformApi {
    /** Unknown or expired token (the SDK's "login overdue" code). */
    static final int LOGIN_OVERDUE = 99999;
    static final int REFUSED = 1001, UNKNOWN_APP = 1002;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();

    /** A request the server refuses: answered as an error envelope. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Api {
        Object answer(Map<String, String> p, App app);
    }

    public static void register(StubServer s) {
        String base = "http://127.0.0.1:" + s.port();
        on(s, "initSdk", (p, app) -> initSdk(app, base));
        on(s, "login", PlatformApi::login);
        on(s, "getNewMsgNotice", PlatformApi::newMsgNotice);
        on(s, "getPublicNotice", (p, app) -> map("title", app.notice_title, "content", app.notice_content, "roll_times", app.notice_roll));
        on(s, "SendMsg", PlatformApi::sendRegisterCode);
        on(s, "NewPhoneRegiste", PlatformApi::phoneRegister);
        on(s, "NewAccountRegiste", PlatformApi::accountRegister);
        on(s, "nickNameAvatar", PlatformApi::nickNameAvatar);
        on(s, "changePassword", PlatformApi::changePassword);
        on(s, "getpayaccount", PlatformApi::payAccount);
        on(s, "newsSetting", PlatformApi::newsSetting);
        on(s, "getNewsList", PlatformApi::newsList);
        on(s, "ClearMsgNew", PlatformApi::clearMsgNew);
        on(s, "getRolrTrade", PlatformApi::trades);
        on(s, "getPromotion", PlatformApi::promotion);
        on(s, "getCoupon", PlatformApi::claimCoupon);
        on(s, "getMyCouponList", PlatformApi::myCoupons);
        on(s, "setDefaultId", PlatformApi::setDefaultId);
        on(s, "sendMessage", PlatformApi::sendBindCode);
        on(s, "bindPhone", PlatformApi::bindPhone);
        on(s, "addNewmmId", PlatformApi::addSubAccount);
        on(s, "realName", PlatformApi::realName);
        on(s, "getGiftList", PlatformApi::giftList);
        on(s, "getGift", PlatformApi::claimGift);
        on(s, "getRate", (p, app) -> map("rate", app.rate, "payway", app.payway, "tyb_payway", app.tyb_payway,
                "bonus_points", app.bonus_points, "scene", scene(me(p), app)));
        on(s, "Alipay", (p, app) -> alipay(order(p, app, "game", app.payway)));
        on(s, "WXPay", (p, app) -> officialWeixin(order(p, app, "game", app.payway)));
        on(s, "WFTpay", (p, app) -> weixin(order(p, app, "game", app.payway)));
        on(s, "TYBPay", PlatformApi::yubiPay);
        on(s, "aliPayTYB", (p, app) -> alipay(order(p, app, "tyb", app.tyb_payway)));
        on(s, "tyb_wxpay", (p, app) -> {
            Order o = order(p, app, "tyb", app.tyb_payway);
            return "officialweixin".equals(o.payway) ? officialWeixin(o) : weixin(o);
        });
        on(s, "pay", PlatformApi::balanceToYubi);
    }

    private static void on(StubServer s, String name, Api api) {
        s.route("/ty/" + name, p -> {
            App app = app(p);
            if (app == null) return error(UNKNOWN_APP, "应用不存在");
            try {
                return GSON.toJson(map("result", map("data", encrypt(app.clientkey, GSON.toJson(api.answer(p, app))))));
            } catch (Refused r) {
                return error(r.code, r.getMessage());
            }
        });
    }

    /** The app named by appid (or, without one, by clientid); null when they name none or disagree. */
    private static App app(Map<String, String> p) {
        for (App app : StubState.apps.values()) {
            if ((isEmpty(p.get("appid")) || app.appid.equals(p.get("appid")))
                    && (isEmpty(p.get("clientid")) || app.clientid.equals(p.get("clientid")))
                    && !(isEmpty(p.get("appid")) && isEmpty(p.get("clientid")))) return app;
        }
        return null;
    }

    // ---- init, sign-in, register ----

    private static Object initSdk(App app, String base) {
        return map("gameinfo", map("game_name", app.game_name, "game_icon", app.game_icon, "game_desc", "", "game_url", ""),
                "mainitem", items(app.mainitem), "otheritem", items(app.otheritem), "adlist", new ArrayList<>(),
                "indexconfig", index(app.indexconfig), "popup", new ArrayList<>(), "backconfig", new ArrayList<>(),
                "paywebview", app.paywebview, "payurl", base + "/page/pay", "paygame", base + "/page/paygame",
                "realname", base + "/page/realname",
                "getpassword", base + "/page/getpassword", "getpaypassword", base + "/page/getpaypassword",
                "reginfo", base + "/page/reginfo", "tyyappdownloadurl", base + "/page/download",
                "jifenjieshao", "充值可获得积分，可在活动中使用", "vipjieshao", "充值越多，VIP等级越高",
                "noalipay_text", "请前往支付宝APP完成支付", "nowechat_text", "请前往微信APP完成支付", "update", 0, "hasidcard", 0);
    }

    private static List<Object> index(List<String[]> cells) {
        List<Object> list = new ArrayList<>();
        for (String[] c : cells) {
            list.add(map("title", c[0], "imgurl", c[1], "httpurl", c[2]));
        }
        return list;
    }

    private static List<Object> items(List<String[]> cells) {
        List<Object> list = new ArrayList<>();
        for (String[] c : cells) {
            list.add(map("content", c[0], "action", c[1], "actionurl", c[2], "seltextcolor", "#FF6600",
                    "nortextcolor", "#666666", "selectbg", "", "normalbg", ""));
        }
        return list;
    }

    private static Object login(Map<String, String> p, App app) {
        Account a = StubState.accounts.get(p.get("username"));
        check(a != null && a.password.equals(p.get("password")), "账号或密码错误");
        return session(a);
    }

    /** A new token for a, answered as the login reply; the default sub-account is listed first. */
    private static Object session(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        StubState.tokens.put(token, a.mem_id);
        List<Object> subs = new ArrayList<>();
        for (Map.Entry<String, String> e : a.subs.entrySet()) {
            subs.add(e.getKey().equals(a.default_sub) ? 0 : subs.size(), map("mem_id", e.getKey(), "nickname", e.getValue()));
        }
        return map("token", token, "mem_id", a.mem_id, "uid", Integer.parseInt(a.mem_id), "username", a.username,
                "nickname", a.nickname, "avatar", a.avatar, "phone", a.phone, "name", a.name, "identity", a.idcard,
                "real", isEmpty(a.name) ? 0 : 1, "hassetpaypassword", isEmpty(a.paypass) ? 0 : 1,
                "tastmessage", a.tastmessage, "gamecirclemessage", a.gamecirclemessage, "subaccount", subs);
    }

    private static Object sendRegisterCode(Map<String, String> p, App app) {
        String phone = phone(p);
        check(!phoneTaken(phone), "该手机号已注册");
        return issueCode(phone);
    }

    private static Object phoneRegister(Map<String, String> p, App app) {
        String phone = phone(p);
        check(!phoneTaken(phone), "该手机号已注册");
        checkCode(phone, p.get("code"));
        check(!isEmpty(p.get("password")), "密码不能为空");
        Account a = StubState.addAccount(phone, p.get("password"));
        a.phone = phone;
        return session(a);
    }

    private static Object accountRegister(Map<String, String> p, App app) {
        String name = p.getOrDefault("username", "");
        check(!name.isEmpty(), "账号不能为空");
        check(!StubState.accounts.containsKey(name) && !phoneTaken(name), "账号已存在");
        check(!isEmpty(p.get("password")), "密码不能为空");
        return session(StubState.addAccount(name, p.get("password")));
    }

    // ---- profile, messages, sub-accounts ----

    private static Object nickNameAvatar(Map<String, String> p, App app) {
        Account a = me(p);
        String nick = p.getOrDefault("nickname", ""), avatar = p.getOrDefault("avatar", "");
        check(!nick.isEmpty() || !avatar.isEmpty(), "昵称不能为空");
        check(nick.length() <= 16, "昵称不能大于16个字符");
        if (!nick.isEmpty()) a.nickname = nick;
        if (!avatar.isEmpty()) a.avatar = avatar;
        return map("status", 1, "nickname", a.nickname, "avatar", a.avatar);
    }

    private static Object changePassword(Map<String, String> p, App app) {
        Account a = me(p);
        check(a.password.equals(p.get("oldpassword")), "原密码错误");
        check(!isEmpty(p.get("password")), "新密码不能为空");
        a.password = p.get("password");
        return map("status", 1, "msg", "密码修改成功");
    }

    private static Object payAccount(Map<String, String> p, App app) {
        Account a = me(p);
        int unread = 0;
        for (News n : StubState.news) {
            if (n.mem_id.equals(a.mem_id) && n.mode == 0) unread++;
        }
        return map("hasnewnotice", unread > 0 ? 1 : 0, "redindex", 0, "avatar", a.avatar, "game_icon", app.game_icon,
                "game_name", app.game_name, "nickname", a.nickname, "coupon_num", usableCoupons(a, app).size() + "",
                "mem_id", a.mem_id, "integral", a.integral + "", "tyb_num", a.tyb.toPlainString(),
                "balance", a.balance.toPlainString());
    }

    private static Object newMsgNotice(Map<String, String> p, App app) {
        Account a = me(p);
        Object times = map("gift", a.gift_time, "coupon", a.coupon_time, "system", a.system_time);
        a.gift_time = a.coupon_time = a.system_time = 0;
        return times;
    }

    private static Object newsSetting(Map<String, String> p, App app) {
        Account a = me(p);
        News found = null;
        for (News n : StubState.news) {
            if (n.mem_id.equals(a.mem_id) && (n.m_id + "").equals(p.get("m_id"))) found = n;
        }
        check(found != null, "消息不存在");
        if ("read".equals(p.get("action"))) {
            found.mode = 1;
        } else {
            check("deleted".equals(p.get("action")), "未知操作");
            StubState.news.remove(found);
        }
        return map("status", 1);
    }

    private static Object newsList(Map<String, String> p, App app) {
        Account a = me(p);
        int type = num(p.get("type")), page = Math.max(1, num(p.get("page")));
        List<Object> list = new ArrayList<>();
        for (News n : StubState.news) {
            if (n.mem_id.equals(a.mem_id) && (type == 3 || n.m_type == type)) {
                list.add(map("m_id", n.m_id, "m_type", n.m_type, "mode", n.mode, "m_title", n.m_title,
                        "m_time", n.m_time, "m_content", n.m_content));
            }
        }
        return map("datalist", page(list, page - 1, 20));
    }

    private static Object clearMsgNew(Map<String, String> p, App app) {
        Account a = me(p);
        if ("gamecirclenew".equals(p.get("key"))) {
            a.gamecirclemessage = 0;
        } else {
            check("sdktestnew".equals(p.get("key")), "未知的消息类型");
            a.tastmessage = 0;
        }
        return map("status", 1);
    }

    private static Object setDefaultId(Map<String, String> p, App app) {
        Account a = me(p);
        check(a.subs.containsKey(p.get("sub_mem_id")), "小号不存在");
        a.default_sub = p.get("sub_mem_id");
        return map("status", 1);
    }

    private static Object addSubAccount(Map<String, String> p, App app) {
        Account a = me(p);
        String nick = p.getOrDefault("nickname", ""), id = p.getOrDefault("sub_mem_id", "");
        check(!nick.isEmpty(), "名称不能为空");
        check(nick.length() <= 10, "名称不能大于10个字符");
        if (id.isEmpty()) {
            id = StubState.nextId() + "";
            a.subs.put(id, nick);
            return map("status", 1, "subaccount", map("mem_id", id, "nickname", nick));
        }
        check(a.subs.containsKey(id), "小号不存在");
        a.subs.put(id, nick);
        return map("status", 1);
    }

    private static Object sendBindCode(Map<String, String> p, App app) {
        Account a = me(p);
        String phone = phone(p);
        check(!phoneTaken(phone) || phone.equals(a.phone), "该手机号已被绑定");
        return issueCode(phone);
    }

    private static Object bindPhone(Map<String, String> p, App app) {
        Account a = me(p);
        String phone = phone(p);
        checkCode(phone, p.get("code"));
        a.phone = phone;
        return map("status", 1);
    }

    private static Object realName(Map<String, String> p, App app) {
        Account a = me(p);
        String name = p.getOrDefault("name", ""), idcard = p.getOrDefault("idcard", "");
        check(isEmpty(a.name), "该账号已实名认证");
        // Only the format of the ID number is checked here (15 digits, or 17 digits followed by a
        // digit or X), and any non-empty name is accepted; no check is made that the name and
        // number belong together.
        check(!name.isEmpty() && idcard.matches("\\d{15}|\\d{17}[0-9Xx]"), "姓名或身份证号不正确");
        a.name = name;
        a.idcard = idcard;
        return map("status", 1, "msg", "实名认证成功");
    }

    private static Object trades(Map<String, String> p, App app) {
        me(p);
        List<Trade> list = new ArrayList<>();
        for (Trade t : StubState.trades) {
            if (t.appid.equals(app.appid) && (isEmpty(p.get("status")) || (t.status + "").equals(p.get("status")))) {
                list.add(0, t);
            }
        }
        Comparator<Trade> byPrice = Comparator.comparing(t -> new BigDecimal(t.price));
        if ("high".equals(p.get("sort"))) list.sort(byPrice.reversed());
        if ("low".equals(p.get("sort"))) list.sort(byPrice);
        List<Object> rows = new ArrayList<>();
        for (Trade t : list) {
            rows.add(map("game_id", num(app.appid), "game_name", app.game_name, "icon", app.game_icon, "title", t.title,
                    "content", t.content, "buyer_price", t.price, "order_id", t.order_id, "status", t.status, "image", t.image));
        }
        return map("roledeallist", page(rows, num(p.get("page")), Math.max(1, num(p.get("length")))));
    }

    private static Object giftList(Map<String, String> p, App app) {
        Account a = me(p);
        List<Object> list = new ArrayList<>();
        for (Gift g : StubState.gifts) {
            if (g.appid.equals(app.appid)) {
                list.add(map("id", g.id, "name", g.name, "content", g.content, "code", a.gifts.getOrDefault(g.id, "")));
            }
        }
        return map("list", list);
    }

    private static Object claimGift(Map<String, String> p, App app) {
        Account a = me(p);
        Gift gift = null;
        for (Gift g : StubState.gifts) {
            if (g.appid.equals(app.appid) && (g.id + "").equals(p.get("gift_id"))) gift = g;
        }
        check(gift != null, "礼包不存在");
        check(!a.gifts.containsKey(gift.id), "已领取过该礼包");
        check(!gift.codes.isEmpty(), "礼包已领完");
        String code = gift.codes.remove(0);
        a.gifts.put(gift.id, code);
        return map("status", 1, "code", code);
    }

    // ---- coupons ----

    private static Object promotion(Map<String, String> p, App app) {
        Account a = me(p);
        List<Object> list = new ArrayList<>();
        for (Coupon c : StubState.coupons) {
            if (!c.appid.equals(app.appid)) continue;
            Integer used = a.coupons.get(c.id);
            list.add(map("id", c.id, "type", c.type, "value", c.value, "official_user_only", c.official_user_only,
                    "title", c.title, "content", c.content, "not_get", used == null ? 1 : used == 1 ? 2 : 0, "remain", c.remain));
        }
        return map("discount", map("first_mem_rate", app.first_mem_rate, "mem_rate", app.mem_rate, "scene", scene(a, app)),
                "coupon", list);
    }

    private static Object claimCoupon(Map<String, String> p, App app) {
        Account a = me(p);
        Coupon c = coupon(num(p.get("coupon_id")), app);
        check(c != null, "优惠券不存在");
        check(!a.coupons.containsKey(c.id), "已领取过该优惠券");
        check(c.remain > 0, "优惠券已领完");
        check(c.official_user_only == 0 || !isEmpty(a.phone), "仅限正式用户领取");
        c.remain--;
        a.coupons.put(c.id, 0);
        return map("status", 1);
    }

    /** type 0: every owned coupon; 1: the unused, unexpired ones. */
    private static Object myCoupons(Map<String, String> p, App app) {
        Account a = me(p);
        List<Object> list = new ArrayList<>();
        for (Coupon c : num(p.get("type")) == 1 ? usableCoupons(a, app) : owned(a, app)) {
            list.add(map("id", c.id, "type", c.type, "title", c.title, "value", Double.parseDouble(c.value),
                    "condition", c.condition, "content", c.content, "start_time", c.start_time, "end_time", c.end_time,
                    "is_used", a.coupons.get(c.id)));
        }
        return map("data", list);
    }

    private static List<Coupon> owned(Account a, App app) {
        List<Coupon> list = new ArrayList<>();
        for (Integer id : a.coupons.keySet()) {
            Coupon c = coupon(id, app);
            if (c != null) list.add(c);
        }
        return list;
    }

    private static List<Coupon> usableCoupons(Account a, App app) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : owned(a, app)) {
            if (a.coupons.get(c.id) == 0 && c.end_time.compareTo(StubState.now(0)) > 0) list.add(c);
        }
        return list;
    }

    private static Coupon coupon(int id, App app) {
        for (Coupon c : StubState.coupons) {
            if (c.id == id && c.appid.equals(app.appid)) return c;
        }
        return null;
    }

    /** The request's coupon (none for id 0), refused unless owned, unused and unexpired. */
    private static Coupon useCoupon(Map<String, String> p, Account a, App app) {
        int id = num(p.get("coupon_id"));
        if (id == 0) return null;
        Coupon c = coupon(id, app);
        check(c != null && usableCoupons(a, app).contains(c), "优惠券不可用");
        return c;
    }

    // ---- orders and payments ----

    /** 1: the account's first charge for this app; 2: it has paid before. */
    private static int scene(Account a, App app) {
        for (Order o : StubState.orders.values()) {
            if (o.mem_id.equals(a.mem_id) && o.appid.equals(app.appid) && o.status.equals("paid")) return 2;
        }
        return 1;
    }

    /**
     * Records an unpaid order for a pay way that ways allows (null: the balance), its amount kept as
     * sent.
     */
    private static Order order(Map<String, String> p, App app, String kind, List<String> ways) {
        Account a = me(p);
        check(ways == null || ways.contains(p.get("payway")), "不支持的支付方式");
        check(amount(p).signum() >= 0, "金额不正确");
        Coupon c = useCoupon(p, a, app);
        Order o = new Order();
        o.order_no = "P" + StubState.nextId();
        o.mem_id = a.mem_id;
        o.appid = app.appid;
        o.kind = kind;
        o.payway = ways == null ? "balance" : p.get("payway");
        o.amount = p.get("amount");
        o.coupon_id = c == null ? 0 : c.id;
        o.roleid = p.getOrDefault("roleid", "");
        o.productname = p.getOrDefault("productname", "");
        o.serverid = p.getOrDefault("serverid", "");
        o.attach = p.getOrDefault("attach", "");
        StubState.orders.put(o.order_no, o);
        return o;
    }

    /**
     * No payment provider is contacted: the answers here and in officialWeixin and weixin are
     * built from the order number and amount alone, and the .invalid host is reserved by RFC 2606,
     * so it never resolves. Nothing calls paid() for orders made through these routes, so they
     * stay unpaid.
     */
    private static Object alipay(Order o) {
        if ("alipayh5".equals(o.payway)) {
            return map("order_no", o.order_no, "payamount", o.amount,
                    "url", "http://alipay.invalid/h5pay?out_trade_no=" + o.order_no + "&total_amount=" + o.amount);
        }
        return map("order_no", o.order_no, "payamount", o.amount, "orderinfo",
                "out_trade_no=" + o.order_no + "&total_amount=" + o.amount + "&subject=" + o.productname);
    }

    private static Object officialWeixin(Order o) {
        return map("order_no", o.order_no, "payamount", Double.parseDouble(o.amount),
                "officialweixinconfig", "weixin://wxpay/bizpayurl?pr=" + o.order_no);
    }

    /** SwiftPass ("weixin", "spay_small") or ipaynow ("nowweixin") order data. */
    private static Object weixin(Order o) {
        String token = "tk" + o.order_no;
        if ("spay_small".equals(o.payway)) {
            return map("order_no", o.order_no, "payamount", Double.parseDouble(o.amount), "spayconfig",
                    map("mch_id", "1", "status", "SUCCESS", "result_code", "SUCCESS", "token_id", token,
                            "wx_app_id", "", "wx_mini_id", "", "wx_mini_type", 0));
        }
        if ("nowweixin".equals(o.payway)) {
            return map("order_no", o.order_no, "payamount", o.amount,
                    "pay_info", "mhtOrderNo=" + o.order_no + "&mhtOrderAmt=" + o.amount);
        }
        return map("order_no", o.order_no, "payamount", o.amount, "token_id", token);
    }

    /** Game order paid from the yubi balance; refused when the balance is short. */
    private static Object yubiPay(Map<String, String> p, App app) {
        Account a = me(p);
        check(isEmpty(p.get("password")) || p.get("password").equals(a.paypass), "支付密码错误");
        Order o = order(p, app, "game", app.payway);
        BigDecimal amount = amount(p);
        check(a.tyb.compareTo(amount) >= 0, "宇币余额不足");
        a.tyb = a.tyb.subtract(amount);
        a.integral += (int) (amount.doubleValue() * app.bonus_points);
        paid(a, o);
        return map("status", 1, "order_no", o.order_no, "tyb_num", a.tyb.toPlainString());
    }

    /**
     * Yubi recharge from the balance: amount is what is paid (the rated price less the coupon), so
     * the yubi credited is (amount + coupon value) / rate.
     */
    private static Object balanceToYubi(Map<String, String> p, App app) {
        Account a = me(p);
        check(!isEmpty(a.paypass), "请先设置支付密码");
        check(a.paypass.equals(p.get("password")), "支付密码错误");
        Order o = order(p, app, "tyb", null);
        BigDecimal amount = amount(p);
        check(amount.signum() > 0, "金额不正确");
        check(a.balance.compareTo(amount) >= 0, "余额不足");
        BigDecimal yubi = amount.add(o.coupon_id == 0 ? BigDecimal.ZERO : new BigDecimal(coupon(o.coupon_id, app).value));
        if (app.rate > 0 && app.rate < 10) {
            yubi = yubi.divide(BigDecimal.valueOf(app.rate), 2, RoundingMode.HALF_UP).stripTrailingZeros();
        }
        a.balance = a.balance.subtract(amount);
        a.tyb = a.tyb.add(yubi);
        paid(a, o);
        return map("status", 1, "order_no", o.order_no, "tyb_num", a.tyb.toPlainString(), "balance", a.balance.toPlainString());
    }

    private static void paid(Account a, Order o) {
        o.status = "paid";
        if (o.coupon_id != 0) a.coupons.put(o.coupon_id, 1);
    }

    // ---- helpers ----

    private static Account me(Map<String, String> p) {
        // Tokens have no time limit here: LOGIN_OVERDUE is answered only when the token was never
        // issued or its account can no longer be found.
        String memId = StubState.tokens.get(p.get("token"));
        Account a = memId == null ? null : StubState.account(memId);
        if (a == null) throw new Refused(LOGIN_OVERDUE, "登录已失效，请重新登录");
        return a;
    }

    private static void check(boolean ok, String msg) {
        if (!ok) throw new Refused(REFUSED, msg);
    }

    private static String phone(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        check(phone.matches("1\\d{10}"), "手机号格式不正确");
        return phone;
    }

    private static boolean phoneTaken(String phone) {
        for (Account a : StubState.accounts.values()) {
            if (phone.equals(a.phone) || phone.equals(a.username)) return true;
        }
        return false;
    }

    private static Object issueCode(String phone) {
        // The code is only stored in StubState.smsCodes and no text message is sent, so a test has
        // to read it from there before it calls phoneRegister or bindPhone.
        StubState.smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return map("status", 1);
    }

    private static void checkCode(String phone, String code) {
        check(code != null && code.equals(StubState.smsCodes.get(phone)), "验证码错误");
        StubState.smsCodes.remove(phone);
    }

    private static BigDecimal amount(Map<String, String> p) {
        try {
            return new BigDecimal(p.get("amount"));
        } catch (RuntimeException e) {
            throw new Refused(REFUSED, "金额不正确");
        }
    }

    private static List<Object> page(List<Object> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, page) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String error(int code, String msg) {
        return GSON.toJson(map("error", map("code", code, "msg", msg)));
    }

    /** AES/CBC/PKCS5Padding, key and IV the MD5 of clientkey, Base64 out. */
    static String encrypt(String clientkey, String text) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(clientkey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
