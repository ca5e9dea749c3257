/*
 * Runs a loopback HTTP server that looks up each request path among the registered routes, merges
 * the decoded query and form-body parameters into one map, and calls the route while holding the
 * StubState class lock. The route's string is sent with a JSON content type and status 200, or 500
 * if parsing or the route throws, or 404 with a plain message when no route matches.
 */
package com.tystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the aggregator's and the platform's servers (sign-in and billing services): one
 * local HTTP server whose routes (AggregatorApi under /tyr/, PlatformApi under /ty/) answer from
 * StubState. Form or query parameters in, JSON out, always HTTP 200 unless a route throws (500).
 */
public final class StubServer {
    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, String>> routes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on port (0: any free port) with both APIs registered. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            AggregatorApi.register(s);
            PlatformApi.register(s);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] a) {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 18990);
        System.out.println("stub server listening on 127.0.0.1:" + s.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Function<Map<String, String>, String> fn) {
        routes.put(path, fn);
    }

    private void handle(HttpExchange ex) throws IOException {
        Function<Map<String, String>, String> fn = routes.get(ex.getRequestURI().getPath());
        int status = 200;
        String body;
        if (fn == null) {
            status = 404;
            body = "no route " + ex.getRequestURI().getPath();
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), params);
                parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), params);
                synchronized (StubState.class) {
                    body = fn.apply(params);
                }
            } catch (RuntimeException e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(decode(k), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
