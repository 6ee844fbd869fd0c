/*
 * Serves the order routes from the shared JSON store. Cart rows are built from the bid or part
 * they point to and summed into a bill, and checkout moves them into a ticket whose history gains
 * an entry on every status change. Payment stores a pending record under a random access key, and
 * paymentReport later settles it, marking the ticket paid and spending the points and coupon that
 * the record names.
 */
package com.pelravex.rsauser.stub;

import static com.pelravex.rsauser.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stands in for the backend's order calls: the cart and its bill, checkout into a ticket, the ticket
 * lists, detail and invoice, ticket payment (with the payment gateway's transaction report), 24x7
 * service requests and quote requests.
 */
final class Shop {
    static final String SERVICE = "SERVICE_CART", SPARE = "SPARE_CART";

    static void routes(Map<String, Function<JsonObject, JsonObject>> r) {
        r.put("user/v2/imartapi_getMyCart", in -> cart(login(in)));
        r.put("user/v2/imartapi_addServiceProductToCart", in -> add(login(in), SERVICE, need("bids", "product_code", s(in, "product_service_code"), "Service")));
        r.put("user/v2/imartapi_addSpareProductToCart", in -> add(login(in), SPARE, need("parts", "product_code", s(in, "product_part_code"), "Part")));
        r.put("user/v2/imartapi_setSpareProductCartQty", in -> {
            JsonObject item = Account.owned("cart", "cart_item_id", s(in, "cart_id"), login(in), "Cart item");
            int qty = (int) num(s(in, "qty")), max = (int) num(s(find("spare_brands", "slug", s(source(item), "brand_slug")), "qty_max_buy"));
            if (qty < 1 || qty > max) throw fail("Choose between 1 and " + max);
            item.addProperty("qty", String.valueOf(qty));
            return ok("Quantity updated", "");
        });
        r.put("user/v2/imartapi_removeSpareFromCart", in -> removeItem(in, SPARE));
        r.put("user/v2/imartapi_removeServiceFromCart", in -> removeItem(in, SERVICE));
        r.put("user/v2/imartapi_predictionAmountToAiCMoney", in -> {
            JsonObject u = login(in);
            double amount = num(s(in, "amount")), used = Math.min(amount, num(s(u, "point")) * num(s(Catalogue.home(), "point_weight")));
            return ok(obj("amount_after_deduct_format", "\u20b9 " + money(amount - used), "label", "\u20b9 " + money(used) + " AiC money used"));
        });
        r.put("user/v2/imartapi_checkoutGate", in -> {
            JsonObject bill = cart(login(in)).getAsJsonObject("response");
            if (bill.getAsJsonArray("cart_list").size() == 0) throw fail("Your cart is empty");
            if (bill.get("isPuralServiceProviderFound").getAsBoolean()) throw fail(s(bill, "isPuralServiceProviderFoundMessage"));
            return ok("Proceed to checkout", "");
        });
        r.put("user/v2/imartapi_paymentAfterService", Shop::checkout);
        r.put("user/v2/imartapi_getUserRequestAllTicket", in -> tickets(in, t -> true));
        r.put("user/v2/imartapi_getEmergencyRequest", in -> tickets(in, t -> s(t, "req_type").equals("1")));
        r.put("user/v2/imartapi_getUserRequestPendingTicket", in -> tickets(in, t -> s(t, "req_type").equals("2") && !done(t)));
        r.put("user/v2/imartapi_getUserRequestCompletedTicket", in -> tickets(in, t -> completed(t)));
        r.put("user/v2/imartapi_getTicketDetailInformation", in -> detail(ticket(in)));
        r.put("user/v2/api_getTicketBillInvoice", in -> {
            JsonObject t = ticket(in);
            JsonArray bills = new JsonArray();
            double total = 0;
            if (num(s(t, "status_id")) >= 8 && !s(t, "is_cancelled").equals("1"))
                for (JsonElement e : t.getAsJsonArray("items")) {
                    JsonObject i = e.getAsJsonObject();
                    total += num(s(i, "price")) * num(s(i, "qty"));
                    boolean spare = s(i, "kind").equals("spare");
                    bills.add(obj("id", bills.size() + 1, "ticket_id", s(t, "id"), "name", s(i, "name"), "price", money(num(s(i, "price"))),
                            "spare_qty", s(i, "qty"), "is_pkg_bill", "0", "is_service_product_bill", spare ? "0" : "1",
                            "is_spare_product_bill", spare ? "1" : "0", "customer_mobile", s(t, "customer_mobile"),
                            "created_date", s(t, "created_date"), "commission", "0", "remark", "", "is_deleted", "0"));
                }
            return ok(obj("bill_log_list", bills, "grand_total", money(total), "is_payment", s(t, "is_payment")));
        });
        r.put("user/v2/imartapi_ticketPayment", Shop::pay);
        r.put("user/v2/serviceRequest", Shop::serviceRequest);
        r.put("user/v2/imartapi_setNewServiceQuote", in -> quote(in, "service", s(in, "pkg_name")));
        r.put("user/v2/imartapi_setNewPartQuote", in -> quote(in, "part", s(in, "brand_name") + " " + s(in, "part_name")));
    }

    // ---- cart ----

    static JsonObject cartItem(JsonObject user, String productCode) {
        for (JsonObject i : mine("cart", "user_id", user)) if (s(i, "product_code").equals(productCode)) return i;
        return null;
    }

    static JsonObject source(JsonObject item) {
        return find(s(item, "cart_type").equals(SERVICE) ? "bids" : "parts", "product_code", s(item, "product_code"));
    }

    static JsonObject add(JsonObject user, String type, JsonObject product) {
        if (cartItem(user, s(product, "product_code")) != null) return ok("Already in your cart", "");
        list("cart").add(obj("cart_item_id", String.valueOf(nextId("cart", "cart_item_id")), "user_id", s(user, "_id"),
                "cart_type", type, "product_code", s(product, "product_code"), "qty", "1"));
        return ok("Added to your cart", "");
    }

    static JsonObject removeItem(JsonObject in, String type) {
        JsonObject item = Account.owned("cart", "cart_item_id", s(in, "cart_item_id"), login(in), "Cart item");
        if (!s(item, "cart_type").equals(type)) throw fail("Cart item not found");
        remove("cart", item);
        return ok("Removed from your cart", "");
    }

    /** A cart row shaped as CartPojo, for the user's primary car. */
    static JsonObject row(JsonObject item, JsonObject user) {
        JsonObject p = source(item), o = item.deepCopy();
        String fuel = mine("vehicles", "user_id", user).isEmpty() ? "" : s(Account.primary(user), "imart_vehicle_model_fuel_id");
        JsonObject v = Catalogue.vehicle(fuel);
        for (String k : new String[]{"make_name", "make_img", "model_name", "model_img", "fuel_type", "fuel_img", "cc"}) o.add(k, v.get(k));
        o.addProperty("vehicle_model_fuel_id", s(v, "vehicle_id"));
        o.addProperty("v_fuel_id", s(v, "vehicle_id"));
        o.addProperty("id", (int) num(s(item, "cart_item_id")));
        o.addProperty("price", s(p, "price"));
        o.addProperty("cost", s(p, "price"));
        JsonObject w = find("workshops", "id", s(p, "workshop_id"));
        o.add("workshop_id", w.get("id"));
        o.add("workshop_image", w.get("workshop_image"));
        o.addProperty("workshop_rating", s(w, "rating"));
        if (s(item, "cart_type").equals(SERVICE)) {
            JsonObject pkg = find("packages", "pkg_id", s(p, "pkg_id")), cat = Catalogue.categoryOf(pkg), sp = Catalogue.spOf(p);
            o.addProperty("max_price", s(p, "actual_price"));
            o.add("product_img", pkg.get("pkg_img"));
            o.addProperty("sp_pkg_id", s(pkg, "pkg_id"));
            o.add("sp_pkg_name", pkg.get("pkg_name"));
            o.add("sp_category_name", cat.get("sp_category_name"));
            o.add("sp_category_img", cat.get("sp_category_img"));
            o.add("sp_master_name", sp.get("name"));
            o.add("sp_master_img", sp.get("portfolio_img"));
        } else {
            JsonObject brand = find("spare_brands", "slug", s(p, "brand_slug")), spare = find("spares", "spare_slug", s(p, "spare_slug"));
            o.addProperty("max_price", s(p, "max_price"));
            o.add("product_img", p.get("product_img"));
            o.add("img", brand.get("img"));
            o.add("brand_id", brand.get("id"));
            o.add("brand_name", brand.get("name"));
            o.add("spare_name", spare.get("spare_name"));
            o.addProperty("vehicle_part_category_id", s(spare, "spare_id"));
            o.addProperty("vehicle_parts_model_fuel_map_id", s(p, "property_id"));
        }
        return o;
    }

    static JsonObject cart(JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        double mrp = 0, total = 0;
        int count = 0;
        Set<String> workshops = new HashSet<>();
        for (JsonObject item : mine("cart", "user_id", user)) {
            JsonObject row = row(item, user);
            rows.add(row);
            double qty = num(s(item, "qty"));
            mrp += num(s(row, "max_price")) * qty;
            total += num(s(row, "price")) * qty;
            count += (int) qty;
            if (s(item, "cart_type").equals(SERVICE)) workshops.add(s(row, "workshop_id"));
        }
        JsonObject bill = obj("item_total", money(mrp), "item_grand_total", money(total), "final_total_integer", money(total),
                "total_save", money(mrp - total), "item_count", String.valueOf(count),
                "show_bottom_label", mrp > total, "bottom_label_text", "You save \u20b9 " + money(mrp - total) + " on this order",
                "bottom_label_img", s(Catalogue.home(), "save_img"), "show_prediction_view", num(s(user, "point")) > 0 && total > 0,
                "show_payafter_view", !rows.isEmpty(), "text_payafter_view", s(Catalogue.home(), "payafter_text"));
        return ok(rows.isEmpty() ? "Your cart is empty" : "Success", obj("cart_list", rows, "cart_bill", bill,
                "isPuralServiceProviderFound", workshops.size() > 1,
                "isPuralServiceProviderFoundMessage", "Services from different workshops cannot be booked together. Keep the services of one workshop."));
    }

    static JsonObject checkout(JsonObject in) {
        JsonObject u = login(in);
        List<JsonObject> items = mine("cart", "user_id", u);
        if (items.isEmpty()) throw fail("Your cart is empty");
        if (s(in, "address1").trim().isEmpty() || s(in, "latitude").isEmpty()) throw fail("Choose an address");
        if (s(in, "date").isEmpty()) throw fail("Choose a service date");
        JsonArray lines = new JsonArray();
        for (JsonObject item : items) {
            JsonObject row = row(item, u);
            lines.add(obj("kind", s(item, "cart_type").equals(SERVICE) ? "service" : "spare",
                    "name", s(item, "cart_type").equals(SERVICE) ? s(row, "sp_pkg_name") : s(row, "brand_name") + " " + s(row, "spare_name"),
                    "img", s(row, "product_img"), "price", s(row, "price"), "qty", s(item, "qty")));
            remove("cart", item);
        }
        JsonObject car = mine("vehicles", "user_id", u).isEmpty() ? new JsonObject() : Account.primary(u);
        int id = nextId("tickets", "id");
        String now = now();
        JsonObject t = obj("id", id, "ticket_code", "AIC" + id, "created_user_id", s(u, "_id"), "req_type", "2", "status_id", 1,
                "approval_pending", "0", "is_cancelled", "0", "is_payment", "0",
                "vehicle_model_fuel_id", s(Catalogue.vehicle(s(car, "imart_vehicle_model_fuel_id")), "vehicle_id"),
                "vehicle_no", s(car, "registration_number"), "customer_name", s(u, "name"), "customer_mobile", s(u, "mobile"),
                "customer_address1", s(in, "address1"), "customer_address2", s(in, "address2"),
                "customer_latlng_address", s(in, "latlng_address"), "customer_address_latitude", s(in, "latitude"),
                "customer_address_longitude", s(in, "longitude"), "created_date", now, "tentative_service_date", s(in, "date"),
                "comment", "", "serviceType", "", "items", lines, "history", json(List.of(obj("status_id", 1, "date", now))));
        list("tickets").add(t);
        return ok("Your booking is confirmed: ticket AIC" + id, obj("ticket_code", "AIC" + id));
    }

    // ---- tickets ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String shown(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    static JsonObject status(JsonObject t) {
        return find("ticket_statuses", "id", s(t, "status_id"));
    }

    static boolean completed(JsonObject t) {
        List<JsonObject> all = where("ticket_statuses", "final", "1");
        return s(t, "status_id").equals(s(all.get(0), "id"));
    }

    static boolean done(JsonObject t) {
        return completed(t) || s(t, "is_cancelled").equals("1");
    }

    static JsonObject ticket(JsonObject in) {
        JsonObject t = find("tickets", "ticket_code", s(in, "ticket_code"));
        if (t == null || !s(t, "created_user_id").equals(s(login(in), "_id"))) throw fail("Ticket not found");
        return t;
    }

    static JsonObject tickets(JsonObject in, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : mine("tickets", "created_user_id", login(in))) if (test.test(t)) rows.add(0, listRow(t));
        return ok(obj("my_request", rows));
    }

    /** A ticket shaped as MyRequestPojo (req_type "1": a 24x7 request, "2": a service booking). */
    static JsonObject listRow(JsonObject t) {
        JsonObject o = info(t);
        boolean rsa = s(t, "req_type").equals("1");
        o.addProperty("status", rsa ? (completed(t) ? "2" : "1") : s(status(t), "status"));
        o.addProperty("date", shown(s(t, "created_date")));
        o.add("model_image", o.get("model_img"));
        o.addProperty("service_product_count", rsa ? "" : t.getAsJsonArray("items").size() + " services");
        for (String k : new String[]{"comment", "serviceType", "image", "lat", "lon", "req_type"}) if (t.has(k)) o.add(k, t.get(k));
        o.addProperty("type", s(t, "req_type"));
        return o;
    }

    /** A ticket shaped as TicketInfo. */
    static JsonObject info(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("items");
        o.remove("history");
        JsonObject v = Catalogue.vehicle(s(t, "vehicle_model_fuel_id"));
        for (String k : new String[]{"make_name", "make_img", "model_name", "model_img", "fuel_type"}) o.add(k, v.get(k));
        o.addProperty("status", s(status(t), "status"));
        o.addProperty("color", s(status(t), "color"));
        o.addProperty("is_completed", completed(t) ? "1" : "0");
        o.addProperty("formatted_date", shown(s(t, "created_date")));
        o.addProperty("approval_pending", (int) num(s(t, "approval_pending")));
        return o;
    }

    static JsonObject detail(JsonObject t) {
        JsonArray bar = new JsonArray(), services = new JsonArray();
        JsonArray statuses = list("ticket_statuses");
        for (int i = 0; i < statuses.size(); i++) {
            JsonObject st = statuses.get(i).getAsJsonObject();
            String date = "";
            for (JsonElement h : t.getAsJsonArray("history"))
                if (s(h.getAsJsonObject(), "status_id").equals(s(st, "id"))) date = shown(s(h.getAsJsonObject(), "date"));
            bar.add(obj("status", s(st, "status"), "date", date, "is_progress", num(s(st, "id")) <= num(s(t, "status_id")) ? "1" : "0",
                    "last_progress", i == statuses.size() - 1 ? "1" : "0"));
        }
        for (JsonElement e : t.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            services.add(obj("product_name", s(i, "name"), "product_img", s(i, "img"), "price", money(num(s(i, "price")) * num(s(i, "qty")))));
        }
        return ok(obj("ticket_info", info(t), "ticket_status_bar", bar, "ticket_services", services, "ticket_invoice", new JsonArray()));
    }

    static void setStatus(JsonObject t, int statusId) {
        t.addProperty("status_id", statusId);
        t.getAsJsonArray("history").add(obj("status_id", statusId, "date", now()));
    }

    // ---- payment ----

    static JsonObject pay(JsonObject in) {
        JsonObject u = login(in), t = ticket(in);
        if (s(t, "is_payment").equals("1")) throw fail("This ticket is already paid");
        if (!s(t, "status_id").equals("8") && !s(t, "status_id").equals("9")) throw fail("This ticket is not ready for payment");
        double total = 0;
        for (JsonElement e : t.getAsJsonArray("items")) total += num(s(e.getAsJsonObject(), "price")) * num(s(e.getAsJsonObject(), "qty"));
        JsonObject coupon = null;
        if (s(in, "is_coupon").equals("1")) {
            for (JsonObject c : mine("coupons", "user_id", u))
                if (s(c, "coupon_code").equalsIgnoreCase(s(in, "coupon_code")) && s(c, "is_scratch").equals("1")
                        && !s(c, "coupon_type").equals("4") && !s(c, "is_deleted").equals("1")) coupon = c;
            if (coupon == null) throw fail("This coupon code is not valid");
            total = Math.max(0, total - num(s(coupon, "off_price")));
        }
        double points = s(in, "is_point").equals("1") ? Math.min(total, num(s(u, "point")) * num(s(Catalogue.home(), "point_weight"))) : 0;
        String key = Long.toHexString(random.nextLong());
        payments.put(key, obj("ticket_code", s(t, "ticket_code"), "amount", money(total - points),
                "points", money(points / num(s(Catalogue.home(), "point_weight"))), "coupon_id", s(coupon, "id")));
        return ok("Pay \u20b9 " + money(total - points), obj("access_key", key, "amount", money(total - points)));
    }

    /**
     * The payment gateway's record of the transaction for an access_key that imartapi_ticketPayment handed
     * out: its txnid, the amount charged, the outcome and the card type. Only a successful one pays the ticket.
     */
    static JsonObject paymentReport(JsonObject in) {
        JsonObject p = payments.remove(s(in, "access_key"));
        if (p == null) throw fail("Unknown access key");
        // Unlike a real payment gateway, which takes the outcome from the actual charge, this stub
        // charges nothing and takes success or failure straight from the request's status field.
        boolean paid = s(in, "status").equals("success");
        JsonObject record = obj("txnid", "TXN" + Long.toHexString(random.nextLong()).toUpperCase(), "amount", s(p, "amount"),
                "status", paid ? "success" : "failure", "card_type", s(in, "card_type"));
        if (!paid) return ok("Payment not completed", record);
        JsonObject t = find("tickets", "ticket_code", s(p, "ticket_code"));
        JsonObject u = find("users", "_id", s(t, "created_user_id"));
        t.addProperty("is_payment", "1");
        t.addProperty("txnid", s(record, "txnid"));
        setStatus(t, 10);
        u.addProperty("point", money(num(s(u, "point")) - num(s(p, "points"))));
        JsonObject coupon = find("coupons", "id", s(p, "coupon_id"));
        if (coupon != null) coupon.addProperty("is_deleted", 1);
        return ok("Payment of \u20b9 " + s(p, "amount") + " received for " + s(t, "ticket_code"), record);
    }

    // ---- requests and quotes ----

    static JsonObject serviceRequest(JsonObject in) {
        JsonObject geo = in.getAsJsonObject("geo");
        if (!s(in, "mobile").matches("[6-9][0-9]{9}")) throw fail("Enter a valid 10 digit mobile number");
        if (s(in, "serviceType").isEmpty()) throw fail("Choose Service");
        if (geo == null || geo.getAsJsonArray("coordinates").size() != 2) throw fail("Your location is not known yet");
        JsonObject u = find("users", "_id", s(in, "userId"));
        if (u == null) u = find("users", "mobile", s(in, "mobile"));
        JsonObject service = find("services", "name", s(in, "serviceType"));
        int id = nextId("tickets", "id");
        String now = now();
        list("tickets").add(obj("id", id, "ticket_code", "RSA" + id, "created_user_id", s(u, "_id"), "req_type", "1", "status_id", 1,
                "approval_pending", "0", "is_cancelled", "0", "is_payment", "0", "customer_mobile", s(in, "mobile"),
                "customer_name", s(u, "name"), "comment", s(in, "comment"), "serviceType", s(in, "serviceType"),
                "image", s(db, "service_img_host") + s(service, "fill_img"),
                "lat", geo.getAsJsonArray("coordinates").get(1), "lon", geo.getAsJsonArray("coordinates").get(0),
                "created_date", now, "items", new JsonArray(), "history", json(List.of(obj("status_id", 1, "date", now)))));
        return ok("Your request has been sent. Our team will call you on " + s(in, "mobile") + " shortly.", obj("ticket_code", "RSA" + id));
    }

    static JsonObject quote(JsonObject in, String kind, String what) {
        if (!s(in, "mobile").matches("[6-9][0-9]{9}")) throw fail("Enter a valid 10 digit mobile number");
        JsonObject q = in.deepCopy();
        q.addProperty("kind", kind);
        q.addProperty("created_date", now());
        list("quotes").add(q);
        return ok("Thanks! We will call you on " + s(in, "mobile") + " with a quote for " + what.trim() + ".", "");
    }

    private Shop() { }
}
