/*
 * Robolectric tests of the nearby-workshops page opened from a home service card. open() builds
 * the page with the card's extras and returns only once the loader is gone. The tests then read
 * rows through holder() and rows(), drive the filter popup through filter(), and follow the call,
 * dial and radar screens. holder() and rows() are static, and the other page tests reuse them for
 * their RecyclerView lists.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearByActivityTest {

    /** Opens the nearby workshops for a home card's service, as its adapter does. */
    static NearByActivity open(Application app) {
        // The lat and long extras are strings, and the radar later shows them joined by a comma
        // and a space, so the same values flow from the card to the radar screen.
        Intent card = new Intent(app, NearByActivity.class).putExtra("tag", "General service").putExtra("id", "6")
                .putExtra("lat", "18.5204").putExtra("long", "73.8567");
        NearByActivity page = Robolectric.buildActivity(NearByActivity.class, card).setup().get();
        // Because open() returns only after the loader turns GONE, callers, including the failure
        // test, see the page after its search has finished, whether it succeeded or failed.
        Phone.waitFor("the workshops", () -> page.findViewById(R.id.loder).getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void aCardListsTheWorkshopsNearThePlaceFiltersThemAndCalls() {
        Application app = Phone.boot();
        NearByActivity page = open(app);
        RecyclerView list = page.findViewById(R.id.recBottomSheet);
        // Rows are read through rows(), which binds every adapter position, so the order checked
        // is the adapter's order even for rows that are not laid out.
        assertEquals(Arrays.asList("Shivaji Auto Works", "Kothrud Car Care", "Hadapsar Motors"), rows(list, R.id.txtShop));
        assertEquals(3, page.markers.size());

        // The 3 KM chip leaves only the first workshop, the only one the radar later places within
        // 3 km (1.5 km, against 5.4 and 7.4 km), and the map markers shrink with the list.
        filter(page, "3 KM", R.id.closeFilter);
        assertEquals(Arrays.asList("Shivaji Auto Works"), rows(list, R.id.txtShop));
        assertEquals(1, page.markers.size());
        // Clearing restores all three markers before the rating chip is tried, so the 5.0 filter
        // starts from the full list rather than from the 3 KM result.
        filter(page, null, R.id.viewClearFilter);
        assertEquals(3, page.markers.size());
        filter(page, "5.0", R.id.closeFilter);
        assertEquals(Arrays.asList("Kothrud Car Care"), rows(list, R.id.txtShop));

        Phone.grantLocation();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        // Row 0 is now the single workshop the 5.0 filter left, so the dialed number is that
        // workshop's.
        holder(list, 0).itemView.findViewById(R.id.viewCall).performClick();
        assertEquals("tel:9822011002", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.callUS).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.relityCam).performClick();
        // The radar loads its own points, so it lists all three workshops even though the page is
        // still filtered.
        SimpleCameraWithRadarActivity radar = Phone.next(page, SimpleCameraWithRadarActivity.class);
        assertEquals("18.5204, 73.8567", ((TextView) radar.findViewById(R.id.txtLocation)).getText().toString());
        ListView points = radar.findViewById(R.id.listPoints);
        Phone.waitFor("the radar's points", () -> points.getCount() > 0);
        assertEquals(Arrays.asList("Shivaji Auto Works  1.5 km NW", "Kothrud Car Care  5.4 km W", "Hadapsar Motors  7.4 km E"), radarPoints(points));
    }

    @Test
    public void aFailedSearchSaysSoAndStopsLoading() {
        Application app = Phone.boot();
        // StubBackend.fault makes the stub answer this path with status 500 and an empty body;
        // open() still returning shows that the loader is hidden on failure too.
        StubBackend.fault("/user/v2/nearbyService", 500, "");
        open(app);
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRadarOfAPlaceWithoutWorkshopsSaysSo() {
        Application app = Phone.boot();
        Intent nashik = new Intent(app, SimpleCameraWithRadarActivity.class).putExtra("lat", "19.9975").putExtra("long", "73.7898")
                .putExtra("id", "6").putExtra("name", "General service");
        SimpleCameraWithRadarActivity radar = Robolectric.buildActivity(SimpleCameraWithRadarActivity.class, nashik).setup().get();
        Phone.waitFor("the empty text", () -> radar.findViewById(R.id.txtNoWorkshops).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) radar.findViewById(R.id.listPoints)).getCount());
    }

    private static List<String> radarPoints(ListView points) {
        List<String> out = new ArrayList<>();
        // Each item is cast to String, so this relies on the radar's adapter holding plain text
        // lines.
        for (int i = 0; i < points.getCount(); i++) out.add((String) points.getItemAtPosition(i));
        return out;
    }

    /** The user opens the filter, taps a chip (if any) and closes it with the given button. */
    private static void filter(NearByActivity page, String chip, int button) {
        // Phone.idle gives the popup time to show before its content view is read.
        page.findViewById(R.id.filterView).performClick();
        Phone.idle(100);
        View popup = page.filterPopup.getContentView();
        // Both chip lists are searched, so callers name a distance or a rating chip without saying
        // which list holds it; a chip is clicked when any text in its row contains the given
        // label.
        for (int id : new int[]{R.id.flexBoxKm, R.id.flexBoxRating}) {
            RecyclerView chips = popup.findViewById(id);
            for (int i = 0; i < chips.getChildCount(); i++)
                if (Phone.texts(chips.getChildAt(i)).contains(chip)) chips.getChildAt(i).findViewById(R.id.chip).performClick();
        }
        popup.findViewById(button).performClick();
        Phone.idle(100);
    }

    /** Row i of a list, bound as the list binds it. */
    static RecyclerView.ViewHolder holder(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound on each call rather than taking an on-screen child,
        // so any position can be read whether or not it is laid out, and passing the item's view
        // type makes the adapter bind the matching layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /**
     * The loop runs to the adapter's item count rather than the child count, so the result covers
     * every row; textId picks the TextView read from each bound row.
     */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) holder(list, i).itemView.findViewById(textId)).getText().toString());
        return out;
    }
}
