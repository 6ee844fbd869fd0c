/*
 * The routes work on the shared lists kept in Store and change the stored objects in place, so an
 * edit to a user, car or coupon is seen by every later call; one-time codes are held in otps and
 * handed back in the reply as random.
 */
package com.pelravex.rsauser.stub;

import static com.pelravex.rsauser.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stands in for the backend's account calls: login by mobile and OTP, password reset, profile, push
 * tokens and visits, the header counts, the user's cars, addresses and fuel log, wallet, referral
 * and scratch coupons.
 */
final class Account {
    static final String[] PROFILE = {"_id", "name", "dob", "email", "mobile", "point", "gender", "token_id", "loginType",
            "paidType", "profileImage", "referedBy", "referTo", "referalCode", "type", "vehicleno"};

    static void routes(Map<String, Function<JsonObject, JsonObject>> r) {
        r.put("user/v2/loginRegister", Account::loginRegister);
        r.put("user/v2/verifyLoginOtp", in -> {
            JsonObject u = userByToken(s(in, "token_id"));
            if (u == null || !s(in, "otp").equals(otps.get(s(u, "token_id")))) throw fail("The OTP you entered is wrong");
            otps.remove(s(u, "token_id"));
            return ok("Login successful", profile(u));
        });
        r.put("user/v2/forgotpassword", in -> {
            JsonObject u = find("users", "mobile", s(in, "mobile"));
            if (u == null) throw fail("No account with this mobile number");
            String otp = code(4);
            otps.put(s(u, "_id"), otp);
            JsonObject o = ok("OTP sent to " + s(u, "mobile"), s(u, "_id"));
            o.addProperty("random", otp);
            return o;
        });
        r.put("user/v2/verifyforgototp", in -> {
            JsonObject u = need("users", "_id", s(in, "id"), "Account");
            if (!s(in, "random").equals(otps.get(s(u, "_id")))) throw fail("The OTP you entered is wrong");
            if (s(in, "password").length() < 6) throw fail("The password needs at least 6 characters");
            otps.remove(s(u, "_id"));
            u.addProperty("password", s(in, "password"));
            return ok("Your password has been changed", "");
        });
        r.put("user/v2/getProfileData", in -> ok(obj("user_profile", profile(login(in)))));
        r.put("user/v2/updateUser", in -> {
            JsonObject u = login(in);
            for (String k : new String[]{"name", "gender", "dob", "email"}) if (in.has(k)) u.addProperty(k, s(in, k));
            return ok("Profile updated", profile(u));
        });
        r.put("user/v2/setNewEmailVerify", in -> {
            login(in);
            if (!s(in, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("Enter a valid email address");
            // No link is sent here: the call only checks the address format and leaves the stored
            // email unchanged.
            return ok("A verification link has been sent to " + s(in, "email"), "");
        });
        r.put("user/v2/updateGCM", in -> {
            login(in).addProperty("fcm_token", s(in, "token"));
            return ok("Token saved", "");
        });
        r.put("user/v2/updateGCMSkipper", in -> device(s(in, "device_id"), "fcm_token", s(in, "token")));
        r.put("user/v2/arrival", in -> device(s(in, "device_id"), "fcm_token", s(in, "fcm")));
        r.put("user/v2/imartapi_homeContentCount", in -> {
            JsonObject u = login(in);
            int open = 0, rewards = 0;
            for (JsonObject t : mine("tickets", "created_user_id", u)) if (!Shop.done(t)) open++;
            for (JsonObject c : mine("coupons", "user_id", u)) if (s(c, "is_scratch").equals("0")) rewards++;
            return ok(obj("service_request_count", String.valueOf(open), "reward_count", String.valueOf(rewards),
                    "checkout_count", String.valueOf(mine("cart", "user_id", u).size())));
        });
        r.put("user/v2/getmycar", in -> {
            List<JsonObject> cars = new ArrayList<>();
            for (JsonObject v : mine("vehicles", "user_id", login(in))) cars.add(vehicle(v));
            return ok(cars);
        });
        r.put("user/v2/addVehicle", Account::addVehicle);
        r.put("user/getCarDetailByID", in -> ok(obj("vehicle_detail", vehicle(need("vehicles", "id", s(in, "v_id"), "Vehicle")))));
        r.put("user/v2/imart_edtUserVehicle", Account::editVehicle);
        r.put("user/v2/getMyAddresses", in -> ok(obj("address_list", mine("addresses", "user_id", login(in)))));
        r.put("user/v2/addUserAddress", in -> {
            JsonObject u = login(in);
            JsonObject a = pick(in, "name", "mobile", "address1", "address2", "address_type", "latlng_address", "latitude", "longitude");
            if (s(a, "address1").trim().isEmpty()) throw fail("Enter your address");
            a.addProperty("id", nextId("addresses", "id"));
            a.addProperty("user_id", s(u, "_id"));
            a.addProperty("is_selected", mine("addresses", "user_id", u).isEmpty());
            list("addresses").add(a);
            return ok("Address added", a);
        });
        r.put("user/v2/deleteUserAddress", in -> {
            JsonObject a = owned("addresses", "id", s(in, "address_id"), login(in), "Address");
            remove("addresses", a);
            return ok("Address deleted", "");
        });
        r.put("user/v2/getfuellog", in -> {
            List<JsonObject> logs = mine("fuel_logs", "user_id", login(in));
            double liters = 0, spent = 0;
            for (JsonObject f : logs) {
                liters += num(s(f, "fuel_liter"));
                spent += num(s(f, "total_fuel_price"));
            }
            return ok(obj("fuel_list", logs, "fuel_liter_till", String.format(java.util.Locale.US, "%.1f", liters),
                    "total_fuel_price_till", money(spent)));
        });
        r.put("user/v2/addFuelLog", in -> {
            JsonObject f = fuelLog(in, new JsonObject());
            f.addProperty("id", String.valueOf(nextId("fuel_logs", "id")));
            f.addProperty("user_id", s(login(in), "_id"));
            JsonArray logs = new JsonArray(); // newest first: the fuel log shows the first two as the last fills
            logs.add(f);
            logs.addAll(list("fuel_logs"));
            db.add("fuel_logs", logs);
            return ok("Fuel log added", f);
        });
        r.put("user/v2/editFuelLog", in -> {
            JsonObject f = owned("fuel_logs", "id", s(in, "id"), login(in), "Fuel log");
            if (s(in, "is_deleted").equals("1")) {
                remove("fuel_logs", f);
                return ok("Fuel log deleted", "");
            }
            return ok("Fuel log updated", fuelLog(in, f));
        });
        r.put("user/v2/getMyWalletPoint", in -> ok(obj("point", s(login(in), "point"), "point_weight", s(Catalogue.home(), "point_weight"))));
        r.put("user/v2/getReferalCode", in -> {
            JsonObject u = login(in);
            JsonObject o = ok(s(Catalogue.home(), "refer_text").replace("{code}", s(u, "referalCode")));
            o.addProperty("result", s(u, "referalCode"));
            o.add("refer_title", Catalogue.home().get("refer_title"));
            o.add("refer_works", Catalogue.home().get("refer_works"));
            return o;
        });
        r.put("user/v2/imartapi_getUserCoupon", in -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : mine("coupons", "user_id", login(in))) if (!s(c, "is_deleted").equals("1")) all.add(c);
            int size = 6, from = Math.max(0, (int) num(s(in, "page")) - size);
            return ok(obj("coupon_list", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        });
        r.put("user/v2/imartapi_userScratchRewardCoupon", in -> scratch(in, false));
        r.put("user/v2/imartapi_userScratchRewardPoint", in -> scratch(in, true));
    }

    static JsonObject loginRegister(JsonObject in) {
        String mobile = s(in, "mobile").trim();
        if (!mobile.matches("[6-9][0-9]{9}")) throw fail("Enter a valid 10 digit mobile number");
        JsonObject u = find("users", "mobile", mobile);
        if (u == null) {
            JsonObject referrer = s(in, "referral_code").isEmpty() ? null : find("users", "referalCode", s(in, "referral_code"));
            if (!s(in, "referral_code").isEmpty() && referrer == null) throw fail("This referral code is not valid");
            String id = String.valueOf(nextId("users", "_id"));
            // A new account starts with zero points and the referral code RSA plus its id, e.g.
            // RSA7 for id 7; the referrer's own record is not changed.
            u = obj("_id", id, "name", "", "dob", "", "email", "", "mobile", mobile, "point", "0", "gender", "0",
                    "token_id", Long.toHexString(random.nextLong()), "loginType", 1, "paidType", 0, "profileImage", "",
                    "referedBy", referrer == null ? 0 : (int) num(s(referrer, "_id")), "referTo", "", "referalCode", "RSA" + id, "type", "1",
                    "vehicleno", "", "device_id", s(in, "device_id"));
            list("users").add(u);
        }
        String otp = code(4);
        otps.put(s(u, "token_id"), otp);
        return ok("OTP sent to " + mobile, obj("token_id", s(u, "token_id"), "random", otp));
    }

    /** The user as UserPojo JSON, with the primary car as user_vehicle. */
    static JsonObject profile(JsonObject u) {
        JsonObject p = pick(u, PROFILE);
        if (!mine("vehicles", "user_id", u).isEmpty()) {
            JsonObject v = vehicle(primary(u));
            p.add("user_vehicle", obj("imart_vehicle_model_fuel_id", s(v, "imart_vehicle_model_fuel_id"),
                    "vehicle_name", s(v, "model_name") + " " + s(v, "fuel_type"), "vehicle_img", s(v, "model_img")));
        }
        return p;
    }

    static JsonObject device(String deviceId, String key, String token) {
        JsonObject d = find("devices", "device_id", deviceId);
        if (d == null) list("devices").add(d = obj("device_id", deviceId, "visits", 0));
        d.addProperty(key, token);
        d.addProperty("visits", (int) num(s(d, "visits")) + 1);
        return ok("Saved", "");
    }

    static JsonObject owned(String list, String key, String id, JsonObject user, String what) {
        JsonObject o = find(list, key, id);
        if (o == null || !s(o, "user_id").equals(s(user, "_id"))) throw fail(what + " not found");
        return o;
    }

    // ---- cars ----

    static JsonObject primary(JsonObject user) {
        List<JsonObject> cars = mine("vehicles", "user_id", user);
        for (JsonObject v : cars) if (s(v, "is_selected").equals("1")) return v;
        return cars.get(0);
    }

    /** A stored car with its make, model and fuel, shaped as VehiclePojo. */
    static JsonObject vehicle(JsonObject v) {
        JsonObject o = v.deepCopy(), info = Catalogue.vehicle(s(v, "imart_vehicle_model_fuel_id"));
        for (String k : new String[]{"make_name", "model_name", "model_img", "fuel_type", "cc"}) o.add(k, info.get(k));
        JsonArray questions = new JsonArray();
        for (JsonElement e : list("vehicle_questions")) {
            JsonObject q = e.getAsJsonObject();
            questions.add(obj("id", s(q, "id"), "question_id", s(q, "id"), "question", s(q, "question"),
                    "is_selected", has(v.getAsJsonArray("answers"), s(q, "id")) ? "1" : "0"));
        }
        o.add("vehicle_question", questions);
        o.remove("answers");
        return o;
    }

    static boolean has(JsonArray answers, String questionId) {
        return answers != null && Catalogue.has(answers, questionId);
    }

    static JsonObject addVehicle(JsonObject in) {
        JsonObject u = login(in);
        if (find("fuels", "id", s(in, "imart_vehicle_model_fuel_id")) == null) throw fail("Choose your car's fuel type");
        if (s(in, "registration_number").trim().isEmpty()) throw fail("Enter the registration number");
        JsonObject v = obj("id", String.valueOf(nextId("vehicles", "id")), "user_id", (int) num(s(u, "_id")),
                "imart_vehicle_model_fuel_id", s(in, "imart_vehicle_model_fuel_id"),
                "registration_number", s(in, "registration_number").trim().toUpperCase(), "mfg_year", s(in, "mfg_year"),
                "nick_name", "", "is_deleted", 0, "is_selected", mine("vehicles", "user_id", u).isEmpty() ? 1 : 0,
                "created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "answers", answers(in, "id", "is_select"));
        list("vehicles").add(v);
        u.addProperty("vehicleno", s(primary(u), "registration_number"));
        return ok("Your car has been added", vehicle(v));
    }

    static JsonArray answers(JsonObject in, String idKey, String answerKey) {
        JsonArray a = new JsonArray();
        if (in.get("vehicle_question_list") instanceof JsonArray)
            for (JsonElement e : in.getAsJsonArray("vehicle_question_list"))
                if (s(e.getAsJsonObject(), answerKey).equals("1")) a.add(s(e.getAsJsonObject(), idKey));
        return a;
    }

    static JsonObject editVehicle(JsonObject in) {
        JsonObject u = login(in);
        JsonObject v = owned("vehicles", "id", s(in, "v_id"), u, "Vehicle");
        if (s(in, "is_deleted").equals("1")) {
            remove("vehicles", v);
            if (s(v, "is_selected").equals("1") && !mine("vehicles", "user_id", u).isEmpty()) primary(u).addProperty("is_selected", 1);
            return ok("Your car has been removed", "");
        }
        if (in.has("registration_number")) v.addProperty("registration_number", s(in, "registration_number").trim().toUpperCase());
        if (in.has("mfg_year")) v.addProperty("mfg_year", s(in, "mfg_year"));
        if (in.has("vehicle_question_list")) v.add("answers", answers(in, "question_id", "answer"));
        return ok("Your car has been updated", vehicle(v));
    }

    // ---- fuel log ----

    static JsonObject fuelLog(JsonObject in, JsonObject f) {
        for (String k : new String[]{"date", "meter_reading", "fuel_price_per_liter", "total_fuel_price", "fuel_liter", "comments"})
            if (in.has(k)) f.addProperty(k, s(in, k));
        if (num(s(f, "fuel_price_per_liter")) <= 0 || num(s(f, "total_fuel_price")) <= 0) throw fail("Enter the amount and the fuel rate");
        if (!in.has("fuel_liter")) f.addProperty("fuel_liter", String.format(java.util.Locale.US, "%.2f", num(s(f, "total_fuel_price")) / num(s(f, "fuel_price_per_liter"))));
        return f;
    }

    // ---- rewards ----

    static JsonObject scratch(JsonObject in, boolean points) {
        JsonObject u = login(in);
        JsonObject c = owned("coupons", "id", s(in, "coupon_id"), u, "Coupon");
        if (s(c, "coupon_type").equals("4") != points) throw fail("Coupon not found");
        if (s(c, "is_scratch").equals("1")) throw fail("This reward is already scratched");
        c.addProperty("is_scratch", 1);
        if (!points) return ok("You won the coupon " + s(c, "coupon_code"), c);
        u.addProperty("point", money(num(s(u, "point")) + num(s(c, "point"))));
        return ok(s(c, "point") + " points added to your wallet", c);
    }

    private Account() { }
}
