/*
 * Helpers shared by the test classes. They start SdkServerStandIn on a fixed local port, swap in a
 * server that answers one path prefix with a given body, and poll a condition while pumping the
 * main looper. Only one server can hold SERVER_PORT at a time, which is why answer stops the
 * running one before binding.
 */
package com.velsavio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tortetix.sdkserver.SdkServerStandIn;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** Shared by the tests: the SDK server stand-in on this machine, and waiting for async work. */
public class TestSupport {
    public static final int SERVER_PORT = 18080;

    public static void startServer() {
        SdkServerStandIn.start(SERVER_PORT);
    }

    /**
     * In the stand-in's place, a server that answers body to the paths starting with prefix and
     * hands the rest to a fresh stand-in. Stop it, then startServer() again.
     */
    public static HttpServer answer(final String prefix, final String body) throws IOException {
        // The port must be free before create binds it, or create throws a BindException.
        SdkServerStandIn.stop();
        final SdkServerStandIn standIn = new SdkServerStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", SERVER_PORT), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().startsWith(prefix)) {
                    // Paths outside the prefix go to a fresh SdkServerStandIn, so the app still
                    // gets its usual answers. With prefix "/news", for example, /news/today gets
                    // body while /other is passed through.
                    standIn.handle(exchange);
                    return;
                }
                byte[] bytes = body.getBytes("UTF-8");
                // The length sent is the UTF-8 byte count rather than the string length, so
                // non-ASCII bodies are not cut short.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round. Each round idles the main looper, so work
        // posted there from other threads runs, then sleeps 20 ms. Once 10,000 ms have passed, the
        // next false check fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
