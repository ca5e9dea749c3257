/*
 * Parses an init response JSON string into settings and flags. A nested app_init object supplies a
 * TYParam holding app id, client id and client key, plus two agent ids. Top-level keys fill the
 * download URL and the integer flags. The TYRBean constructor receives the same string first. All
 * parsing runs once, in the constructor, and each top-level key is read in its own try block, so a
 * missing or mistyped key leaves only that field at its default.
 */
package com.fentato.sdk.bean;

import com.sdk.tysdk.bean.TYParam;
import com.fentato.sdk.TYRL;

import org.json.JSONException;
import org.json.JSONObject;

public class TYRInitNetBean extends TYRBean {
    private String  downurl = "";
    private int updatting = 0;
    private int login=0;
    private int pay=0;
    private int usernameshowtime=0;
    private int mobileshowtime=0;
    /**
     * status has no initializer, so like the other ints it is 0 when its key is absent.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUsernameshowtime() {
        return usernameshowtime;
    }

    public void setUsernameshowtime(int usernameshowtime) {
        this.usernameshowtime = usernameshowtime;
    }

    public int getMobileshowtime() {
        return mobileshowtime;
    }

    public void setMobileshowtime(int mobileshowtime) {
        this.mobileshowtime = mobileshowtime;
    }

    private String agent_id="";
    private String agent_app_id="";
    /**
     * Stays null unless the response holds an app_init object, so callers of getParam_tyy must
     * handle null.
     */
    private TYParam mParam_tyy;

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_app_id() {
        return agent_app_id;
    }

    public void setAgent_app_id(String agent_app_id) {
        this.agent_app_id = agent_app_id;
    }

    public TYParam getParam_tyy() {
        return mParam_tyy;
    }

    public void setParam_tyy(TYParam param_tyy) {
        mParam_tyy = param_tyy;
    }

    public TYRInitNetBean(String s) {
        super(s);
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(s);
        } catch (JSONException e) {
            // Not JSON at all: every field keeps its default.
            e.printStackTrace();
            return;
        }

        if(jsonResult!=null){
            JSONObject appInit = jsonResult.optJSONObject("app_init");
            if(appInit!=null){
                // ty_appid	<string> appid
                // ty_clientid	<string> clientid
                // ty_clientkey	<string> clientkey
                // agent_id	<string> 平台ID
                // agent_app_id	<string> 平台游戏ID

                TYParam mTyParam = new TYParam();
                // optString returns an empty string for a missing key, so absent ids become empty
                // strings rather than null, and the agent fields are overwritten with empty
                // strings.
                String ty_appid = appInit.optString("ty_appid");
                String ty_clientid = appInit.optString("ty_clientid");
                String ty_clientkey = appInit.optString("ty_clientkey");
                String agent_id = appInit.optString("agent_id");
                String agent_app_id = appInit.optString("agent_app_id");
                mTyParam.TY_CLIENTKEY = ty_clientkey;
                mTyParam.TY_CLIENTID = ty_clientid;
                mTyParam.TY_APPID = ty_appid;
                mParam_tyy = mTyParam;
                this.agent_id = agent_id;
                this.agent_app_id = agent_app_id;
                // Logged through TYRL, which keeps only the first two arguments and joins them
                // with a space.
                TYRL.e("951357 tyy ", mTyParam.toString());
                TYRL.e("951357 agent_id ", agent_id);
                TYRL.e("951357 agent_app_id ", agent_app_id);
            }
        }

        try {
            // Unlike optString, getString throws when downurl is missing, and the field then keeps
            // its empty-string default.
            this.downurl = jsonResult.getString("downurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // getInt also accepts numeric strings, so "1" gives 1.
            this.updatting = jsonResult.getInt("updatting");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.status = jsonResult.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Example: for {"login":1,"pay":"2"} with no usernameshowtime key, login becomes 1 and
            // pay becomes 2, while usernameshowtime stays 0 after its exception is printed.
            this.login = jsonResult.getInt("login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.pay = jsonResult.getInt("pay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.usernameshowtime = jsonResult.getInt("usernameshowtime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A non-numeric value such as "abc" also throws, so mobileshowtime stays 0.
            this.mobileshowtime = jsonResult.getInt("mobileshowtime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A setter call overwrites the parsed value; the JSON is never read again after construction.
     */
    public int getUpdatting() {
        return updatting;
    }

    public void setUpdatting(int updatting) {
        this.updatting = updatting;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }
}
