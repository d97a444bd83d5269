package com.meltalix.nat.stub;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

/**
 * Stand-in for the web pages of the platform's passport server: the user agreement and the privacy
 * policy that GameSdkManager fetches from the passport host, the pay page that a web trade opens,
 * a page for each SDK activity's link and the portal that web mode opens for the signed-in
 * account. It also stands in for the tracking collector: POST /report takes GameTracker's batches
 * (gzipped, RSA-encrypted with the public half of {@link #TRACK_KEY}), writes each event to
 * android.util.Log under {@link Passport#TAG} and answers 200. Served over HTTP on the loopback
 * address at a free port; {@link Passport}'s profile answer names this server as the passport host.
 */
final class PassportSite {

    static final String AGREEMENT = "/passport/agreement";
    static final String POLICY = "/passport/policy";
    static final String PAY = "/passport/pay";
    static final String ACTIVITY = "/passport/activity/";
    static final String PORTAL = "/passport/portal";
    static final String REPORT = "/report";

    /**
     * Private half (Base64 PKCS#8) of the tracking key; the manifest's IGAME_TRACK_KEY is its
     * public half.
     */
    private static final String TRACK_KEY =
        "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDCYP7ZYXT4qO6nGJyeasuO1tjMo/sFvyUjO476"
        + "rOk+a1iTjIqRrrdIU5DqDpfwSbgeugS5rk/7GiuEeYOWOu8zuxN+DxaowGrr2ZeUou4xWeF9GKU1AJ0ntWc0K6xl"
        + "xcVsegO51Gfwm/bOLjEdF8/H2ahRTYzZiCF6O1OuBRw4uX7kcAUorZhKFnWuqWFJ7jkjLtqKVt+frefmbVApkvAB"
        + "61sAvLV0VkO5g9cF3xdCBXykgjFYUmqZCtZJBZwUjMwOgakZ7vF86AX+nPU4GU3DB9BXlFdislVbMz95h1tWssZ8"
        + "fqXZAqZ4PvSaZ8iXEK0HXjUWZA89AaJUwzaBEFKhAgMBAAECggEADDWUfGoDM2VFDEje+ZJis9ep6Xy5VTyS5Bon"
        + "GnbG9c0/VJFE2O69A3WASjtdbtHqlz9+8XzR+EdGCX2qdsK/6KNtD4N6HGJttN/HhiYPyRjIsZddNS2TMX3S/DNs"
        + "Ej5wbqZhWohNeQ8K2xuKqTWoLvjseiLhYH6M/8T/NhSLF8Lu3xx/+vdq8RVSdBXyInfRlyL5x7MGFS7zszMqo7zi"
        + "xg8mBtxGbPzON0lvYZQr3kX9MJCTgu2fkiVUlkjEN7K1zQbHmdsn7F01l9vSd4tKo5SFQ9CjKwHLmjdruU1ONGml"
        + "4KhqoFt4fGyDfWMokuT/wE92jjHxshrCJCr8lkZm2wKBgQD1eR6jPgjz5YAYvdtC1/RXbNaqVWlCsLAJPS//0Q7O"
        + "KFh03KUsr4isv2+rZtUEAPiZDQBhrria3RKgtlZBIgxPSNuMv5goh8UqfVdAIO4CvJS3GnoTXOVPd5h2AKJ4xyid"
        + "5JHs0A4adl89O7iaOSXPivPSaTnkUelFJQPKWDYmGwKBgQDKtvKJ991VOgC0GpoteBrGocGCmJEW91Kj6hRfXsut"
        + "/uRUbqMxQLsbZu5JeJKFR9Z55hDnG327uU008agEUg817KLed3VdTr3tgR9BJdxVQ2J5BQOxN5XS3MskeLyeC9VD"
        + "uEaRX2Q/ZbfL5fd6W7SIxAM5AAgAcL3dNObFqfzl8wKBgASrtFCI2qTBZimSWzyvXT/Ym1EMZP9W21KhrmsgsDZu"
        + "ABjhJeduw5v93IMXZtA3sINBAxPYvjx8HmGedo+wtSlBCqRn9N44jyDa17Eprz2wFuhRAaeiqd5UOTttkanYqEYw"
        + "1jH6V3pbbD5/B2kv0y9axn7nb6mPgW/GX4cXHJinAoGAeqSIxJQjYoa/GjfmA5BgksAWdU6cqUpkwyrBvJl7nP9T"
        + "YQm2zfuduAxkKis6akx2JDXfEBN/1G1dmqSBxGtpLHTIbNPVO+iB3Al8wUuIrEUidJlmDHfWu0Y92Qj7BJugIWKB"
        + "vz35Rqnhswik23BUH1KHqJquPKX5GLYC0J/xk6UCgYEAtaapGuPju96zqI3KBM5fNFZt2edoNzBXwvg1kJ4xiGOA"
        + "evfWpsQeodhKVlixsf8Xtl9FoEwZ8EkCf5tao5gDrbFVl+L8AM+70ZcipP/j2tVpdbTUxDNpS3Z1ufH5dhLN3LVp"
        + "kiQ8EmU1AaL5iUDa9g46Cl3+Z05aU4ZOjyYBphA=";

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
        server.createContext(REPORT, PassportSite::report);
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
            : PAY.equals(path) ? Passport.payPage(exchange.getRequestURI().getRawQuery())
            : path.startsWith(ACTIVITY) ? "The page of the SDK activity " + path.substring(ACTIVITY.length()) + "."
            : PORTAL.equals(path) ? "The web game's portal for the account " + account(exchange.getRequestURI().getRawQuery()) + "." : null;
        byte[] body = (text == null ? "Not found." : text).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(text == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The eglsaccount parameter of the portal's query, or "". */
    private static String account(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("eglsaccount=")) {
                return URLDecoder.decode(pair.substring("eglsaccount=".length()), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** Takes a batch of tracked events: gunzips and decrypts it, and logs each event. */
    private static void report(HttpExchange exchange) throws IOException {
        int status = 200;
        try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
            String batch = new String(decrypt(in.readAllBytes()), StandardCharsets.UTF_8);
            JSONArray events = new JSONObject(batch).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                Log.i(Passport.TAG, "Event " + event.getString("key") + " = " + event.getString("value")
                    + " at " + event.getString("timestamp"));
            }
        } catch (GeneralSecurityException | JSONException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** RSA with PKCS#1 padding, one key-sized block at a time, as RSAUtil encrypts. */
    private static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
            .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(TRACK_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int block = (key.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.writeBytes(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
