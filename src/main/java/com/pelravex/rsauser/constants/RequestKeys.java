/*
 * String keys for the extras that screens put into and read from their intents, plus three int
 * request codes. The sender and the receiver must use the same constant, because a typo on either
 * side makes the extra simply absent.
 */
package com.pelravex.rsauser.constants;

/**
 * Names of the extras that screens hand to each other, and the request codes of the screens
 * that are started for a result.
 */
public class RequestKeys {
    /**
     * Extra names: each value is the literal key used in putExtra and getStringExtra, so changing
     * a value breaks any intent built with the old text.
     */
    public static final String ADDRESS = "address";
    public static final String BRAND_SLUG = "brand_slug";
    public static final String CITY_BANNER_ID = "city_banner_id";
    public static final String ENQUIRIES = "enquiries";
    public static final String IS_AFTER_API_WORK = "is_after_api_work";
    public static final String LATITUDE = "latitude";
    public static final String LIVE_ENQUIRIES = "live_enquiries";
    public static final String LIVE_TITLE = "live_title";
    public static final String LOCATION = "location";
    public static final String LONGITUDE = "longitude";
    public static final String PKG_SLUG = "pkg_slug";
    public static final String PRODUCT_CODE = "product_code";
    public static final String PRODUCT_ID = "product_id";
    public static final String RANDOM_KEY = "random_key";
    public static final String SERVICE_SELECT_ID = "service_select_id";
    public static final String SLUG = "slug";
    public static final String SPARE_SLUG = "spare_slug";
    public static final String TAB_SP_ID = "tab_sp_id";
    public static final String TOKEN_ID = "token_id";
    public static final String VEHICLE_ID = "vehicle_id";
    public static final String VEHICLE_NAME_FUEL = "vehicle_name_fuel";
    public static final String WORKSHOP_ID = "workshop_id";

    /**
     * Request codes, distinct from each other so that onActivityResult can tell which screen
     * returned.
     */
    public static final int DEFAULT_PAGE = 101;
    public static final int DEFAULT_SORT = 102;
    public static final int ENTRY_LIMIT = 103;
}
