package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductServiceDetailPageTest {

    /** As a bid row opens it. */
    private static ProductServiceDetailPage open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductServiceDetailPage.class);
        intent.putExtra(RequestKeys.PRODUCT_CODE, "SRV" + productId);
        intent.putExtra(RequestKeys.LATITUDE, "18.5204");
        intent.putExtra(RequestKeys.LONGITUDE, "73.8567");
        intent.putExtra(RequestKeys.PRODUCT_ID, productId);
        return Robolectric.buildActivity(ProductServiceDetailPage.class, intent).setup().get();
    }

    @Test
    public void relatedPackageOfTheSameWorkshopIsAddedToTheCart() {
        Phone.boot();
        Phone.login();
        ProductServiceDetailPage page = open("501");
        RecyclerView related = page.findViewById(R.id.recRelatedService);
        Phone.waitFor("the related package", () -> related.getChildCount() == 1);
        assertTrue(Phone.texts(page.getWindow().getDecorView()).contains("YOU BOOKED SERVICE At \u20b92499 /-"));

        related.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        Phone.waitFor("the added package", () -> related.getAdapter().getItemCount() == 0);
        String cart = JsonParser.parseString(StubBackend.call("/__stub/state", "")).getAsJsonObject()
                .getAsJsonObject("response").get("cart").toString();
        assertTrue(cart, cart.contains("\"product_code\":\"SRV503\""));
    }

    @Test
    public void bookingWithAnExpiredSessionOpensTheLoginSheet() {
        Phone.boot();
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_SESSION", 0).edit()
                .putString("USERPOJO", Phone.USER.replace(Phone.TOKEN, "0expired0")).commit();
        ProductServiceDetailPage page = open("503");
        Phone.waitFor("the package detail", () -> Phone.texts(page.getWindow().getDecorView()).contains("Book this service"));
        page.findViewById(R.id.btnBookService).performClick();
        Phone.waitFor("the login sheet", () -> page.getSupportFragmentManager().findFragmentByTag("Login") != null);
        assertFalse(page.isFinishing());
    }
}
