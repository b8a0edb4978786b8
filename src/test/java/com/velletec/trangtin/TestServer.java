/*
 * Runs an HTTP server on a free local port and points the JVM's http proxy at it, so plain-http
 * requests to any host arrive here. Each request is logged as "METHOD url body" and answered from
 * the registered address prefixes, and an unmatched address gets 404 with {}. waitFor polls a
 * condition while running tasks queued on the Robolectric main looper, so callbacks posted there
 * happen.
 */
package com.velletec.trangtin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The servers that the code names, reached through the JVM's proxy setting. */
public class TestServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String url = exchange.getRequestURI().toString();
            // The body is read in full before answering. A GET has an empty body, so its entry
            // ends in a space.
            requests.add(exchange.getRequestMethod() + " " + url + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            Object[] answer = {404, "{}"};
            // Every prefix is tried. When several match, the last in the map's unspecified
            // iteration order wins.
            for (Map.Entry<String, Object[]> entry : answers.entrySet()) {
                if (url.startsWith(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            byte[] body = ((String) answer[1]).getBytes(UTF_8);
            // For a 302 the body text becomes the Location target, and it is also sent as the
            // body.
            if ((Integer) answer[0] == 302) {
                exchange.getResponseHeaders().add("Location", (String) answer[1]);
            }
            // The length is the byte count, not the string length, so non-ASCII text is framed
            // correctly.
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // These properties affect only http, so https requests do not reach this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Answers requests whose address starts with url; a 302 redirects to body. */
    public void answer(String url, int code, String body) {
        // Registering the same prefix again replaces its answer.
        answers.put(url, new Object[]{code, body});
    }

    public void stop() {
        server.stop(0);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // After 10 seconds the assertion below fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Volley delivers responses on the main looper, so idling it runs the listeners.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
