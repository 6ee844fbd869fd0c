/*
 * Robolectric tests that drive WorkshopProductsPage as a user would. Each test boots the Phone
 * harness, then may log in or make StubBackend fail a request, and only then opens the page with
 * open(), so the page's product request meets that setup. shownList finds the RecyclerView of the
 * pager's current tab and polls until a given product text appears, because the rows arrive after
 * the request. The tests then check the detail intent, the add-to-cart popup and backend cart, the
 * failure toast and the logged-out login sheet.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.stub.StubBackend;
import com.pelravex.rsauser.utils.LoginBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkshopProductsPageTest {

    /** Opened as a card of a vertical provider list (PackageAdapter) opens it: Car AC at workshop 2, in Pune. */
    private static WorkshopProductsPage open() {
        // setup() runs create, start, resume and the first layout, so the page is on screen when
        // this returns; every extra is passed as a string, numbers included.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WorkshopProductsPage.class);
        in.putExtra(RequestKeys.LATITUDE, "18.5204");
        in.putExtra(RequestKeys.LONGITUDE, "73.8567");
        in.putExtra(RequestKeys.WORKSHOP_ID, "2");
        in.putExtra(RequestKeys.TAB_SP_ID, "3");
        in.putExtra(RequestKeys.VEHICLE_ID, "1");
        return Robolectric.buildActivity(WorkshopProductsPage.class, in).setup().get();
    }

    /** The list of the tab the page shows, once it shows the text. */
    private static RecyclerView shownList(WorkshopProductsPage page, String text) {
        // A one-element array lets the polling lambda hand the found list out, because a lambda
        // can only read effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        Phone.waitFor(text, () -> {
            // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>,
            // so rebuilding that tag for the current item finds the shown tab; it is null until
            // the adapter has added it, and the poll then tries again.
            Fragment tab = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":"
                    + ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
            list[0] = tab == null ? null : tab.getView().findViewById(R.id.rec);
            // Waiting for the text, not only the list, covers the gap before the product rows are
            // bound.
            return list[0] != null && Phone.texts(list[0]).contains(text);
        });
        return list[0];
    }

    @Test
    public void addAProductToTheCartAndSeeTheCheckoutCount() {
        Phone.boot();
        Phone.login();
        WorkshopProductsPage page = open();
        RecyclerView list = shownList(page, "AC Gas Refill");
        // The tab titles must appear in exactly this order.
        assertEquals("[Car Service, Car AC]", Phone.texts(page.findViewById(R.id.tabLayout)).toString());

        list.getChildAt(0).findViewById(R.id.btnView).performClick();
        // getNextStartedActivity removes and returns the latest intent the page started, here the
        // detail page's.
        Intent detail = shadowOf(page).getNextStartedActivity();
        // Class name and product code are joined so that one failure message shows both.
        assertEquals(ProductServiceDetailPage.class.getName() + " SRV505", detail.getComponent().getClassName() + " "
                + detail.getStringExtra(RequestKeys.PRODUCT_CODE));

        list.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        View popup = page.findViewById(R.id.viewCheckoutPopup);
        // The popup appears only after the cart update finishes, so the test polls for it rather
        // than reading at once.
        Phone.waitFor("the checkout count", () -> popup.getVisibility() == View.VISIBLE);
        assertEquals("2 Service in your cart", ((TextView) page.findViewById(R.id.txtCheckoutItemCount)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
        // Reading the backend state proves the add reached the server and not only the screen; the
        // cart text doubles as the failure message.
        String cart = Phone.state().getAsJsonArray("cart").toString();
        assertTrue(cart, cart.contains("SRV505"));
    }

    @Test
    public void aFailedProductLoadHidesTheProgressAndSaysSo() {
        Phone.boot();
        // Set before open() so that the page's first product request gets a 500 with an empty
        // body.
        StubBackend.fault("/user/v2/imartapi_getWorkshopProductBySP", 500, "");
        WorkshopProductsPage page = open();
        // Same tag lookup as shownList, but it waits on the progress view, because no list rows
        // come on failure.
        Phone.waitFor("the progress hidden", () -> {
            Fragment tab = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":"
                    + ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
            return tab != null && tab.getView().findViewById(R.id.progress).getVisibility() == View.GONE;
        });
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutAddOpensTheLoginSheet() {
        Phone.boot();
        WorkshopProductsPage page = open();
        shownList(page, "AC Gas Refill").getChildAt(0).findViewById(R.id.btnAdd).performClick();
        // Lets queued work run so the bottom sheet's fragment transaction is done before the
        // lookup.
        Phone.idle(200);
        // instanceof is false for null too, so this fails both when no Login fragment exists and
        // when it has another type.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("Login") instanceof LoginBottomSheet);
    }
}
