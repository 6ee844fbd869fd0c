package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCategoryPageTest {

    @Test
    public void homeCategoryCardLeadsToBookingPackagesNearTheChosenPlace() {
        Phone.boot();
        Phone.login();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        Phone.idle(500);
        Phone.reportFix();
        RecyclerView cards = home.findViewById(R.id.recportfolio);
        TextView address = home.findViewById(R.id.txtLocationsAdd);
        Phone.waitFor("the home categories at the fix", () -> cards.getChildCount() == 3 && address.getText().toString().startsWith("Shivajinagar"));
        cards.getChildAt(0).findViewById(R.id.portfolio_ID).performClick();

        ServiceCategoryPage page = Phone.next(home, ServiceCategoryPage.class);
        RecyclerView categories = page.findViewById(R.id.recPackage);
        Phone.waitFor("the car service categories", () -> categories.getChildCount() > 0);
        TextView place = page.findViewById(R.id.txtLocationsAdd);
        assertTrue(place.getText().toString(), place.getText().toString().startsWith("Shivajinagar"));

        page.findViewById(R.id.btnChangeLocation).performClick();
        SearchLocationActivity search = Phone.next(page, SearchLocationActivity.class);
        ((EditText) search.findViewById(R.id.city)).setText("Connaught");
        RecyclerView places = search.findViewById(R.id.rec);
        Phone.waitFor("the places", () -> places.getChildCount() > 0);
        places.getChildAt(0).performClick();
        Phone.waitFor("the chosen place", search::isFinishing);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(place.getText().toString().startsWith("Connaught Place"));

        RecyclerView packages = categories.getChildAt(0).findViewById(R.id.recPkg);
        packages.getChildAt(0).findViewById(R.id.parent).performClick();
        PkgBidPage bids = Phone.next(page, PkgBidPage.class);
        RecyclerView rows = bids.findViewById(R.id.rec);
        Phone.waitFor("the bid in Delhi", () -> rows.getChildCount() == 1);
        assertEquals("Basic Service", ((TextView) bids.findViewById(R.id.txtHeaderTop)).getText().toString());
        rows.getChildAt(0).performClick();

        ProductServiceDetailPage detail = Phone.next(bids, ProductServiceDetailPage.class);
        RecyclerView related = detail.findViewById(R.id.recRelatedService);
        Phone.waitFor("the related package", () -> related.getChildCount() == 1);
        related.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        Phone.waitFor("the related package added", () -> related.getAdapter().getItemCount() == 0);
        detail.findViewById(R.id.btnBookService).performClick();
        Phone.waitFor("the booking", detail::isFinishing);
        assertEquals(MyCartPage.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        String cart = Phone.state().get("cart").toString();
        assertTrue(cart, cart.contains("\"product_code\":\"SRV507\"") && cart.contains("\"product_code\":\"SRV506\""));
    }
}
