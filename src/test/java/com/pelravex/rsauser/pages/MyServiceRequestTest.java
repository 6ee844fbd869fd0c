/*
 * Checks MyServiceRequest's four ticket tabs, a pending ticket's click behaviour, and the move to
 * the login when there is no valid session. The tall h1600dp screen lets each RecyclerView lay out
 * all of its rows, which matters because rows reads only attached children. rows collects each
 * shown row's texts from every fragment of the given class and, once that tab's loader is gone,
 * also checks the no-ticket image matches whether its adapter is empty. firsts keeps each row's
 * first text for order checks, and assertLogin consumes the next started intent.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.fragments.AllTicketRequestFragment;
import com.pelravex.rsauser.fragments.CompletedTicketRequestFragment;
import com.pelravex.rsauser.fragments.EmergencyRequestFragment;
import com.pelravex.rsauser.fragments.PendingTicketFragment;
import com.pelravex.rsauser.utils.LoginPromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyServiceRequestTest {

    /** The rows a tab shows, each as its texts. */
    private static List<List<String>> rows(MyServiceRequest page, Class<? extends Fragment> tab) {
        List<List<String>> out = new ArrayList<>();
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) {
                RecyclerView rec = f.getView().findViewById(R.id.rec);
                for (int i = 0; i < rec.getChildCount(); i++) out.add(Phone.texts(rec.getChildAt(i)));
                View empty = f.getView().findViewById(R.id.imgNoTicket);
                boolean loaded = f.getView().findViewById(R.id.loader).getVisibility() == View.GONE;   // the reply is in
                // Tabs without the no-ticket image, or still loading, skip the empty-state check.
                if (empty != null && loaded)
                    assertEquals(rec.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE, empty.getVisibility());
            }
        return out;
    }

    private static List<String> firsts(List<List<String>> rows) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows) out.add(row.get(0));
        return out;
    }

    private static void assertLogin(Activity from) {
        assertEquals(LoginPageV2.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRequestTabListsTheTicketsByStateAndAnApprovedOneOpensItsDetail() {
        Phone.boot();
        Phone.login();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.viewRequest).performClick();
        MyServiceRequest page = Phone.next(home, MyServiceRequest.class);
        // Each tab loads on its own, so the wait polls all four together; the All tab must show
        // five rows.
        Phone.waitFor("the four tabs", () -> rows(page, AllTicketRequestFragment.class).size() == 5
                && !rows(page, EmergencyRequestFragment.class).isEmpty() && !rows(page, PendingTicketFragment.class).isEmpty()
                && !rows(page, CompletedTicketRequestFragment.class).isEmpty());

        assertEquals(List.of("All Ticket", "Emergency Service", "Pending Ticket", "Completed Ticket"),
                Phone.texts(page.findViewById(R.id.tabLayout)));
        int ui = page.getWindow().getDecorView().getSystemUiVisibility();   // drawn under the status bar, with dark icons
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                ui & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        List<List<String>> all = rows(page, AllTicketRequestFragment.class);
        // All lists the emergency request first, then the tickets from newest id to oldest.
        assertEquals(List.of("Flat tyre", "AIC1004", "AIC1003", "AIC1002", "AIC1001"), firsts(all));
        // A cancelled ticket appears in All, though Pending and Completed exclude it.
        assertTrue(all.get(1).toString(), all.get(1).contains("CANCELLED"));
        assertEquals(List.of(List.of("Flat tyre", "Rear left tyre flat near Deccan Gymkhana", "07 Mar 2025, 08:10 AM", "In-Progress")),
                rows(page, EmergencyRequestFragment.class));
        List<List<String>> pending = rows(page, PendingTicketFragment.class);
        // Pending holds only the tickets awaiting approval or payment, newest first.
        assertEquals(List.of("AIC1003", "AIC1001"), firsts(pending));
        assertTrue(pending.toString(), pending.get(0).contains("Approval pending") && pending.get(1).contains("Service done, pay now"));
        assertEquals(List.of(List.of("AIC1002", "Maruti Suzuki | Swift", "1 services", "15 Jan 2025, 11:00 AM", "COMPLETED")),
                rows(page, CompletedTicketRequestFragment.class));

        RecyclerView pendingList = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PendingTicketFragment).findFirst().get().getView().findViewById(R.id.rec);
        // A ticket still awaiting approval opens nothing and only shows a toast.
        pendingList.getChildAt(0).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please be patience"));
        // A ticket awaiting payment opens TicketDetailPage with its id as the "data" extra.
        pendingList.getChildAt(1).performClick();
        TicketDetailPage detail = Phone.next(page, TicketDetailPage.class);
        assertEquals("AIC1001", detail.getIntent().getStringExtra("data"));
        Phone.waitFor("the ticket", () -> Phone.texts(detail.findViewById(R.id.header)).contains("AIC1001"));
    }

    @Test
    public void withoutAValidSessionTheRequestsAndTicketsAskForTheLogin() {
        Application app = Phone.boot();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.viewRequest).performClick();
        // Logged out, the Request tab shows the login prompt instead of starting the page.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPromptDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // a push opens the requests, a link the ticket: both go to the login
        MyServiceRequest page = Robolectric.buildActivity(MyServiceRequest.class, new Intent(app, MyServiceRequest.class)).setup().get();
        // Opened directly with no session, the requests page starts the login.
        assertLogin(page);
        TicketDetailPage detail = Robolectric.buildActivity(TicketDetailPage.class,
                new Intent(app, TicketDetailPage.class).putExtra("data", "AIC1001")).setup().get();
        // The ticket detail, opened with an id but no session, also starts the login.
        assertLogin(detail);

        // a session the backend no longer knows ("401") is logged out by the All tab
        app.getSharedPreferences("USER_SESSION", 0).edit().putString("USERPOJO", Phone.USER.replace(Phone.TOKEN, "0000")).commit();
        // The saved user now carries the token "0000", which the All tab's call rejects.
        MyServiceRequest stale = Robolectric.buildActivity(MyServiceRequest.class, new Intent(app, MyServiceRequest.class)).setup().get();
        // peekNextStartedActivity leaves the intent queued so assertLogin can still take it.
        Phone.waitFor("the logout", () -> shadowOf(stale).peekNextStartedActivity() != null);
        assertLogin(stale);
        // The logout also removes the saved user from USER_SESSION.
        assertFalse(app.getSharedPreferences("USER_SESSION", 0).contains("USERPOJO"));
    }
}
