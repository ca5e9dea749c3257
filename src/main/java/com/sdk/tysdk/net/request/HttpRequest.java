/*
 * Base for network requests whose reply handler decodes a JSON body into an OnetBean and sends it
 * to hooks that subclasses implement. The URL is a domain held in a static field plus the
 * instance's path. Decrypted result data goes to getTokenSuccess, and three special error codes go
 * to their own hooks. Other errors and transport failures go to getTokenError, and empty replies
 * go to dataNull. afterParseJson then runs for every reply that reaches onSuccess.
 */
package com.sdk.tysdk.net.request;

import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.OnetResult;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.TYLog;
import com.sdk.tysdk.utils.wxaes.AES;
import com.sdk.tysdk.utils.wxaes.AesException;

import java.util.HashMap;

public abstract class HttpRequest {

    public static final String HTTP_REQ_ENTITY_MERGE = "=";
    public static final String HTTP_REQ_ENTITY_JOIN = "&";
    /**
     * Static, so all requests share one server address, and each new request's constructor
     * replaces it for every other instance too.
     */
    protected static String HTTP_DOMAIN = "";
    /**
     * getUrl joins the domain and this path with no separator added.
     */
    protected String path = "";

    protected long requestTime = 0;
    public byte[] data = null;
    public HashMap<String, String> cookieInfo = new HashMap<String, String>();

    protected HttpRequest(String cgi) {
        HTTP_DOMAIN = cgi;
        TYLog.e("=================================================\n\u53d1\u51fa\u7f51\u7edc\u8bf7\u6c42->\n"+"url:"+getUrl());
    }

    private String getDomain() {
        return HTTP_DOMAIN;
    }

    protected String getUrl() {
        return getDomain() + path;
    }

    /**
     * Called at the end of every onSuccess, after the routing hook, with the parsed bean, which is
     * null when the body did not parse.
     */
    protected abstract void afterParseJson(OnetBean result);

    protected abstract void dataNull();

    protected abstract void parseError();

    protected abstract void getTokenError(OnetError result);

    protected abstract void getTokenSuccess(String string);

    protected abstract void needLoginOverdue(OnetError error);

    protected abstract void interfaceOverdue(OnetError error);

    protected abstract void needBindPhone(OnetError error);

    public HTTPRequestHandler mHttpResponseHandler = new HTTPRequestHandler() {

        @Override
        public void onSuccess(int code, String resp) {
            OnetBean tokenBean = JsonUtil.parseJsonToBean(resp,
                    OnetBean.class);
            if (tokenBean == null) {
                dataNull();
                TYLog.e("getdataNull->\n"  );
            } else {
                // A result with no error is the success path: its string data is AES-decrypted and
                // only the plain text reaches getTokenSuccess, while a decrypt failure goes to
                // parseError instead.
                if (tokenBean.getError() == null && tokenBean.getResult() != null) {
                    OnetResult result = tokenBean.getResult();
                    String jsdata = null;
                    try {
                        jsdata = AES.decrypt(result.getStringData());
                        getTokenSuccess(jsdata);
                        TYLog.e("getUrlSuccess->\n"+jsdata);
                    } catch (AesException e) {
                        parseError();
                        e.printStackTrace();
                        TYLog.e("AesException->"+e.getMessage());
                    }
                } else if (tokenBean.getResult() == null && tokenBean.getError() != null) {
                    OnetError error = tokenBean.getError();
                    TYLog.e("getUrlfail->\n"+resp);
                    // Codes 99999, 88888 and 99998 each have their own hook; any other code goes
                    // to getTokenError.
                    switch (error.getCode()) {
                        case 99999:
                            needLoginOverdue(error);
                            break;

                        case 88888:
                            interfaceOverdue(error);
                            break;
                        case 99998:
                            needBindPhone(error);
                            break;
                        default:
                            getTokenError(tokenBean.getError());
                            break;
                    }
                }else if(tokenBean.getError() == null && tokenBean.getResult() == null){
                    dataNull();
                }
            }
            afterParseJson(tokenBean);
            TYLog.e("\u7f51\u7edc\u8bf7\u6c42\u7ed3\u675f->\n=================================================");
        }

        @Override
        public void onFailure(int code, String fail) {
            // Status 0 and codes up to 300 map to 100000; codes above 300 map to 100102. The code
            // and the failure text go to getTokenError.
            int errorsCode = 100000;
            // For example, 404 gives 100102, while 200 or 300 keeps 100000.
            switch (code) {
                case 0:
                    errorsCode = 100000;
                    break;
                default:
                    if (code > 300) {
                        errorsCode = 100102;
                    }
                    break;
            }
            getTokenError(new OnetError(errorsCode, fail));
        }
    };

}
