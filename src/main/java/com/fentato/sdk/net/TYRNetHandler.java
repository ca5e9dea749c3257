/*
 * Sends the aggregator's requests as HTTP posts to server_url plus "/tyr/" and a route name. Each
 * request carries the app and device fields, which are read from TRCore at call time. Every public
 * call builds its map, adds its own keys and hands off to request. request parses the reply,
 * checks code and maps data to the caller's bean. On failure it goes to fail, which logs and
 * passes the message on. The server url must be set before any call, since url() reads it each
 * time.
 */
package com.fentato.sdk.net;

import android.app.Activity;

import com.fentato.sdk.TYRL;
import com.fentato.sdk.TYRUtils;
import com.fentato.sdk.bean.TYRInitNetBean;
import com.fentato.sdk.bean.TYRLoginNetBean;
import com.fentato.sdk.bean.TYRRPayBean;
import com.fentato.sdk.bean.TYRUploadInfo;
import com.fentato.sdk.cb.NetCB;
import com.fentato.sdk.constan.UserUploadType;
import com.fentato.sdk.core.TRCore;
import com.sdk.tysdk.net.request.HTTPRequestHandler;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The aggregator's requests. Each reply is {"code":0,"msg":"...","data":{...}}: code 0 hands data to
 * the bean, anything else reaches onFail(msg, code). Callbacks come on the main thread.
 */
public class TYRNetHandler {

    /**
     * Built on every call: a server_url of S and the name "init" give S/tyr/init.
     */
    private static String url(String name) {
        return TRCore.server_url + "/tyr/" + name;
    }

    /**
     * What every request carries: the app (agent ids, package, version) and the device.
     */
    private static Map<String, String> params() {
        // A new map on every call, so a caller's added keys never leak into another request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("agent_id", TRCore.agent_id);
        params.put("agent_app_id", TRCore.agent_app_id);
        params.put("packagename", TRCore.packageName);
        // String concatenation turns the int to text, so a version never read goes out as "0".
        params.put("version_code", "" + TRCore.version_code);
        params.put("version_name", TRCore.version_name);
        params.put("android_id", TRCore.android_id);
        params.put("ua", TRCore.ua);
        return params;
    }

    /**
     * The reply's pay, usernameshowtime and mobileshowtime go into TRCore before cb hears it.
     */
    public static void init(Activity activity, String ext, final NetCB<TYRInitNetBean> cb) {
        // Their return values are not used; they run first so the agent fields params() reads next
        // are already in TRCore.
        TYRUtils.getAgentID(activity);
        TYRUtils.getagent_app_id(activity);
        Map<String, String> params = params();
        params.put("ext", ext);
        // A wrapping callback, so TRCore is updated even when the caller passed no cb.
        request("init", params, TYRInitNetBean.class, new NetCB<TYRInitNetBean>() {
            @Override
            public void onSuc(TYRInitNetBean bean) {
                // Only pay equal to 1 turns self pay on; any other value turns it off, even if an
                // earlier init had set it.
                TRCore.selfPay = bean.getPay() == 1;
                TRCore.usernameshowtime = bean.getUsernameshowtime();
                TRCore.mobileshowtime = bean.getMobileshowtime();
                // TRCore is updated before the caller's callback, so code in onSuc already sees
                // the new values.
                if (cb != null) cb.onSuc(bean);
            }

            @Override
            public void onFail(String msg, int code) {
                if (cb != null) cb.onFail(msg, code);
            }
        });
    }

    /**
     * Exchanges the channel's user id and token for the aggregator's.
     */
    public static void login(Activity activity, String sID, String token, String rawJson, NetCB<TYRLoginNetBean> cb) {
        Map<String, String> params = params();
        params.put("sid", sID);
        params.put("token", token);
        params.put("raw_json", rawJson);
        request("login", params, TYRLoginNetBean.class, cb);
    }

