package com.meltalix.nat.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the web pages of the platform's passport server: the user agreement and the privacy
 * policy that GameSdkManager fetches from the passport host, and the pay page that a web trade
 * opens. Served over HTTP on the loopback address at a free port; {@link Passport}'s profile answer
 * names this server as the passport host.
 */
final class PassportSite {

    static final String AGREEMENT = "/passport/agreement";
    static final String POLICY = "/passport/policy";
    static final String PAY = "/passport/pay";

    private static final String AGREEMENT_TEXT = "User agreement\n\n"
        + "This is the agreement page of the passport stand-in. By signing in you agree that your "
        + "account, bound mobile number and mail are kept by the passport service to run the game.";
    private static final String POLICY_TEXT = "Privacy policy\n\n"
        + "This is the policy page of the passport stand-in. The passport service keeps only the "
        + "account details you give it and the device id of guest accounts, and shares them with no one.";

    private final HttpServer server;

    private PassportSite(HttpServer server) {
        this.server = server;
    }

    static PassportSite start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/passport/", PassportSite::serve);
        // The server's thread is made by start() and takes its daemon flag from the starting
        // thread, so starting it from a daemon thread lets the process end while it runs.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new PassportSite(server);
    }

    /** Host and port, as the passport host is given: without a scheme. */
    String host() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = AGREEMENT.equals(path) ? AGREEMENT_TEXT
            : POLICY.equals(path) ? POLICY_TEXT
            : PAY.equals(path) ? Passport.payPage(exchange.getRequestURI().getRawQuery()) : null;
        byte[] body = (text == null ? "Not found." : text).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(text == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
