/*
 * Runs form POSTs and image downloads on background executors and posts each outcome back to the
 * main looper. Requests go through a single-thread queue so they finish in submission order, while
 * images use a separate four-thread pool so slow downloads never hold up requests. Both paths use
 * 15-second connect and read timeouts and read bodies through read.
 */
package com.sdk.tysdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sdk.tysdk.net.request.HTTPRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP off the main thread; every result is handed back on the main thread.
 */
public class HttpUtils {
    /**
     * Four threads cap parallel image downloads; further loads wait in the pool's unbounded queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, daemons("tysdk-http"));

    /**
     * One request at a time, so answers arrive in the order the requests were sent: the pay screen
     * reads what the rate's answer set when the coupons' answer, asked for after it, arrives.
     */
    private static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor(daemons("tysdk-http-requests"));

    /**
     * Daemon threads do not keep the VM from exiting; every thread a factory makes gets the same
     * name.
     */
    private static ThreadFactory daemons(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /**
     * POSTs params form-encoded (UTF-8). handler (may be null) gets onSuccess(200, body), or
     * onFailure(status, body) for another status, or onFailure(0, message) when the request fails.
     */
    public static void post(final String url, final Map<String, String> params, final HTTPRequestHandler handler) {
        REQUESTS.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the request fails before a status arrives, which is how a network
                // error is told apart from an HTTP one.
                int code = 0;
                String body;
                try {
                    // Example: {a="1 2", b=null} becomes a=1+2&b=, with pairs in the map's
                    // iteration order.
                    StringBuilder form = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            if (form.length() > 0) form.append('&');
                            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // A body can only be written after setDoOutput(true).
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    code = conn.getResponseCode();
                    // A non-200 response delivers its body through the error stream; when that is
                    // null, the status line's reason text is used instead.
                    InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? conn.getResponseMessage() : new String(read(in), "UTF-8");
                    conn.disconnect();
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so the
                    // body is never null.
                    body = String.valueOf(e.getMessage());
                }
                final int fcode = code;
                final String fbody = body;
                // Posting from the single request thread keeps the main-thread callbacks in the
                // same order as the requests.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // handler is checked only here, so a request with a null handler still
                        // runs.
                        if (handler == null) return;
                        if (fcode == HttpURLConnection.HTTP_OK) {
                            handler.onSuccess(fcode, fbody);
                        } else {
                            handler.onFailure(fcode, fbody);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the image at url off the main thread and sets it on iv. The view keeps its current
     * image when url is empty or loading fails, and when its tag has meanwhile been set to another
     * url (a recycled list row). type (the callers' 1, 2, 6) does not change how it loads.
     */
    public static void loadImage(final ImageView iv, final String url, int type) {
        if (iv == null || TextUtils.isEmpty(url)) return;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any failure, including an error status whose getInputStream throws, leaves
                    // bmp null.
                    byte[] bytes = read(conn.getInputStream());
                    conn.disconnect();
                    // decodeByteArray returns null for bytes that are not an image, which also
                    // counts as failure.
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception ignored) {
                }
                final Bitmap fbmp = bmp;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Object tag = iv.getTag();
                        // A null or non-String tag never blocks the bitmap; only a String tag is
                        // compared with url.
                        if (fbmp != null && (!(tag instanceof String) || url.equals(tag))) {
                            iv.setImageBitmap(fbmp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies in 4 KB chunks until the end of the stream, then closes in; the caller disconnects
     * the connection.
     */
    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
