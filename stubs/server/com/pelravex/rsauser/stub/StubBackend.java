/*
 * Runs one loopback HTTP server per JVM and keeps its port in a system property, so every
 * Robolectric sandbox reaches the same server and state. https java.net.URLs are rewritten to it,
 * and so are OkHttp requests from socket.io and Picasso, with the original host sent in
 * X-Forwarded-Host. Each request goes one of three ways: socket.io paths go to LiveSocket,
 * image-like paths get a generated one-colour PNG, and anything else has its JSON body merged with
 * its query parameters. A set fault answers that last kind first; otherwise the synchronized
 * answer handles the /__stub control paths or looks the path up in the routes that Catalogue,
 * Account and Shop fill. Store.Fail becomes an isSuccess false reply, and other exceptions become
 * a 500. Tests call start before reset, fault or call, and those three talk to the server over
 * HTTP.
 */
package com.pelravex.rsauser.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import io.socket.client.IO;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stands in for the app's backend, which cannot be had: one HTTP server on 127.0.0.1 in the test
 * JVM answering every path the app calls (/user/v2/..., /user/..., the image paths, the
 * live-enquiry socket and the payment gateway's transaction report), and the routing that sends
 * the app's https traffic there. The guards and the port live in system properties, because
 * Robolectric loads this class once per sandbox; the server's state is reached over HTTP.
 */
public final class StubBackend {
    static final String PORT = "stub.http.port", ROUTED = "stub.https.routed";
    private static final String JSON = "application/json; charset=utf-8";
    /** per sandbox: socket.io's default OkHttp factories and Picasso's singleton are set */
    private static boolean librariesRouted;
    private static Map<String, Function<JsonObject, JsonObject>> routes;
    /** path -> {status, body} it answers instead, until the next reset (a down or broken server) */
    private static final Map<String, JsonObject> faults = new ConcurrentHashMap<>();

    /** Starts the server once per JVM (seed from the property stub.seed), routes https to it, returns its port. */
    public static int start() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.getProperty(PORT) == null) props.setProperty(PORT, String.valueOf(serve()));
            if (props.getProperty(ROUTED) == null) {
                URL.setURLStreamHandlerFactory(new HttpsToLocal());
                props.setProperty(ROUTED, "true");
            }
        }
        if (!librariesRouted) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(StubBackend::toLocal).readTimeout(1, TimeUnit.MINUTES).build();
            IO.setDefaultOkHttpCallFactory(client);
            IO.setDefaultOkHttpWebSocketFactory(client);
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new OkHttp3Downloader(client)).build());
            librariesRouted = true;
        }
        return port();
    }

    /** Puts the server's state back to the seed. */
    public static void reset() {
        call("/__stub/reset", "");
    }

    /** Until the next reset, the path (e.g. "/user/v2/getCart") answers with this HTTP status and body. */
    public static void fault(String path, int status, String body) {
        call("/__stub/fault", Store.obj("path", path, "status", status, "body", body).toString());
    }

    /** POSTs body to the running server (e.g. "/__stub/live" {"count":"1200"}, "/__stub/state") and returns the reply. */
    public static String call(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http", "127.0.0.1", start(), path).openConnection(Proxy.NO_PROXY);
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int port() {
        return Integer.parseInt(System.getProperty(PORT));
    }

    // ---- routing ----

    /** Every java.net.URL with protocol https, whatever its host, opens http://127.0.0.1:port with the same path. */
    static final class HttpsToLocal implements URLStreamHandlerFactory {
        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            if (!protocol.equals("https")) return null;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return openConnection(u, null);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    URLConnection c = new URL("http", "127.0.0.1", port(), u.getFile()).openConnection(Proxy.NO_PROXY);
                    c.setRequestProperty("X-Forwarded-Host", u.getHost());
                    // A phone's HttpURLConnection takes a POST body without setDoOutput(true) (HttpUtil).
                    c.setDoOutput(true);
                    return c;
                }

                @Override
                protected int getDefaultPort() {
                    return 443;
                }
            };
        }
    }

    /** OkHttp interceptor (socket.io, Picasso): any scheme and host to http://127.0.0.1:port, read per request. */
    static Response toLocal(Interceptor.Chain chain) throws IOException {
        Request r = chain.request();
        HttpUrl local = r.url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
        return chain.proceed(r.newBuilder().url(local).header("X-Forwarded-Host", r.url().host()).build());
    }

    // ---- the server ----

    private static int serve() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubBackend::handle);
            // long polls hold a thread each
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            load();
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void load() {
        Store.load();
        faults.clear();
        routes = new HashMap<>();
        Catalogue.routes(routes);
        Account.routes(routes);
        Shop.routes(routes);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString();
            String path = raw.split("\\?")[0].replaceAll("/{2,}", "/");
            String query = raw.contains("?") ? raw.substring(raw.indexOf('?') + 1) : "";
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith("/socket.io/")) {
                String reply = LiveSocket.poll(ex.getRequestMethod(), param(query, "sid"), body);
                if (reply == null) send(ex, 400, JSON, "{\"code\":1,\"message\":\"Session ID unknown\"}".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.matches("(?i).*\\.(png|jpe?g|webp|gif)") || path.startsWith("/images") || path.startsWith("/media/")) {
                send(ex, 200, "image/png", png(path.hashCode() & 0xffffff));
                return;
            }
            JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            for (String kv : query.split("&"))
                if (kv.contains("=") && !in.has(kv.substring(0, kv.indexOf('='))))
                    in.addProperty(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
            JsonObject fault = faults.get(path);
            if (fault != null) {
                send(ex, fault.get("status").getAsInt(), JSON, fault.get("body").getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = answer(path, in);
            if (reply == null) send(ex, 404, JSON, "{\"isSuccess\":false,\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, JSON, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException clientGone) {
            // a long poll answered after the client left
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON, ("{\"isSuccess\":false,\"message\":" + new com.google.gson.JsonPrimitive(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static synchronized JsonObject answer(String path, JsonObject in) {
        try {
            switch (path) {
                case "/__stub/reset":
                    load();
                    return Store.ok("Reset to the seed", "");
                case "/__stub/live":
                    LiveSocket.emit(in);
                    return Store.ok("Sent", Store.db.get("live"));
                case "/__stub/fault":
                    faults.put(in.get("path").getAsString(), in);
                    return Store.ok("Set", "");
                case "/__stub/state":
                    return Store.ok(Store.db);
                case "/easebuzz/transaction":
                    return Shop.paymentReport(in);
                default:
                    Function<JsonObject, JsonObject> route = routes.get(path.substring(1));
                    return route == null ? null : route.apply(in);
            }
        } catch (Store.Fail f) {
            return Store.obj("isSuccess", false, "code", f.code, "message", f.getMessage(), "response", f.getMessage());
        }
    }

    // ---- helpers ----

    private static String param(String query, String name) {
        for (String kv : query.split("&")) if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            pixels.write(0);
            for (int x = 0; x < 16; x++) pixels.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(pixels.toByteArray());
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private StubBackend() { }
}
