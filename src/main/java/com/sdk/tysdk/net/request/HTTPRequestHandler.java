/*
 * A split callback for HTTP calls. A failure code of 0 means no HTTP status came back at all, so
 * it is not a server answer.
 */
package com.sdk.tysdk.net.request;

/**
 * Receives the outcome of one HTTP request: the body on status 200, otherwise the status (0 when
 * the request did not get through) and a message. HttpUtils calls it on the main thread.
 */
public interface HTTPRequestHandler {
    void onSuccess(int code, String resp);

    void onFailure(int code, String fail);
}
