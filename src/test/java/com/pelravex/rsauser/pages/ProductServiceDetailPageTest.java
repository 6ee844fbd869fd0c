/*
 * Robolectric tests of the product service detail page, opened with a product code, an id and a
 * place. A stored session with a changed token makes booking open the login sheet. A failing or
 * unparsable detail reply must still hide the page loader.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductServiceDetailPageTest {

    @Test
    public void bookingWithAnExpiredSessionOpensTheLoginSheet() {
        Application app = Phone.boot();
        // The stored user JSON is written with its token replaced, so a session exists but the
        // backend rejects it; commit writes it before the page starts.
        app.getSharedPreferences("USER_SESSION", 0).edit().putString("USERPOJO", Phone.USER.replace(Phone.TOKEN, "0expired0")).commit();
        Intent intent = new Intent(app, ProductServiceDetailPage.class).putExtra(RequestKeys.PRODUCT_CODE, "SRV503")
                .putExtra(RequestKeys.LATITUDE, "18.5204").putExtra(RequestKeys.LONGITUDE, "73.8567").putExtra(RequestKeys.PRODUCT_ID, "503");
        ProductServiceDetailPage page = Robolectric.buildActivity(ProductServiceDetailPage.class, intent).setup().get();
        Phone.waitFor("the package detail", () -> Phone.texts(page.getWindow().getDecorView()).contains("Book this service"));
        page.findViewById(R.id.btnBookService).performClick();
        // The sheet's tag is "Login" with a capital L, unlike the tag the bid page uses.
        Phone.waitFor("the login sheet", () -> page.getSupportFragmentManager().findFragmentByTag("Login") != null);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFailedOrBrokenDetailReplyTakesTheLoaderAway() {
        Application app = Phone.boot();
        Intent intent = new Intent(app, ProductServiceDetailPage.class).putExtra(RequestKeys.PRODUCT_CODE, "SRV503")
                .putExtra(RequestKeys.LATITUDE, "18.5204").putExtra(RequestKeys.LONGITUDE, "73.8567").putExtra(RequestKeys.PRODUCT_ID, "503");
        StubBackend.fault("/user/v2/imartapi_getPkgProductDetail", 500, "");
        ProductServiceDetailPage down = Robolectric.buildActivity(ProductServiceDetailPage.class, intent).setup().get();
        Phone.waitFor("the loader to go", () -> down.findViewById(R.id.layoutPageLoader).getVisibility() == View.GONE);
        // A 500 reply also shows the app's server_error string as a toast.
        assertEquals(app.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        // The intent is reused, and this fault replaces the earlier one, so the second page gets a
        // 200 whose body is not JSON; only the loader hiding is checked.
        StubBackend.fault("/user/v2/imartapi_getPkgProductDetail", 200, "not json");
        ProductServiceDetailPage broken = Robolectric.buildActivity(ProductServiceDetailPage.class, intent).setup().get();
        Phone.waitFor("the loader to go", () -> broken.findViewById(R.id.layoutPageLoader).getVisibility() == View.GONE);
    }
}
