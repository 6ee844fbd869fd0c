/*
 * Exercises the ticket detail page: its status bar, service list, invoice and line totals. It also
 * covers a full payment with wallet points and a coupon through PWECouponsActivity, a refused
 * coupon followed by a failed payment, and a ticket with nothing to pay. The helpers open a ticket
 * and wait for its invoice, then fill and submit the payment sheet. They run the gateway activity
 * and pass its result back to the page as Android would. kept then checks what the backend stored.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TicketDetailPageTest {

    /** Opens the ticket as MyRequestAdapter does and waits for its invoice. */
    private static TicketDetailPage open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailPage.class).putExtra("data", code);
        TicketDetailPage page = Robolectric.buildActivity(TicketDetailPage.class, intent).setup().get();
        // The invoice layout turns visible only after its data loads, so every test starts from a
        // fully shown ticket.
        Phone.waitFor("the invoice", () -> page.findViewById(R.id.invoiceLayout).getVisibility() == View.VISIBLE);
        return page;
    }

    private static List<String> texts(TicketDetailPage page, int id) {
        return Phone.texts(page.findViewById(id));
    }

    /** Taps "Pay Bill", waits for the sheet, picks points and a coupon and taps its Pay. */
    private static View paySheet(TicketDetailPage page, boolean points, String coupon) {
        page.findViewById(R.id.btnPayBill).performClick();
        // The sheet is a DialogFragment added under the tag Payment Ticket, and its view exists
        // only once the fragment is added, hence the wait before getView.
        Phone.waitFor("the payment sheet", () -> page.getSupportFragmentManager().findFragmentByTag("Payment Ticket") != null);
        View sheet = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("Payment Ticket")).getView();
        // chkPoint is tapped only when points is true. The returned sheet lets a caller change the
        // coupon and pay again.
        if (points) sheet.findViewById(R.id.chkPoint).performClick();
        ((EditText) sheet.findViewById(R.id.edtCoupon)).setText(coupon);
        sheet.findViewById(R.id.btnPay).performClick();
        return sheet;
    }

    /** The gateway runs as Android would run the activity started for a result, and hands its answer back. */
    private static PaymentSucessPage gateway(TicketDetailPage page) {
        Phone.waitFor("the payment gateway", () -> shadowOf(page).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult removes the request from the queue, so it is taken only
        // after peek shows that one is there.
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        PWECouponsActivity gateway = Robolectric.buildActivity(PWECouponsActivity.class, intent).setup().get();
        Phone.waitFor("the gateway's answer", gateway::isFinishing);
        // Feeding the gateway's result code and intent back through receiveResult makes the page
        // run its result handling, which starts the page that Phone.next returns.
        shadowOf(page).receiveResult(intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        return Phone.next(page, PaymentSucessPage.class);
    }

    private static JsonObject kept(String list, String key, String value) {
        JsonObject db = Phone.state();
        for (JsonElement e : db.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** Pulls the page down; Robolectric draws no frames, so the spinner's settling animation is ended as a frame would. */
    private static void swipeDown(ViewGroup view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty-five moves of 60 px, each 60 ms apart, pull the finger from y 10 to y 1500 before
        // it lifts at 1600 ms.
        for (int y = 60; y <= 1500; y += 60) view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // onAnimationEnd is protected on View, hence the reflection; it is invoked only on
        // children that still hold an animation.
        for (int i = 0; i < view.getChildCount(); i++) if (view.getChildAt(i).getAnimation() != null) end.invoke(view.getChildAt(i));
    }

    @Test
    public void aTicketShowsItsStatusBarServicesAndInvoice() {
        Phone.boot();
        Phone.login();
        TicketDetailPage page = open("AIC1001");
        assertEquals(List.of("AIC1001"), texts(page, R.id.header));
        assertEquals("Swift", ((TextView) page.findViewById(R.id.txtModel)).getText().toString());
        assertEquals("Service done, pay now", ((TextView) page.findViewById(R.id.txtCurrentStatus)).getText().toString());
        String at = "03 Mar 2025, 09:30 AM";
        // The first three steps carry the same time and the last two carry none, which matches a
        // ticket at the service-done step.
        assertEquals(List.of("Booked", at, "In service", at, "Service done, pay now", at, "Paid", "Completed"), texts(page, R.id.recTicketStatus));
        assertEquals(List.of("Basic Service", "2499", "Exide 35Ah", "4200"), texts(page, R.id.recService));
        // Each invoice line reads name, quantity, price and line total, and the last text is the
        // grand total: 2499 plus 4200 gives 6699.
        assertEquals(List.of("Basic Service", "1", "2499", "2499", "Exide 35Ah", "1", "4200", "4200", "₹ 6699"), texts(page, R.id.invoiceLayout));
        assertEquals(View.GONE, page.findViewById(R.id.imgBillPaid).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnPayBill).getVisibility());
    }

    @Test
    public void anInvoiceLineOfTwoTotalsTwiceItsPrice() {
        Phone.boot();
        Phone.login();
        StubBackend.fault("/user/v2/api_getTicketBillInvoice", 200, "{\"isSuccess\":true,\"response\":{\"bill_log_list\":[{\"name\":\"Wiper blade\","
                + "\"price\":\"450\",\"spare_qty\":\"2\"}],\"grand_total\":\"900\",\"is_payment\":\"0\"}}");
        TicketDetailPage page = open("AIC1001");
        // Two blades at 450 make a line total of 900, which is also the grand total.
        assertEquals(List.of("Wiper blade", "2", "450", "900", "₹ 900"), texts(page, R.id.invoiceLayout));
    }

    @Test
    public void payingWithPointsAndACouponShowsSuccessAndTheTicketPaidAfterASwipe() throws Exception {
        Phone.boot();
        Phone.login();
        TicketDetailPage page = open("AIC1001");
        // Set before paying, so the gateway answers paid and this name shows as the fourth success
        // text.
        PWECouponsActivity.setPaidAnswer("Visa");
        View sheet = paySheet(page, true, "SERVICE200");
        assertEquals(List.of("AIC1001", "₹ 6699", "Use wallet points (250)"), Phone.texts(sheet).subList(0, 3));
        PaymentSucessPage done = gateway(page);
        assertEquals(View.GONE, done.findViewById(R.id.layoutFail).getVisibility());
        String txnid = kept("tickets", "ticket_code", "AIC1001").get("txnid").getAsString();  // the gateway's, for the amount charged
        // 6249 is 450 below the 6699 bill, made up of the 250 wallet points shown on the sheet and
        // what the coupon takes off. After paying, the user's points are 0 and the coupon is
        // marked deleted.
        assertEquals(List.of("Payment successful", "6249 ₹", txnid, "Visa"), Phone.texts(done.findViewById(R.id.layoutSuccess)).subList(0, 4));
        assertEquals("1", kept("tickets", "ticket_code", "AIC1001").get("is_payment").getAsString());
        assertEquals("0", kept("users", "_id", "101").get("point").getAsString());
        assertEquals("1", kept("coupons", "coupon_code", "SERVICE200").get("is_deleted").getAsString());

        // The paid state is checked only after a pull to refresh reloads the ticket.
        swipeDown(page.findViewById(R.id.swiperefrsh));
        Phone.waitFor("the paid ticket", () -> page.findViewById(R.id.imgBillPaid).getVisibility() == View.VISIBLE);
        assertEquals("Paid", ((TextView) page.findViewById(R.id.txtCurrentStatus)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.btnPayBill).getVisibility());
    }

    @Test
    public void aWrongCouponIsRefusedAndTheGatewaysDefaultAnswerShowsTheFailurePage() {
        Phone.boot();
        Phone.login();
        TicketDetailPage page = open("AIC1001");
        View sheet = paySheet(page, false, "NOSUCH");
        // A refused coupon only raises a toast, and no gateway activity is started.
        Phone.waitFor("the refusal", () -> "This coupon code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        ((EditText) sheet.findViewById(R.id.edtCoupon)).setText("");
        sheet.findViewById(R.id.btnPay).performClick();
        // Without setPaidAnswer the gateway gives its default answer, which the page shows as a
        // failure.
        PaymentSucessPage done = gateway(page);
        assertEquals(View.GONE, done.findViewById(R.id.layoutSuccess).getVisibility());
        List<String> shown = Phone.texts(done.findViewById(R.id.layoutFail));
        assertEquals(List.of("Payment failed", "6699 ₹"), shown.subList(0, 2));
        // The failure page still shows the full 6699 and a transaction id of TXN followed by
        // upper-case hex digits, while the ticket stays unpaid.
        assertTrue(shown.get(2), shown.get(2).matches("TXN[0-9A-F]+"));
        assertEquals("0", kept("tickets", "ticket_code", "AIC1001").get("is_payment").getAsString());
    }

    @Test
    public void aTicketNotPayableShowsNoPayButton() {
        Phone.boot();
        Phone.login();
        TicketDetailPage page = open("AIC1002");
        // The second ticket is already completed, so the paid stamp shows and the pay button is
        // hidden.
        assertEquals("Completed", ((TextView) page.findViewById(R.id.txtCurrentStatus)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgBillPaid).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnPayBill).getVisibility());
    }
}
