/*
 * Every public method builds an insertion-ordered map of form fields with fields or order, then
 * calls request. request adds the session values, posts through HttpUtils, and routes each
 * HttpRequest hook to a single NewNetCallBack. Success delivers the decrypted JSON text when the
 * type is String, or a bean mapped from it; every failure path becomes onFail with an OnetError.
 * getpayaccount and getRate also write their results into the shared TYAppService and TYRCode
 * statics before the caller hears. The pay methods adapt to the older NetCallBack through wrap and
 * alipay, and their errorMsg flag decides whether failures arrive as ErrorMsg or as the OnetError.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fentato.sdk.constan.TYRCode;
import com.fentato.sdk.core.TRCore;
import com.sdk.tysdk.bean.DiscountInformationBean;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.GameAdbean;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.NewsListBean;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.SpaySmallBean;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TradeShouyeBean;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.net.request.HttpRequest;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.JsonUtil;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform server's requests. Each posts to TRCore.server_url + "/ty/" + its name with the
 * session's appid, agentid, clientid and token, and answers on the main thread; a null callback is
 * allowed everywhere.
 */
public class NetHandler {

    public static void initSdk(NewNetCallBack<NewInitSdkBean> cb) {
        // Sends no fields of its own. request supplies appid, agentid, clientid and token, and the
        // token is empty before anyone logs in.
        request("initSdk", fields(), NewInitSdkBean.class, cb);
    }

    /**
     * Success: the reply's JSON text, the Loginbean's fields (token, mem_id, subaccount) with the
     * user's (username, uid, nickname, avatar, phone, tastmessage, gamecirclemessage...).
     */
    public static void login(String account, String pwd, NewNetCallBack<String> cb) {
        // Mapped as String, so the caller gets the whole reply text and parses the fields it
        // needs.
        request("login", fields("username", account, "password", pwd), String.class, cb);
    }

    /** Success: {"gift":t,"coupon":t,"system":t}, the times of notices new since the last ask (0: none). */
    public static void getNewMsgNotice(NewNetCallBack<String> cb) {
        request("getNewMsgNotice", fields(), String.class, cb);
    }

    public static void getPublicNotice(NewNetCallBack<GameAdbean> cb) {
        request("getPublicNotice", fields(), GameAdbean.class, cb);
    }

    /** Sends a register code to phone. */
    public static void SendMsg(String phone, String template, NewNetCallBack<String> cb) {
        request("SendMsg", fields("phone", phone, "template", template), String.class, cb);
    }

    public static void NewPhoneRegiste(String phone, String pwd, String code, NewNetCallBack<String> cb) {
        request("NewPhoneRegiste", fields("phone", phone, "password", pwd, "code", code), String.class, cb);
    }

    public static void NewAccountRegiste(String account, String pwd, NewNetCallBack<String> cb) {
        request("NewAccountRegiste", fields("username", account, "password", pwd), String.class, cb);
    }

