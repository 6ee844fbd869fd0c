/*
 * Checks the search screen opened with the home's place and vehicle extras. Typing a term lists
 * matching categories; tapping a category row expands its own package list, and tapping a package
 * opens the bid page for it. The second test returns twenty categories from the stub and scrolls
 * the list to make sure a reused row view does not show another category's expanded packages.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class SearchActivityTest {

    @Test
    public void typedSearchExpandsACategoryAndOpensAPackagesBids() {
        Phone.boot();
        // As the home's search bar opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(RequestKeys.LATITUDE, "18.5204")
                .putExtra(RequestKeys.LONGITUDE, "73.8567").putExtra(RequestKeys.VEHICLE_ID, "1").putExtra(RequestKeys.ADDRESS, "Shivajinagar, Pune");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("periodic");
        RecyclerView results = search.findViewById(R.id.rec);
        Phone.waitFor("the results", () -> results.getChildCount() == 1);
        // The count in the message matches the single category row found above.
        assertEquals("1 car services found related with \"periodic\"", ((TextView) search.findViewById(R.id.txtFound)).getText().toString());

        View category = results.getChildAt(0);
        // Tapping the row's parent view expands it, and the packages then appear in a child list
        // inside that same row.
        category.findViewById(R.id.parent).performClick();
        RecyclerView packages = category.findViewById(R.id.recChild);
        Phone.waitFor("the category's packages", () -> packages.getChildCount() == 2);
        // The second package of the expanded category opens the bid page, whose header must name
        // that package.
        packages.getChildAt(1).findViewById(R.id.parent).performClick();

        PkgBidPage bids = Phone.next(search, PkgBidPage.class);
        RecyclerView rows = bids.findViewById(R.id.rec);
        Phone.waitFor("the bid in Pune", () -> rows.getChildCount() == 1);
        assertEquals("Comprehensive Service", ((TextView) bids.findViewById(R.id.txtHeaderTop)).getText().toString());
    }

    @Test
    public void aRowReusedForAnotherCategoryIsNotShownExpanded() {
        Phone.boot();
        StringBuilder categories = new StringBuilder();
        // Builds twenty category objects separated by commas, with none before the first, so the
        // list is long enough for scrolling to reuse row views.
        for (int i = 1; i <= 20; i++)
            categories.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"sp_category\":\"Category ").append(i).append("\",\"search_type\":\"sp_category\"}");
        // Replaces the search response with these categories and an empty package list.
        StubBackend.fault("/user/v2/imartapi_searchPage", 200, "{\"isSuccess\":true,\"response\":{\"pkg_list\":[],\"sp_cat_list\":[" + categories + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(RequestKeys.LATITUDE, "18.5204")
                .putExtra(RequestKeys.LONGITUDE, "73.8567").putExtra(RequestKeys.VEHICLE_ID, "1").putExtra(RequestKeys.ADDRESS, "Shivajinagar, Pune");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("category");
        RecyclerView results = search.findViewById(R.id.rec);
        Phone.waitFor("the categories", () -> results.getChildCount() > 0);
        View top = results.getChildAt(0);
        // Rows are compared by name, not by view, because a scrolled row view can be rebound to
        // another category.
        String expanded = ((TextView) top.findViewById(R.id.txtName)).getText().toString();
        top.findViewById(R.id.parent).performClick();
        Phone.waitFor("the expanded category", () -> top.findViewById(R.id.recChild).getVisibility() == View.VISIBLE);

        // Scrolls down 50 pixels at a time for 40 steps, 2000 pixels in all. After each step,
        // every visible row not named after the expanded category must have its child list GONE; a
        // row view reused for another category would fail here if it kept its expanded state.
        for (int step = 0; step < 40; step++) {
            results.scrollBy(0, 50);
            for (int i = 0; i < results.getChildCount(); i++) {
                View row = results.getChildAt(i);
                if (!((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(expanded))
                    assertEquals(View.GONE, row.findViewById(R.id.recChild).getVisibility());
            }
        }
    }
}