    /**
     * Creates an order; kind is "otherpay" (the web route, answered with pay_url) or "agent" (the
     * channel's pay module).
     */
    public static void createdd(String roleid, String cporder_sn, String amount, String product_name, String attach, String kind, NetCB<TYRRPayBean> cb) {
        Map<String, String> params = params();
        // Taken from TRCore, not from a parameter, so an order sends whatever session token is
        // current.
        params.put("token", TRCore.relase_token);
        params.put("roleid", roleid);
        params.put("cporder_sn", cporder_sn);
        params.put("amount", amount);
        params.put("product_name", product_name);
        params.put("attach", attach);
        params.put("kind", kind);
        request("createdd", params, TYRRPayBean.class, cb);
    }

    public static void uploadUserInfo(String token, String roleid, String rolename, String rolelevel, String zoneid, String zonename,
                                      String balance, String vip, String partyname, String attach, UserUploadType type,
                                      String roleCreateTime, String roleLevelUpTime, NetCB<TYRUploadInfo> cb) {
        Map<String, String> params = params();
        params.put("token", token);
        params.put("roleid", roleid);
        params.put("rolename", rolename);
        params.put("rolelevel", rolelevel);
        params.put("zoneid", zoneid);
        params.put("zonename", zonename);
        params.put("balance", balance);
        params.put("vip", vip);
        params.put("partyname", partyname);
        params.put("attach", attach);
        // The enum's constant name is sent; a null type throws here before any request is made.
        params.put("type", type.name());
        params.put("roleCreateTime", roleCreateTime);
        params.put("roleLevelUpTime", roleLevelUpTime);
        request("uploaduserinfo", params, TYRUploadInfo.class, cb);
    }

    public static void uploadchatcontent(String roleid, String rolename, String typename, String content) {
        Map<String, String> params = params();
        params.put("token", TRCore.relase_token);
        params.put("roleid", roleid);
        params.put("rolename", rolename);
        params.put("typename", typename);
        params.put("content", content);
        // Object.class with no callback: the reply is still checked, but success is silent and a
        // failure is only logged.
        request("uploadchatcontent", params, Object.class, null);
    }

    private static <T> void request(final String name, Map<String, String> params, final Class<T> c, final NetCB<T> cb) {
        HttpUtils.post(url(name), params, new HTTPRequestHandler() {
            @Override
            public void onSuccess(int code, String resp) {
                JSONObject json;
                try {
                    // A body that is not JSON, or is null, ends as a parse failure carrying the
                    // HTTP code rather than a reply code.
                    json = new JSONObject(resp);
                } catch (JSONException | NullPointerException e) {
                    fail(name, cb, "数据解析失败", code);
                    return;
                }
                // A missing code counts as -1, so a reply without one fails instead of passing as
                // success.
                int rc = json.optInt("code", -1);
                if (rc != 0) {
                    // The server's own msg and code go to onFail: {"code":3,"msg":"x"} gives
                    // onFail("x", 3).
                    fail(name, cb, json.optString("msg"), rc);
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // A reply with no data object is mapped from "{}", so the bean keeps its default
                // field values.
                String text = data == null ? "{}" : data.toString();
                // TYRInitNetBean is built by its own text constructor; every other class goes
                // through JsonUtil's generic mapping.
                T bean = c == TYRInitNetBean.class ? c.cast(new TYRInitNetBean(text)) : JsonUtil.parseJsonToBean(text, c);
                if (bean == null) {
                    // A mapping that gives null fails with -1, whatever the HTTP code was.
                    fail(name, cb, "数据解析失败", -1);
                } else if (cb != null) {
                    cb.onSuc(bean);
                }
            }

            @Override
            public void onFailure(int code, String fail) {
                // Transport failures pass the handler's code and text through unchanged.
                fail(name, cb, fail, code);
            }
        });
    }

    private static void fail(String name, NetCB<?> cb, String msg, int code) {
        // Every failure is logged with its route name, even when no callback listens.
        TYRL.e("tyr_net " + name + " fail", code + " " + msg);
        if (cb != null) cb.onFail(msg, code);
    }
}
