/*
 * Robolectric tests of the notification list. One test reaches it from the account tab of the home
 * page and checks the row texts and the dial started from a number. One feeds a single noon
 * notification through a stubbed reply, and one swaps the stub's seed for one without
 * notifications. Rows are read from laid-out children through text().
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotificationLayoutTest {

    @Test
    public void theAccountTabListsTheNotificationsAndACallOpensTheDialer() {
        Phone.boot();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.viewMyAccount).performClick();
        Phone.idle(100);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.btnNotification).performClick();
        NotificationLayout page = Phone.next(home, NotificationLayout.class);
        RecyclerView list = page.findViewById(R.id.recNotification);
        Phone.waitFor("the notifications", () -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        assertEquals("5 March 2025", text(row, R.id.txtDate));
        // toUpperCase makes the check indifferent to the case of the AM/PM marker; the noon test
        // does the same.
        assertEquals("10:30 AM", text(row, R.id.txtTime).toUpperCase());
        assertEquals("Your car service is due. Call 9822011001 to book a pick up.", text(row, R.id.txtText));
        assertEquals("Scratch your new reward card and win up to 50 points.", text(list.getChildAt(2), R.id.txtText));

        // Tapping the number in a row starts a dial intent with a tel: URI.
        row.findViewById(R.id.txtNumber).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    public void aNoonNotificationShowsPm() {
        Phone.boot();
        // A 200 reply carrying a 12:30 time checks that noon falls in PM, not AM.
        StubBackend.fault("/user/v2/getNotificationlist", 200,
                "{\"isSuccess\":true,\"response\":[{\"message\":\"Your car is ready.\",\"time\":\"05/03/2025 12:30\"}]}");
        NotificationLayout page = Robolectric.buildActivity(NotificationLayout.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recNotification);
        Phone.waitFor("the notification", () -> list.getChildCount() == 1);
        assertEquals("12:30 PM", text(list.getChildAt(0), R.id.txtTime).toUpperCase());
    }

    @Test
    public void anEmptyListShowsNoRows() throws Exception {
        Phone.boot();
        // The seed is read from the stub's file, its notifications are replaced with an empty
        // array, and the copy is written to a temp file that the stub.seed property points to
        // before the reset.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("notifications", new JsonArray());
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.seed", file.getPath());
        try {
            StubBackend.reset();
            NotificationLayout page = Robolectric.buildActivity(NotificationLayout.class).setup().get();
            // A fixed wait is used because zero rows is also the state before the reply arrives,
            // so there is no change to wait for.
            Phone.idle(1500);
            assertEquals(0, ((RecyclerView) page.findViewById(R.id.recNotification)).getChildCount());
        } finally {
            // Clearing the property and resetting again restores the normal seed for later tests,
            // whatever the assertion did.
            System.clearProperty("stub.seed");
            StubBackend.reset();
            file.delete();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
