/*
 * Registers one handler per endpoint path in the given map; each handler reads string fields from
 * the request object, filters the shared tables through the Store helpers, and returns a reshaped
 * result wrapped by ok, or throws fail when a required row or list is missing. Rows are
 * deep-copied or picked into new objects before fields such as distance or vehicle_id are added,
 * so the stored rows stay unchanged; the only write is the marketing counter, which creates its
 * row on first use and then increments it. Location-based results keep only rows that near accepts
 * and take their distance from km. The routes for other service categories are built from the
 * category list as it stands when routes runs, so that data must already be loaded, and categories
 * added afterwards get no endpoint.
 */
package com.pelravex.rsauser.stub;

import static com.pelravex.rsauser.stub.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stands in for the backend's catalogue calls: vehicles (makes, models, fuels, questions), services,
 * the home page, banners, workshops near a place, offers, service providers with their categories,
 * packages and bids, spare parts, partner workshops, other nearby services, notifications and the
 * count of each marketing push delivered.
 */
final class Catalogue {

    static void routes(Map<String, Function<JsonObject, JsonObject>> r) {
        r.put("user/v2/getMakeAllList", in -> ok(list("makes")));
        r.put("user/v2/getModelListByMake", in -> nonEmpty(where("models", "make_id", s(in, "make_id")), "No models for this make"));
        r.put("user/v2/getFuelListByModel", in -> {
            List<JsonObject> fuels = new ArrayList<>();
            for (JsonObject f : where("fuels", "vehicle_model_id", s(in, "model_id"))) fuels.add(fuel(f));
            return nonEmpty(fuels, "No fuel types for this model");
        });
        r.put("user/getVehicleQuestionSet", in -> ok(list("vehicle_questions")));
        r.put("user/v2/get_24into7Services", in -> ok(obj("request", where("services", "category", "unplanned"))));
        r.put("user/v2/getServices_new", in -> ok(obj("unplanned", where("services", "category", "unplanned"),
                "planned", where("services", "category", "planned"), "brands", where("services", "category", "brands"))));
        r.put("user/v2/imartapi_homePortfolioCategory", in -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : list("service_providers")) items.add(pick(e.getAsJsonObject(), "name", "img", "slug"));
            return ok(obj("list", items, "header_text", s(home(), "portfolio_header_text"), "header_img", s(home(), "portfolio_header_img")));
        });
        r.put("user/v2/imart_reviewRatingCustomer", in -> {
            JsonObject o = ok(list("reviews"));
            o.addProperty("header_title", s(home(), "review_title"));
            return o;
        });
        r.put("user/v2/imartapi_homeContent", Catalogue::homeContent);
        r.put("user/v2/bannerFormPageimagesAll", in -> ok(obj("header_title", s(home(), "banner_title"),
                "vertical", where("banners", "orientation", "vertical"), "horizontal", where("banners", "orientation", "horizontal"))));
        r.put("user/v2/getVersion", in -> ok(s(db, "version")));
        r.put("user/v2/config", in -> ok(list("config")));
        r.put("user/v2/imartapi_getICareBanner", in -> {
            JsonArray banners = new JsonArray();
            for (JsonElement e : list("icare_banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                if (s(b, "is_all_city").equals("1") || near(in, b)) {
                    b.addProperty("distance", kmText(km(in, b)));
                    banners.add(b);
                }
            }
            return ok(obj("banner_list", banners, "header_list_title", s(home(), "icare_title")));
        });
        r.put("user/v2/nearbyService", in -> ok(workshops(in, w -> has(w.getAsJsonArray("service_ids"), s(in, "type")))));
        r.put("user/v2/nearbyOffers", in -> ok(workshops(in, w -> !s(w, "title").isEmpty())));
        r.put("user/v2/getNotificationlist", in -> ok(where("notifications", "type", s(in, "type"))));
        r.put("user/v2/imartapi_setMarketingNotificationCount", in -> {
            JsonObject m = find("marketing", "nomId", s(in, "nomId"));
            if (m == null) list("marketing").add(m = obj("nomId", s(in, "nomId"), "count", 0));
            m.addProperty("count", (int) num(s(m, "count")) + 1);
            m.addProperty("android_token", s(in, "android_token"));
            return ok("Counted", "");
        });
        r.put("user/v2/imartapi_spPageSPList", in -> ok(obj("portfolio_list", providers(s(in, "vehicle_id")))));
        r.put("user/v2/imartapi_getSPCategoryWithPkges", Catalogue::spCategories);
        r.put("user/v2/imartapi_wpListOnMinServicePrice", Catalogue::minPriceList);
        r.put("user/v2/imartapi_searchPage", in -> {
            List<JsonObject> pkgs = new ArrayList<>(), cats = new ArrayList<>();
            for (JsonElement e : list("packages"))
                if (contains(s(e.getAsJsonObject(), "pkg_name"), s(in, "search"))) pkgs.add(searchRow(e.getAsJsonObject()));
            for (JsonElement e : list("sp_categories"))
                if (contains(s(e.getAsJsonObject(), "sp_category_name"), s(in, "search"))) cats.add(searchRow(e.getAsJsonObject()));
            return ok(obj("pkg_list", pkgs, "sp_cat_list", cats));
        });
        r.put("user/v2/imartapi_searchPkgByCatID", in -> {
            List<JsonObject> pkgs = new ArrayList<>();
            for (JsonObject p : where("packages", "sp_category_id", s(in, "cat_id"))) pkgs.add(searchRow(p));
            return ok(obj("pkg_list", pkgs));
        });
        r.put("user/v2/imartapi_getPkgBidList", Catalogue::bidList);
        r.put("user/v2/imartapi_getPkgProductDetail", Catalogue::productDetail);
        r.put("user/v2/imartapi_getPkgBidListRelated", in -> {
            JsonObject bid = need("bids", "product_id", s(in, "product_id"), "Product");
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject b : where("bids", "workshop_id", s(bid, "workshop_id")))
                if (b != bid) related.add(product(b, in, ""));
            return ok(obj("related_list", related));
        });
        r.put("user/v2/imartapi_getWorkshopProductBySP", in -> ok(workshopProducts(in)));
        r.put("user/v2/imartapi_getServiceProductsWPBySP", in -> ok(obj("related_list", workshopProducts(in))));
        r.put("user/v2/imartapi_getWorkshopSPList", in -> ok(workshopDetail(need("workshops", "id", s(in, "workshop_id"), "Workshop"), in).get("sp_list")));
        r.put("user/v2/imartapi_spareChoosePageGetSpareBrandList", in -> {
            JsonObject spare = need("spares", "spare_slug", s(in, "spare_slug"), "Spare");
            return ok(obj("brand_list", where("spare_brands", "spare_slug", s(spare, "spare_slug")), "page_header", pick(spare, "spare_name")));
        });
        r.put("user/v2/imartapi_spareChoosePageGetSparePropertWithVehicle", in -> {
            JsonObject spare = need("spares", "spare_slug", s(in, "spare_slug"), "Spare");
            List<JsonObject> props = new ArrayList<>();
            for (JsonObject p : where("spare_properties", "vehicle_part_category_id", s(spare, "spare_id")))
                if (s(p, "vehicle_model_fuel_id").equals("0") || s(p, "vehicle_model_fuel_id").equals(s(in, "vehicle_id"))) props.add(p);
            if (props.isEmpty()) throw fail("No " + s(spare, "spare_name") + " listed for this vehicle");
            return ok(obj("property_list", props, "property", s(spare, "property"), "suitable_vehicle", vehicle(s(in, "vehicle_id"))));
        });
        r.put("user/v2/imartapi_getProductPartList", in -> {
            JsonObject spare = need("spares", "spare_slug", s(in, "spare_slug"), "Spare");
            JsonObject brand = find("spare_brands", "slug", s(in, "brand_slug"));
            List<JsonObject> parts = new ArrayList<>();
            for (JsonObject p : where("parts", "spare_slug", s(spare, "spare_slug")))
                if (s(p, "brand_slug").equals(s(in, "brand_slug")) && s(p, "property_id").equals(s(in, "vehicle_parts_model_fuel_map_id"))
                        && near(in, find("workshops", "id", s(p, "workshop_id"))))
                    parts.add(part(p, in));
            JsonObject v = vehicle(s(in, "vehicle_id"));
            JsonObject quote = obj("model_img", s(v, "model_img"), "part_img", s(spare, "app_header_img"), "brand_img", s(brand, "img"),
                    "part_id", s(spare, "spare_id"), "vehicle_id", s(v, "vehicle_id"), "model_name", s(v, "model_name"),
                    "fuel_type", s(v, "fuel_type"), "part_name", s(spare, "spare_name"), "brand_name", s(brand, "name"));
            return ok(obj("product_list", parts, "quote", quote));
        });
        r.put("user/v2/imartapi_getProductPartListPartnerAd", in -> ok(obj("product_list", workshopParts(in, "spare_id", "spare_id"))));
        r.put("user/v2/imartapi_getProductBrandListPartnerAd", in -> ok(obj("product_list", workshopParts(in, "brand_id", "id"))));
        r.put("user/v2/imartapi_getPartnerAdPageInfo", in -> {
            JsonObject banner = need("icare_banners", "id", s(in, "city_banner_id"), "Partner workshop");
            JsonObject w = need("workshops", "id", s(banner, "workshop_id"), "Workshop"), info = workshopDetail(w, in);
            info.addProperty("distance", String.valueOf(Math.round(km(in, w)))); // whole km: the page compares it with 40
            return ok(obj("workshop_info", info, "tab_data", where("partner_tabs", "city_banner_id", s(banner, "id"))));
        });
        r.put("user/v2/getOtherServiceCategories", in -> ok(list("other_service_categories")));
        for (JsonElement e : list("other_service_categories")) {
            String category = s(e.getAsJsonObject(), "id");
            r.put(s(e.getAsJsonObject(), "api"), in -> {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject o : where("other_services", "category_id", category))
                    if (!s(in, "is_near").equals("true") || near(in, o)) items.add(o);
                return ok(items);
            });
        }
    }

    static JsonObject home() {
        return db.getAsJsonObject("home");
    }

    static JsonObject nonEmpty(List<JsonObject> items, String message) {
        if (items.isEmpty()) throw fail(message);
        return ok(items);
    }

    static boolean has(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    // ---- vehicles ----

    static JsonObject fuel(JsonObject f) {
        JsonObject model = find("models", "id", s(f, "vehicle_model_id"));
        JsonObject o = f.deepCopy();
        o.addProperty("model_name", s(model, "model_name"));
        o.addProperty("model_img", img(s(model, "img")));
        o.addProperty("fuel_img", img(s(f, "fuel_img")));
        return o;
    }

    /** Make, model and fuel of a vehicle_model_fuel id (the app's vehicle_id / v_id); the first one when unknown. */
    static JsonObject vehicle(String fuelId) {
        JsonObject f = find("fuels", "id", fuelId);
        if (f == null) f = list("fuels").get(0).getAsJsonObject();
        JsonObject model = find("models", "id", s(f, "vehicle_model_id"));
        JsonObject make = find("makes", "id", s(model, "make_id"));
        return obj("vehicle_id", s(f, "id"), "make_name", s(make, "name"), "make_img", img(s(make, "img")),
                "model_name", s(model, "model_name"), "model_img", img(s(model, "img")), "fuel_type", s(f, "fuel_type"),
                "fuel_img", img(s(f, "fuel_img")), "cc", s(f, "cc"));
    }

    // ---- home ----

    static JsonObject homeContent(JsonObject in) {
        JsonObject user = userByToken(s(in, "user_token"));
        String v = s(in, "v_id");
        if (find("fuels", "id", v) == null && user != null && !mine("vehicles", "user_id", user).isEmpty())
            v = s(Account.primary(user), "imart_vehicle_model_fuel_id");
        JsonObject r = pick(home(), "header_tyre_txt", "header_battery_txt", "header_tyre_img", "header_battery_img", "header_img",
                "header_click_link", "refer_img", "kickev_banner", "kickev_banner_url", "search_hint");
        JsonArray other = new JsonArray();
        for (JsonElement e : list("spares")) {
            JsonObject spare = e.getAsJsonObject();
            List<JsonObject> brands = where("spare_brands", "spare_slug", s(spare, "spare_slug"));
            if (s(spare, "home").equals("tyre")) r.add("tyre_list", json(brands));
            else if (s(spare, "home").equals("battery")) r.add("battery_list", json(brands));
            else other.add(obj("spare_name", s(spare, "spare_name"), "app_header_img", s(spare, "app_header_img"), "spare_brand_list", brands));
        }
        r.add("other_spare_list", other);
        r.add("portfolio_list", json(providers(v)));
        r.add("suitable_vehicle", vehicle(v));
        return ok(r);
    }

    // ---- workshops ----

    /** Workshops near the request's place that pass the test, nearest first, shaped as WorkshopPojo. */
    static List<JsonObject> workshops(JsonObject in, Predicate<JsonObject> test) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : list("workshops")) {
            JsonObject w = e.getAsJsonObject();
            if (near(in, w) && test.test(w)) {
                JsonObject o = pick(w, "rating", "name", "address", "workshop_name", "latitude", "longitude", "tags", "title",
                        "description", "mobile", "landline", "email");
                o.add("_id", w.get("id"));
                o.addProperty("distance", km(in, w));
                r.add(o);
            }
        }
        r.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        return r;
    }

    static JsonObject workshopDetail(JsonObject w, JsonObject in) {
        JsonObject o = pick(w, "id", "city_name", "workshop_image", "rating", "is_verified", "is_authorized", "header_img",
                "is_multibrand", "latitude", "longitude", "pick_drop", "since");
        o.addProperty("workshop_city", s(w, "city_name"));
        for (String badge : new String[]{"verified", "authorized", "multibrand"}) o.addProperty(badge + "_img", s(home(), badge + "_img"));
        o.addProperty("distance", kmText(km(in, w)) + " km");
        o.addProperty("secondary_distance_label", kmText(km(in, w)) + " km from your location");
        List<JsonObject> sps = new ArrayList<>();
        for (JsonElement e : list("service_providers")) {
            JsonObject sp = e.getAsJsonObject();
            for (JsonObject b : where("bids", "workshop_id", s(w, "id")))
                if (s(spOf(b), "id").equals(s(sp, "id"))) {
                    JsonObject x = sp.deepCopy();
                    x.addProperty("wp_id", s(w, "id"));
                    sps.add(x);
                    break;
                }
        }
        o.add("sp_list", json(sps));
        return o;
    }

    // ---- service providers, categories, packages, bids ----

    static List<JsonObject> providers(String vehicleId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : list("service_providers")) {
            JsonObject sp = e.getAsJsonObject().deepCopy();
            sp.addProperty("vehicle_id", s(vehicle(vehicleId), "vehicle_id"));
            r.add(sp);
        }
        return r;
    }

    static JsonObject spCategories(JsonObject in) {
        JsonObject sp = need("service_providers", "slug", s(in, "sp_slug"), "Service provider");
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject c : where("sp_categories", "sp_id", s(sp, "id"))) {
            JsonObject o = c.deepCopy();
            o.add("pkg_list", json(where("packages", "sp_category_id", s(c, "sp_category_id"))));
            cats.add(o);
        }
        return ok(obj("data", cats, "suitable_vehicle", vehicle(s(in, "vehicle_id"))));
    }

    static JsonObject categoryOf(JsonObject pkg) {
        return find("sp_categories", "sp_category_id", s(pkg, "sp_category_id"));
    }

    static JsonObject spOf(JsonObject bid) {
        JsonObject pkg = find("packages", "pkg_id", s(bid, "pkg_id"));
        return find("service_providers", "id", s(categoryOf(pkg), "sp_id"));
    }

    /** Per service provider: each nearby workshop's cheapest package, then a quote card per package with no nearby bid. */
    static JsonObject minPriceList(JsonObject in) {
        JsonObject sp = need("service_providers", "id", s(in, "sp_id"), "Service provider");
        String v = s(vehicle(s(in, "v_id")), "vehicle_id");
        List<JsonObject> cards = new ArrayList<>(), quotes = new ArrayList<>();
        for (JsonElement e : list("workshops")) {
            JsonObject w = e.getAsJsonObject(), best = null;
            if (!near(in, w)) continue;
            for (JsonObject b : where("bids", "workshop_id", s(w, "id")))
                if (s(spOf(b), "id").equals(s(sp, "id")) && (best == null || num(s(b, "price")) < num(s(best, "price")))) best = b;
            if (best == null) continue;
            JsonObject pkg = find("packages", "pkg_id", s(best, "pkg_id"));
            cards.add(obj("view_type", "1", "id", s(best, "product_id"), "product_id", s(best, "product_id"),
                    "product_code", s(best, "product_code"), "price", s(best, "price"), "max_cost", s(best, "actual_price"),
                    "pkg_name", s(pkg, "pkg_name"), "pkg_slug", s(pkg, "pkg_slug"), "sp_pkg_id", s(pkg, "pkg_id"),
                    "product_img", s(pkg, "pkg_img"), "highlight", pkg.get("highlight"), "workshop_id", s(w, "id"),
                    "workshop_image", s(w, "workshop_image"), "rating", s(w, "rating"), "city_name", s(w, "city_name"),
                    "distance", kmText(km(in, w)) + " km", "latitude", s(in, "latitude"), "longitude", s(in, "longitude"), "vehicle_id", v));
        }
        cards.sort(Comparator.comparingDouble(o -> num(s(o, "price"))));
        for (JsonObject c : where("sp_categories", "sp_id", s(sp, "id")))
            for (JsonObject pkg : where("packages", "sp_category_id", s(c, "sp_category_id"))) {
                boolean bid = false;
                for (JsonObject card : cards) bid |= s(card, "sp_pkg_id").equals(s(pkg, "pkg_id"));
                if (!bid) quotes.add(obj("view_type", "2", "pkg_name", s(pkg, "pkg_name"), "pkg_slug", s(pkg, "pkg_slug"),
                        "sp_pkg_id", s(pkg, "pkg_id"), "product_img", s(pkg, "pkg_img"), "highlight", pkg.get("highlight"),
                        "latitude", s(in, "latitude"), "longitude", s(in, "longitude"), "vehicle_id", v));
            }
        cards.addAll(quotes);
        return ok(obj("wp_list", cards, "sp_features", sp.get("sp_features"), "header_subtitle", s(sp, "header_subtitle"),
                "wp_list_header", s(sp, "wp_list_header"), "isVerticalList", sp.get("isVerticalList")));
    }

    static JsonObject searchRow(JsonObject o) {
        boolean pkg = o.has("pkg_id");
        JsonObject c = pkg ? categoryOf(o) : o;
        return obj("id", pkg ? s(o, "pkg_id") : s(c, "sp_category_id"), "sp_id", s(c, "sp_id"), "sp_category_id", s(c, "sp_category_id"),
                "sp_category", s(c, "sp_category_name"), "pkg_name", s(o, "pkg_name"), "img", s(o, pkg ? "pkg_img" : "sp_category_img"),
                "search_type", pkg ? "pkg_category" : "sp_category", "slug", s(o, pkg ? "pkg_slug" : "slug"), "is_disable", 0);
    }

    /** A bid (a workshop's price for a package) shaped as ProductServiceList for the given vehicle. */
    static JsonObject product(JsonObject bid, JsonObject in, String vehicleId) {
        JsonObject pkg = find("packages", "pkg_id", s(bid, "pkg_id"));
        JsonObject w = find("workshops", "id", s(bid, "workshop_id"));
        JsonObject v = vehicle(vehicleId);
        double actual = num(s(bid, "actual_price")), price = num(s(bid, "price"));
        JsonObject o = pick(bid, "product_id", "product_code", "price", "actual_price", "is_recommended", "pick_drop", "pkg_views");
        o.add("product_img", pkg.get("pkg_img"));
        o.add("product_name", pkg.get("pkg_name"));
        o.addProperty("discount_price", s(bid, "price"));
        o.addProperty("off_disscount", Math.round((actual - price) * 1000 / actual) / 10.0);
        o.addProperty("sp_pkg_features", String.join(",", strings(pkg.getAsJsonArray("fetures"))));
        o.addProperty("has_saved", 0);
        for (String k : new String[]{"model_img", "make_img", "fuel_img", "model_name", "fuel_type"}) o.add(k, v.get(k));
        o.add("workshop_name", w.get("workshop_name"));
        o.add("workshop_image", w.get("workshop_image"));
        o.addProperty("workshop_rating", s(w, "rating"));
        o.add("workshop_city", w.get("city_name"));
        for (String badge : new String[]{"verified", "authorized", "multibrand"}) {
            o.addProperty(badge + "_img", s(home(), badge + "_img"));
            o.addProperty("is_" + badge, s(w, "is_" + badge));
        }
        o.addProperty("distance", kmText(km(in, w)));
        return o;
    }

    static List<String> strings(JsonArray a) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : a) r.add(e.getAsString());
        return r;
    }

    static JsonObject bidList(JsonObject in) {
        JsonObject pkg = need("packages", "pkg_slug", s(in, "pkg_slug"), "Package");
        JsonObject cat = categoryOf(pkg);
        JsonObject sp = find("service_providers", "id", s(cat, "sp_id"));
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject b : where("bids", "pkg_id", s(pkg, "pkg_id")))
            if (near(in, find("workshops", "id", s(b, "workshop_id")))) products.add(product(b, in, s(in, "vehicle_id")));
        products.sort(Comparator.comparingDouble(o -> num(s(o, "distance"))));
        JsonObject v = vehicle(s(in, "vehicle_id"));
        JsonObject r = ok(obj("product_list", products,
                "page_header", obj("pkg_name", s(pkg, "pkg_name"), "sp_category", s(cat, "sp_category_name"), "sp_name", s(sp, "name")),
                "vehicle_data", obj("model_name", s(v, "model_name"), "fuel", s(v, "fuel_type"), "cc", s(v, "cc"), "id", s(v, "vehicle_id"),
                        "model_img", s(v, "model_img")),
                "pkg_data", obj("pkg_name", s(pkg, "pkg_name"), "id", s(pkg, "pkg_id"), "img", s(pkg, "pkg_img"))));
        r.addProperty("errormessage", "No workshop near you offers " + s(pkg, "pkg_name") + " yet. Ask us for a quote.");
        return r;
    }

    static JsonObject productDetail(JsonObject in) {
        JsonObject bid = need("bids", "product_id", s(in, "product_id"), "Product");
        JsonObject user = userByToken(s(in, "user_token"));
        String v = user == null || mine("vehicles", "user_id", user).isEmpty() ? "" : s(Account.primary(user), "imart_vehicle_model_fuel_id");
        JsonObject p = product(bid, in, v);
        JsonObject pkg = find("packages", "pkg_id", s(bid, "pkg_id"));
        JsonObject o = pick(p, "product_id", "actual_price", "discount_price", "off_disscount", "workshop_name", "workshop_image",
                "workshop_rating", "workshop_city", "product_code", "sp_pkg_features", "is_recommended", "has_saved", "pkg_views");
        o.add("pkg_name", pkg.get("pkg_name"));
        o.add("pkg_img", pkg.get("pkg_img"));
        o.addProperty("is_workshop_servicing", true);
        o.add("vehicle_info", pick(vehicle(v), "make_name", "model_name", "fuel_type", "make_img", "model_img", "fuel_img", "cc"));
        o.add("workshop_detail", workshopDetail(find("workshops", "id", s(bid, "workshop_id")), in));
        o.addProperty("sp_pkg_highlight", String.join(",", strings(pkg.getAsJsonArray("highlight"))));
        o.addProperty("subtitle", s(categoryOf(pkg), "sp_category_name") + " at " + s(p, "workshop_name"));
        o.addProperty("in_cart", user != null && Shop.cartItem(user, s(bid, "product_code")) != null);
        return ok(obj("service_product_detail", o));
    }

    static List<JsonObject> workshopProducts(JsonObject in) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject b : where("bids", "workshop_id", s(in, "workshop_id")))
            if (s(spOf(b), "id").equals(s(in, "sp_id"))) r.add(product(b, in, s(in, "vehicle_id")));
        return r;
    }

    // ---- spare parts ----

    /** A part shaped as ProductPartPojo, with the cart state of the caller (user_token, if any). */
    static JsonObject part(JsonObject p, JsonObject in) {
        JsonObject brand = find("spare_brands", "slug", s(p, "brand_slug"));
        JsonObject w = find("workshops", "id", s(p, "workshop_id"));
        JsonObject v = vehicle(s(in, "vehicle_id"));
        JsonObject o = pick(p, "id", "product_code", "product_img", "price", "max_price", "input");
        o.addProperty("off_disscount", money((num(s(p, "max_price")) - num(s(p, "price"))) * 100 / num(s(p, "max_price"))) + "% off");
        o.add("brand_img", brand.get("img"));
        o.add("branding_img", brand.get("branding_img"));
        o.add("brand_name", brand.get("name"));
        for (String k : new String[]{"model_img", "fuel_type", "make_name", "model_name"}) o.add(k, v.get(k));
        o.add("workshop_image", w.get("workshop_image"));
        o.addProperty("workshop_rating", s(w, "rating"));
        o.add("workshop_city_name", w.get("city_name"));
        o.addProperty("distance", kmText(km(in, w)));
        JsonObject user = userByToken(s(in, "user_token"));
        JsonObject item = user == null ? null : Shop.cartItem(user, s(p, "product_code"));
        o.addProperty("in_cart", item == null ? 0 : 1);
        o.addProperty("qty", item == null ? "1" : s(item, "qty"));
        o.addProperty("cart_item_id", s(item, "cart_item_id"));
        o.addProperty("cart_id", s(item, "cart_item_id"));
        return o;
    }

    static List<JsonObject> workshopParts(JsonObject in, String requestKey, String brandKey) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : where("parts", "workshop_id", s(in, "workshop_id"))) {
            JsonObject match = requestKey.equals("spare_id") ? find("spares", "spare_slug", s(p, "spare_slug"))
                    : find("spare_brands", "slug", s(p, "brand_slug"));
            if (s(match, brandKey).equals(s(in, requestKey))) r.add(part(p, in));
        }
        return r;
    }

    private Catalogue() { }
}