    /**
     * An empty avatar or nickname is left unchanged. Success: the avatar url the server keeps;
     * failure: an OnetError.
     */
    public static void nickNameAvatar(String avatar, String nickname, final NetCallBack cb) {
        // A null avatar or nickname is sent as an empty string by fields, so it also leaves that
        // value unchanged. On success only the avatar field reaches cb; on failure the OnetError
        // passes through unchanged.
        request("nickNameAvatar", fields("avatar", avatar, "nickname", nickname), String.class, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (cb != null) cb.onInitSuccess(JsonUtil.getFieldValue(json, "avatar"));
            }

            @Override
            public void onFail(OnetError error) {
                if (cb != null) cb.onInitFail(error);
            }
        });
    }

    /** Changes the login password, checked against the old one. */
    public static void changePassword(String oldPwd, String newPwd, NewNetCallBack<String> cb) {
        request("changePassword", fields("oldpassword", oldPwd, "password", newPwd), String.class, cb);
    }

    /**
     * Refreshes the account's wallet and profile into TYAppService (usertyb, usermoney, coupon_num,
     * integral, hasnewnotice, redindex, nickname, avatar, game_icon, game_name, mem_id) before cb
     * hears of it.
     */
    public static void getpayaccount(final NewNetCallBack<NewZJInfo> cb) {
        request("getpayaccount", fields(), NewZJInfo.class, new NewNetCallBack<NewZJInfo>() {
            @Override
            public void onSuccess(NewZJInfo info) {
                // decimal keeps the previous balance when the reply's text is null or not a
                // number. For example, tyb_num "12.50" sets 12.50, while "" keeps the old value.
                TYAppService.usertyb = decimal(info.tyb_num, TYAppService.usertyb);
                TYAppService.usermoney = decimal(info.balance, TYAppService.usermoney);
                // These fields are copied as given, even when zero or null, unlike the guarded
                // ones below.
                TYAppService.coupon_num = info.coupon_num;
                TYAppService.integral = info.integral;
                TYAppService.hasnewnotice = info.hasnewnotice == 1;
                TYAppService.redindex = info.redindex;
                TYAppService.game_icon = info.game_icon;
                TYAppService.game_name = info.game_name;
                // mem_id is kept when the reply's is empty. nickname and avatar are kept only when
                // null, so an empty string from the server does clear them.
                if (!TextUtils.isEmpty(info.mem_id)) TYAppService.mem_id = info.mem_id;
                if (info.nickname != null) TYAppService.nickname = info.nickname;
                if (info.avatar != null) TYAppService.avatar = info.avatar;
                // The cached user object, when there is one, gets the same nickname and avatar, so
                // it agrees with the statics.
                if (TYAppService.tyuserinfo != null) {
                    if (info.nickname != null) TYAppService.tyuserinfo.setNickname(info.nickname);
                    if (info.avatar != null) TYAppService.tyuserinfo.setAvatar(info.avatar);
                }
                // Runs after every static is set, so the callback can read TYAppService directly.
                if (cb != null) cb.onSuccess(info);
            }

            @Override
            public void onFail(OnetError error) {
                fail(cb, error);
            }
        });
    }

    /** action "read" or "deleted". */
    public static void newsSetting(String token, String action, int m_id, NewNetCallBack<String> cb) {
        // A token passed in is put into the map here, so request's add keeps it and does not add
        // the session token. getNewsList, getRolrTrade, getPromotion, getCoupon and
        // getMyCouponList work the same way.
        request("newsSetting", fields("token", token, "action", action, "m_id", m_id + ""), String.class, cb);
    }

    /** type 3 lists every kind (else only m_type == type); page counts from 1. */
    public static void getNewsList(String token, int type, int page, NewNetCallBack<NewsListBean> cb) {
        request("getNewsList", fields("token", token, "type", type + "", "page", page + ""), NewsListBean.class, cb);
    }

    /** Clears a badge flag: "gamecirclenew" or "sdktestnew". */
    public static void ClearMsgNew(String key, NewNetCallBack<String> cb) {
        request("ClearMsgNew", fields("key", key), String.class, cb);
    }

    /** sort "new", "high" or "low"; page counts from 0; status the trades' state (1: on sale). */
    public static void getRolrTrade(String token, String sort, String length, String page, String appid, String status,
                                    NewNetCallBack<TradeShouyeBean> cb) {
        request("getRolrTrade", fields("token", token, "sort", sort, "length", length, "page", page, "appid", appid,
                "status", status), TradeShouyeBean.class, cb);
    }

    public static void getPromotion(String token, String appid, NewNetCallBack<DiscountInformationBean> cb) {
        request("getPromotion", fields("token", token, "appid", appid), DiscountInformationBean.class, cb);
    }

    /** Claims a coupon; success: {"status":1}. */
    public static void getCoupon(int couponId, String token, String appid, NewNetCallBack<String> cb) {
        request("getCoupon", fields("coupon_id", couponId + "", "token", token, "appid", appid), String.class, cb);
    }

    /** type 0: every coupon of the account; 1: the unused, unexpired ones. */
    public static void getMyCouponList(String token, String appid, int type, NewNetCallBack<MyCouponListBean> cb) {
        request("getMyCouponList", fields("token", token, "appid", appid, "type", type + ""), MyCouponListBean.class, cb);
    }

    public static void setDefaultId(String subMemId, NewNetCallBack<String> cb) {
        request("setDefaultId", fields("sub_mem_id", subMemId), String.class, cb);
    }

    /** Sends a bind-phone code. */
    public static void sendMessage(String phone, NewNetCallBack<String> cb) {
        request("sendMessage", fields("phone", phone), String.class, cb);
    }

    public static void bindPhone(String phone, String code, NewNetCallBack<String> cb) {
        request("bindPhone", fields("phone", phone, "code", code), String.class, cb);
    }

    /** An empty subMemId creates a sub-account (reply "subaccount":{mem_id,nickname}); else renames it. */
    public static void addNewmmId(String nickname, String subMemId, NewNetCallBack<String> cb) {
        request("addNewmmId", fields("nickname", nickname, "sub_mem_id", subMemId), String.class, cb);
    }

    /** The app's gift packs: {"list":[{id,name,content,code}]}, code set once this account claimed it. */
    public static void getGiftList(NewNetCallBack<String> cb) {
        request("getGiftList", fields(), String.class, cb);
    }

    /** Claims a gift pack; success: {"status":1,"code":...}. */
    public static void getGift(int giftId, NewNetCallBack<String> cb) {
        request("getGift", fields("gift_id", giftId + ""), String.class, cb);
    }

    /** Real-name check with the name and ID number; success: {"status":1,"msg":...}. */
    public static void realName(String name, String idcard, NewNetCallBack<String> cb) {
        request("realName", fields("name", name, "idcard", idcard), String.class, cb);
    }

    /**
     * Sets TYAppService.rate, payway, tyb_payway and TYRCode.scene from the reply before cb hears
     * of it.
     */
    public static void getRate(final NewNetCallBack<TYGameRateData> cb) {
        request("getRate", fields(), TYGameRateData.class, new NewNetCallBack<TYGameRateData>() {
            @Override
            public void onSuccess(TYGameRateData data) {
                // The statics are set before cb runs, so code that reacts to the callback reads
                // the new rate and pay ways.
                TYAppService.rate = data.getRate();
                TYAppService.payway = data.getPayway();
                TYAppService.tyb_payway = data.tyb_payway;
                TYRCode.scene = data.getScene();
                if (cb != null) cb.onSuccess(data);
            }

            @Override
            public void onFail(OnetError error) {
                fail(cb, error);
            }
        });
    }

    /**
     * Game order paid by Alipay. "alipayh5": onInitSuccess(url), onInitFail(ErrorMsg). "alipay": the
     * Alipay client pays the order and its result string goes to aliHandler as message 1000; a
     * refused order goes to aliHandler as message 0 with the server's text.
     */
    public static void Alipay(FragmentActivity act, String roleid, Double money, String amount, String productname,
                              String productdesc, String remark, String serverid, String attach, final String payway,
                              int coupon_id, final Handler aliHandler, final NetCallBack cb) {
        // order builds the fields. The last argument is the pay password, which is empty for
        // Alipay; errorMsg true makes failures arrive as ErrorMsg or as a handler message.
        request("Alipay", order(roleid, money, amount, productname, productdesc, remark, serverid, attach, payway,
                coupon_id, ""), String.class, alipay(act, payway, aliHandler, cb, true));
    }

    /** Official WeChat game order: officialweixinconfig (a URI), order_no, payamount. */
    public static void WXPay(String roleid, Double money, String amount, String productname, String productdesc,
                             String remark, String serverid, String attach, int coupon_id, NewNetCallBack<WXGFBean> cb) {
        // payway is fixed to officialweixin, so the reply always maps to WXGFBean.
        request("WXPay", order(roleid, money, amount, productname, productdesc, remark, serverid, attach,
                "officialweixin", coupon_id, ""), WXGFBean.class, cb);
    }

    /**
     * SwiftPass / ipaynow game order: payWay "spay_small" answers a SpaySmallBean; otherwise the
     * order goes as "nowweixin" (nowPay, answers WFTData.pay_info) or "weixin" (WFTData payamount,
     * token_id, order_no). Failure: ErrorMsg.
     */
    public static void WFTpay(FragmentActivity act, String roleid, Double money, String amount, int coupon_id,
                              String productname, String productdesc, String remark, String serverid, String attach,
                              String payWay, NetCallBack cb, boolean nowPay) {
        // Picks the route: a non-empty payWay wins, otherwise nowPay chooses. For example, a null
        // payWay with nowPay true sends nowweixin, and with nowPay false sends weixin.
        String way = !TextUtils.isEmpty(payWay) ? payWay : nowPay ? "nowweixin" : "weixin";
        Map<String, String> params = order(roleid, money, amount, productname, productdesc, remark, serverid, attach,
                way, coupon_id, "");
        // Only spay_small has a different reply shape, so only it maps to SpaySmallBean.
        if ("spay_small".equals(way)) {
            // The explicit type argument makes wrap return the callback type that request expects
            // for this class.
            request("WFTpay", params, SpaySmallBean.class, NetHandler.<SpaySmallBean>wrap(cb, true));
        } else {
            request("WFTpay", params, WFTData.class, NetHandler.<WFTData>wrap(cb, true));
        }
    }

    /** Game order paid from the yubi balance. Failure: a non-null ErrorMsg. */
    public static void TYBPay(String roleid, Double money, String amount, String productname, String productdesc,
                              String remark, String serverid, String attach, String password, int coupon_id,
                              NetCallBack cb) {
        // The pay password goes into order's password field, and payway is gamepay.
        request("TYBPay", order(roleid, money, amount, productname, productdesc, remark, serverid, attach, "gamepay",
                coupon_id, password), String.class, NetHandler.<String>wrap(cb, true));
    }

    /** Yubi recharge by Alipay, routes as in Alipay; failure: OnetError to cb. */
    public static void aliPayTYB(FragmentActivity act, double amount, int coupon_id, String payway, Handler aliHandler,
                                 NetCallBack cb) {
        // errorMsg is false, so failures reach cb as the OnetError and never go to aliHandler.
        request("aliPayTYB", fields("amount", amount + "", "coupon_id", coupon_id + "", "payway", payway), String.class,
                alipay(act, payway, aliHandler, cb, false));
    }

    /**
     * Yubi recharge by WeChat: payway "officialweixin" answers a WXGFBean, "weixin"/"nowweixin" a
     * WFTData (nowPay is the caller's ipaynow flag; the payway alone picks the route). Failure:
     * OnetError.
     */
    public static void tyb_wxpay(FragmentActivity act, double amount, int coupon_id, String payway, NetCallBack cb,
                                 boolean nowPay) {
        Map<String, String> params = fields("amount", amount + "", "coupon_id", coupon_id + "", "payway", payway);
        // officialweixin maps to WXGFBean. Any other payway, including a null one sent as "", maps
        // to WFTData.
        if ("officialweixin".equals(payway)) {
            request("tyb_wxpay", params, WXGFBean.class, NetHandler.<WXGFBean>wrap(cb, false));
        } else {
            request("tyb_wxpay", params, WFTData.class, NetHandler.<WFTData>wrap(cb, false));
        }
    }

    /** Yubi recharge from the balance, checked against the pay password. */
    public static void pay(double amount, String password, int coupon_id, NewNetCallBack<String> cb) {
        // Amounts are sent as Java's double text, so 10 goes as "10.0", and coupon_id goes as its
        // decimal digits.
        request("pay", fields("amount", amount + "", "password", password, "coupon_id", coupon_id + ""), String.class, cb);
    }

    private static Map<String, String> order(String roleid, Double money, String amount, String productname,
                                             String productdesc, String remark, String serverid, String attach,
                                             String payway, int coupon_id, String password) {
        // A null money is sent as an empty string, and any other value as Double.toString, so 6
        // becomes "6.0". Every value passes through fields, so null strings also become empty.
        return fields("roleid", roleid, "money", money == null ? "" : money.toString(), "amount", amount,
                "productname", productname, "productdesc", productdesc, "remark", remark, "serverid", serverid,
                "attach", attach, "payway", payway, "coupon_id", coupon_id + "", "password", password);
    }

    /** The Alipay routes' reply: {"url"} for alipayh5, {"orderinfo"} for the client. */
    private static NewNetCallBack<String> alipay(final Activity act, final String payway, final Handler aliHandler,
                                                 final NetCallBack cb, final boolean errorMsg) {
        return new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                // alipayh5 needs only the page url, which goes to cb; no Alipay client call is
                // made.
                if ("alipayh5".equals(payway)) {
                    if (cb != null) cb.onInitSuccess(JsonUtil.getFieldValue(json, "url"));
                    return;
                }
                // Read on the callback's thread, before the new thread starts, so the worker only
                // pays.
                final String orderInfo = JsonUtil.getFieldValue(json, "orderinfo");
                // PayTask.pay blocks until the Alipay client finishes, so it runs on a new thread,
                // and the result string comes back through aliHandler as message 1000.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = new PayTask(act).pay(orderInfo, true);
                        // Without a handler, the payment result is not delivered anywhere.
                        if (aliHandler != null) aliHandler.obtainMessage(1000, result).sendToTarget();
                    }
                }).start();
            }

            @Override
            public void onFail(OnetError error) {
                // A client Alipay game order reports failure to the handler as message 0, carrying
                // the text. h5 orders, yubi recharges, and calls without a handler go to cb
                // instead: as ErrorMsg when errorMsg is true, and as the OnetError otherwise.
                if (errorMsg && !"alipayh5".equals(payway) && aliHandler != null) {
                    aliHandler.obtainMessage(0, error.getMsg()).sendToTarget();
                } else if (cb != null) {
                    cb.onInitFail(errorMsg ? new ErrorMsg(error.getMsg()) : error);
                }
            }
        };
    }

    /** Hands a NewNetCallBack result to a NetCallBack; failures as ErrorMsg or as the OnetError. */
    private static <T> NewNetCallBack<T> wrap(final NetCallBack cb, final boolean errorMsg) {
        return new NewNetCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                // The mapped object is passed as Object, so the receiver casts it to the class
                // that request was given.
                if (cb != null) cb.onInitSuccess(t);
            }

            @Override
            public void onFail(OnetError error) {
                if (cb != null) cb.onInitFail(errorMsg ? new ErrorMsg(error.getMsg()) : error);
            }
        };
    }

    /**
     * Posts one request. The decrypted payload goes to cb as the JSON text (type String) or mapped
     * to type; every failure reaches cb.onFail with an OnetError.
     */
    private static <T> void request(String name, Map<String, String> params, final Class<T> type,
                                    final NewNetCallBack<T> cb) {
        String url = TRCore.server_url + "/ty/" + name;
        // The session values are added after the method's own fields, and only when missing. The
        // map's order is therefore the method's fields, then appid, agentid, clientid and token.
        add(params, "appid", TYAppService.appid);
        add(params, "agentid", TYAppService.agentid);
        add(params, "clientid", TYAppService.clientId);
        add(params, "token", TYAppService.token);
        HttpRequest request = new HttpRequest(url) {
            // Nothing is done here; success and every failure reach cb through the hooks below.
            @Override
            protected void afterParseJson(OnetBean result) {
            }

            @Override
            protected void dataNull() {
                fail(cb, new OnetError(100001, "服务器没有返回数据"));
            }

            @Override
            protected void parseError() {
                fail(cb, new OnetError(100002, "数据解析失败"));
            }

            @Override
            protected void getTokenError(OnetError result) {
                fail(cb, result);
            }

            @Override
            protected void getTokenSuccess(String json) {
                // For String, the decrypted JSON passes through unchanged. A mapping that yields
                // null is reported through parseError as 100002 rather than as onSuccess with
                // null.
                T bean = type == String.class ? type.cast(json) : JsonUtil.parseJsonToBean(json, type);
                if (bean == null) {
                    parseError();
                } else if (cb != null) {
                    cb.onSuccess(bean);
                }
            }

            // An expired login, an expired interface and a required phone bind all reach cb.onFail
            // with the server's OnetError; nothing in this method logs out or asks for a bind.
            @Override
            protected void needLoginOverdue(OnetError error) {
                fail(cb, error);
            }

            @Override
            protected void interfaceOverdue(OnetError error) {
                fail(cb, error);
            }

            @Override
            protected void needBindPhone(OnetError error) {
                fail(cb, error);
            }
        };
        // The request object is built first, so its response handler already has the hooks above
        // when HttpUtils.post hands it the reply.
        HttpUtils.post(url, params, request.mHttpResponseHandler);
    }

    private static void fail(NewNetCallBack<?> cb, OnetError error) {
        if (cb != null) cb.onFail(error);
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Expects key, value pairs. For example, fields("phone", p, "code", c) gives {phone=p,
        // code=c}, and a null value becomes "". Calling fields() with no arguments returns an
        // empty map.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return map;
    }

    /** The session value, unless the method set the key itself (a token it was given). */
    private static void add(Map<String, String> params, String key, String value) {
        // A null session value is sent as "". Because of the containsKey test, a method's own
        // value for the key, even an empty one, is never replaced.
        if (!params.containsKey(key)) params.put(key, value == null ? "" : value);
    }

    private static BigDecimal decimal(String s, BigDecimal keep) {
        try {
            // Any parse failure, a NumberFormatException for text that is not a number or a
            // NullPointerException for null, returns keep unchanged.
            return new BigDecimal(s);
        } catch (Exception e) {
            return keep;
        }
    }
}
