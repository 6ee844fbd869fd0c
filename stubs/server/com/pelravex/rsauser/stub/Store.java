/*
 * Holds the seed JSON in a static db that load() fills and resets, clearing the OTP and payment
 * maps, so load must run before any lookup. Lookups scan a named array and compare each object's
 * value as text, where a missing or null value reads as "". A Fail carries a code and message for
 * the caller to turn into a failed reply, while obj, json, pick and ok build Gson replies from
 * key/value pairs.
 */
package com.pelravex.rsauser.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the backend's database: the catalogue and every user's data in memory, seeded from
 * stubs/server/seed.json (the system property stub.seed names another file), and the JSON helpers
 * the handlers share. Only the server's own copy of this class holds state.
 */
final class Store {
    static JsonObject db;
    /** token_id (login) or user _id (password reset) -> the OTP handed out */
    static final Map<String, String> otps = new HashMap<>();
    /** access_key -> the ticket payment it was handed out for */
    static final Map<String, JsonObject> payments = new HashMap<>();
    static final Random random = new Random();

    /** A refused call: the dispatcher answers isSuccess false with this message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static synchronized void load() {
        String file = System.getProperty("stub.seed", "stubs/server/seed.json");
        try {
            db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        otps.clear();
        payments.clear();
    }

    static Fail fail(String message) {
        return new Fail("400", message);
    }

    // ---- users ----

    static JsonObject userByToken(String token) {
        return token.isEmpty() ? null : find("users", "token_id", token);
    }

    /** The user of a login-only call; an unknown user_token answers code "401". */
    static JsonObject login(JsonObject in) {
        JsonObject u = userByToken(s(in, "user_token"));
        if (u == null) throw new Fail("401", "Your session has expired, please login again.");
        return u;
    }

    static List<JsonObject> mine(String list, String ownerKey, JsonObject user) {
        return where(list, ownerKey, s(user, "_id"));
    }

    // ---- lists ----

    static JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    static List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : list(list)) if (s(e.getAsJsonObject(), key).equals(value)) r.add(e.getAsJsonObject());
        return r;
    }

    static JsonObject find(String list, String key, String value) {
        List<JsonObject> r = where(list, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    static JsonObject need(String list, String key, String value, String what) {
        JsonObject o = find(list, key, value);
        if (o == null) throw fail(what + " not found");
        return o;
    }

    static void remove(String list, JsonObject item) {
        list(list).remove(item);
    }

    static int nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, (int) num(s(e.getAsJsonObject(), key)));
        return max + 1;
    }

    // ---- values ----

    /** The value as text: "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.valueOf(Math.round(v));
    }

    static String img(String path) {
        return s(db, "img_host") + path;
    }

    /** Kilometres between the request's latitude/longitude and o's; -1 when either is missing. */
    static double km(JsonObject in, JsonObject o) {
        String a = s(in, "latitude"), b = s(in, "longitude"), c = s(o, "latitude"), d = s(o, "longitude");
        if (a.isEmpty() || b.isEmpty() || c.isEmpty() || d.isEmpty()) return -1;
        double la1 = Math.toRadians(num(a)), la2 = Math.toRadians(num(c));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(num(d) - num(b)) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Within the seed's radius of the request's location (or no location sent). */
    static boolean near(JsonObject in, JsonObject o) {
        return km(in, o) <= num(s(db, "radius_km"));
    }

    static String kmText(double km) {
        return km < 0 ? "" : String.format(java.util.Locale.US, "%.1f", km);
    }

    static boolean contains(String text, String part) {
        return text.toLowerCase().contains(part.trim().toLowerCase());
    }

    static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    // ---- building replies ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** o's keys listed, copied (for replies shaped like one pojo). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    static JsonObject ok(String message, Object response) {
        return obj("isSuccess", true, "message", message, "response", response);
    }

    static JsonObject ok(Object response) {
        return ok("Success", response);
    }

    private Store() { }
}
