package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductServiceDetailPageTest {

    @Test
    public void bookingWithAnExpiredSessionOpensTheLoginSheet() {
        Application app = Phone.boot();
        app.getSharedPreferences("USER_SESSION", 0).edit().putString("USERPOJO", Phone.USER.replace(Phone.TOKEN, "0expired0")).commit();
        Intent intent = new Intent(app, ProductServiceDetailPage.class).putExtra(RequestKeys.PRODUCT_CODE, "SRV503")
                .putExtra(RequestKeys.LATITUDE, "18.5204").putExtra(RequestKeys.LONGITUDE, "73.8567").putExtra(RequestKeys.PRODUCT_ID, "503");
        ProductServiceDetailPage page = Robolectric.buildActivity(ProductServiceDetailPage.class, intent).setup().get();
        Phone.waitFor("the package detail", () -> Phone.texts(page.getWindow().getDecorView()).contains("Book this service"));
        page.findViewById(R.id.btnBookService).performClick();
        Phone.waitFor("the login sheet", () -> page.getSupportFragmentManager().findFragmentByTag("Login") != null);
        assertFalse(page.isFinishing());
    }
}
