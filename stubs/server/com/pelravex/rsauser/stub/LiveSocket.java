/*
 * Answers engine.io long-polling requests with socket.io packets and pushes the LIVE_ENQUIRIES
 * event to joined sessions. Unlike a standard engine.io server, it offers no websocket upgrade and
 * never times out a session that stops polling or answering pings; such a session stays until it
 * sends a close packet.
 */
package com.pelravex.rsauser.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the backend's live-enquiry socket (https://service-app.example/): engine.io v4
 * long-polling with socket.io v5 packets on namespace "/". A client that connects gets the current
 * "LIVE_ENQUIRIES" event (its argument a JSON string {count, is_check, difference, live_title,
 * label}); POST /__stub/live sends a new one to every connected client.
 */
final class LiveSocket {
    private static final char SEP = '\u001e';
    /** engine.io session id -> packets waiting for the next poll */
    private static final Map<String, BlockingQueue<String>> SESSIONS = new ConcurrentHashMap<>();
    /** sessions that joined namespace "/" */
    private static final Map<String, Boolean> JOINED = new ConcurrentHashMap<>();

    /** Answers one polling request: the reply text, or null for "Session ID unknown". */
    static String poll(String method, String sid, String body) throws InterruptedException {
        if (sid == null) {
            sid = UUID.randomUUID().toString();
            SESSIONS.put(sid, new LinkedBlockingQueue<>());
            return "0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":20000,\"maxPayload\":1000000}";
        }
        BlockingQueue<String> out = SESSIONS.get(sid);
        if (out == null) return null;
        if (method.equals("POST")) {
            for (String packet : body.split(String.valueOf(SEP))) {
                if (packet.startsWith("40")) {
                    out.add("40{\"sid\":\"" + UUID.randomUUID() + "\"}");
                    out.add(event());
                    JOINED.put(sid, true);
                } else if (packet.startsWith("41") || packet.startsWith("1")) {
                    JOINED.remove(sid);
                    if (packet.startsWith("1")) {
                        SESSIONS.remove(sid);
                        out.add("6");
                    }
                }
            }
            return "ok";
        }
        String first = out.poll(25, TimeUnit.SECONDS);
        StringBuilder payload = new StringBuilder(first == null ? "2" : first);  // nothing to send: ping
        for (String p; (p = out.poll()) != null; ) payload.append(SEP).append(p);
        return payload.toString();
    }

    /** Takes the keys given into the live state and sends the event to every connected client. */
    static void emit(JsonObject change) {
        JsonObject live = Store.db.getAsJsonObject("live");
        for (String k : change.keySet()) live.add(k, change.get(k));
        for (String sid : JOINED.keySet()) SESSIONS.get(sid).add(event());
    }

    private static String event() {
        JsonArray packet = new JsonArray();
        packet.add("LIVE_ENQUIRIES");
        packet.add(Store.db.getAsJsonObject("live").toString());
        return "42" + packet;
    }

    private LiveSocket() { }
}
