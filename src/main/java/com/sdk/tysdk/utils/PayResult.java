/*
 * Splits the raw result into its three fields once, in the constructor, through getValue. The
 * getters return those strings, never null, and toString rebuilds the same bracketed format.
 */
package com.sdk.tysdk.utils;

/**
 * Reads the Alipay client's result string: resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        memo = getValue(rawResult, "memo");
        result = getValue(rawResult, "result");
    }

    /**
     * The text between "key={" and the "}" closing it, which is the last "}" before the next
     * ";key={" (values may hold braces and semicolons themselves); "" when the key is absent.
     */
    private static String getValue(String raw, String key) {
        if (raw == null) {
            return "";
        }
        String prefix = key + "={";
        // The key must start the string or follow ";", so a longer key ending in the same name
        // does not match.
        int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
        if (start < 0) {
            return "";
        }
        start = raw.indexOf(prefix, start) + prefix.length();
        int end = raw.length();
        for (String k : KEYS) {
            int next = raw.indexOf(";" + k + "={", start);
            if (next >= 0 && next < end) {
                end = next;
            }
        }
        // For "resultStatus={9000};memo={};result={ok}" and resultStatus: start 14, end 19 at
        // ";memo={", close 18, value "9000". For memo, start and close are both 26, giving "".
        int close = raw.lastIndexOf('}', end - 1);
        // Also covers a key whose brace is never closed before the next key.
        if (close < start) {
            return "";
        }
        return raw.substring(start, close);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
