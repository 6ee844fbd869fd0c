/*
 * Robolectric test of the home screen's provider cards. It opens HomeMainActivity with location
 * granted, reports the location, and waits for the seed's three cards to be bound. It then clicks
 * rows and the info button, checking which activity each click starts and with which extra. rows
 * reaches a card's inner list, and opened pops the intent the last click sent.
 */
package com.pelravex.rsauser.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.HomeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServiceListAdapterTest {

    /**
     * Each card holds its own RecyclerView of rows under recWpList; card is the child index among
     * the cards currently on screen.
     */
    private static RecyclerView rows(RecyclerView cards, int card) {
        return cards.getChildAt(card).findViewById(R.id.recWpList);
    }

    private static String opened(HomeMainActivity home, String key) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The short class name is relative to the app package, hence the ".pages." prefix.
        // getNextStartedActivity removes the intent, so each call reads only the click just before
        // it.
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra(key);
    }

    @Test
    public void providerCardsOpenTheDetailTheBidsAndTheWorkshopProducts() {
        Phone.boot();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        Phone.idle(500);
        Phone.reportFix();
        RecyclerView cards = home.findViewById(R.id.recPortfolioServices);
        // The counts 3, 4 and 1 come from the seed's data. Waiting for them keeps the test from
        // clicking rows that are not bound yet.
        Phone.waitFor("the provider cards", () -> cards.getChildCount() == 3
                && rows(cards, 0).getChildCount() == 4 && rows(cards, 2).getChildCount() == 1);

        rows(cards, 0).getChildAt(0).performClick();
        assertEquals(".pages.ProductServiceDetailPage 504", opened(home, RequestKeys.PRODUCT_ID));
        // Only the visible texts of the fourth row's highlight view are compared.
        assertEquals(Arrays.asList("Takes 6 hours", "Every 20000 km"), Phone.texts(rows(cards, 0).getChildAt(3).findViewById(R.id.highlightView)));
        rows(cards, 0).getChildAt(3).findViewById(R.id.parent).performClick();
        assertEquals(".pages.PkgBidPage comprehensive-service", opened(home, RequestKeys.PKG_SLUG));
        rows(cards, 2).getChildAt(0).performClick();
        assertEquals(".pages.WorkshopProductsPage 2", opened(home, RequestKeys.WORKSHOP_ID));

        cards.getChildAt(0).findViewById(R.id.btnInfo).performClick();
        Dialog features = ShadowDialog.getLatestDialog();
        // The dialog's features arrive after it opens, so the test waits for one of them before
        // checking that the dialog is still showing.
        Phone.waitFor("the features", () -> Phone.texts(features.getWindow().getDecorView()).contains("Genuine parts"));
        assertTrue(features.isShowing());
    }
}
