/*
 * Checks MyCartPage's rows and bill against cart contents held by the backend, which tests change
 * directly through addToCart before or during a run. A seeded service plus one added tyre product
 * gives two rows; each later step changes a quantity, removes a row, applies AiC money or
 * refreshes, then waits for the footer total the change implies. text reads a TextView by id from
 * an activity's whole window or from one row, so page values and row values share one helper.
 * swipeDown reproduces a real pull-to-refresh, since the refresh only starts from a gesture.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCartPageTest {

    @Test
    public void theHomeCartPopupOpensTheItemsAndTheirBill() {
        Phone.boot();
        Phone.login();
        Phone.grantLocation();
        // Added before the home is built so its cart popup counts the product too.
        addToCart("imartapi_addSpareProductToCart", "product_part_code", "PRT701");
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        View goToCart = home.findViewById(R.id.btnGoToCart);
        Phone.waitFor("the cart popup", goToCart::isShown);
        goToCart.performClick();
        MyCartPage cart = Phone.next(home, MyCartPage.class);
        RecyclerView rows = cart.findViewById(R.id.recCart);
        // Two rows: the seeded service and the added tyre.
        Phone.waitFor("the cart rows", () -> rows.getChildCount() == 2);

        List<String> shown = Phone.texts(cart.findViewById(R.id.fram_main));
        assertTrue(shown.toString(), shown.containsAll(List.of("Basic Service", "MRF Tyres", "₹ 3850", "₹ 4400", "You save ₹ 1250 on this order")));
        assertEquals("2", text(cart, R.id.txtInCartItem));
        assertEquals("7599", text(cart, R.id.txtCartTotal));
        assertEquals("1250", text(cart, R.id.txtSaveFooter));
        // The payable total is the cart total less the saving: 7599 minus 1250 gives 6349.
        assertEquals("6349", text(cart, R.id.txtFooterTotal1));
    }

    @Test
    public void quantityRemovalsAiCMoneyAndRefreshChangeTheBill() throws Exception {
        Phone.boot();
        Phone.login();
        addToCart("imartapi_addSpareProductToCart", "product_part_code", "PRT701");
        MyCartPage cart = Robolectric.buildActivity(MyCartPage.class).setup().get();
        RecyclerView rows = cart.findViewById(R.id.recCart);
        Phone.waitFor("the cart rows", () -> rows.getChildCount() == 2);

        rows.getChildAt(1).findViewById(R.id.viewQty).performClick();
        // The quantity dialog's second button sets two tyres; the payable rises from 6349 to
        // 10199, so one more tyre adds 3850.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        Phone.waitFor("the bill for two tyres", () -> text(cart, R.id.txtFooterTotal1).equals("10199"));
        // Row-level quantity is read from the row itself, not from the page.
        assertEquals("2", text(rows.getChildAt(1), R.id.txtQty));

        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        // Deleting the service drops the payable from 10199 to 7700, which is two tyres at 3850
        // each.
        Phone.waitFor("the service removed", () -> text(cart, R.id.txtFooterTotal1).equals("7700"));
        assertEquals(1, rows.getAdapter().getItemCount());

        ((CheckBox) cart.findViewById(R.id.checkboxAicAmoneyApply)).setChecked(true);
        // Applying 250 of AiC money takes 7700 down to 7450.
        Phone.waitFor("the AiC money", () -> text(cart, R.id.txt_predict_amount).equals("₹ 7450"));
        assertEquals("₹ 250 AiC money used", text(cart, R.id.txt_predict_lable));

        // Added on the backend only, so the page shows it only after a refresh.
        addToCart("imartapi_addServiceProductToCart", "product_service_code", "SRV504");
        swipeDown(cart.findViewById(R.id.swiperefrsh));
        // After the refresh the footer moves from 7700 to 8299 with the added service in the cart.
        Phone.waitFor("the refreshed cart", () -> text(cart, R.id.txtFooterTotal1).equals("8299"));

        // Row 1 is now a service, removed with btnDelete; the tyre row is removed with
        // imgRemoveCart below.
        rows.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        confirm();
        Phone.waitFor("the service removed", () -> rows.getAdapter().getItemCount() == 1);
        // Lets the adapter settle before child 0 is read, since rows are rebound after the
        // removal.
        Phone.idle(200);
        rows.getChildAt(0).findViewById(R.id.imgRemoveCart).performClick();
        confirm();
        Phone.waitFor("the empty cart", () -> cart.findViewById(R.id.viewEmptyCart).isShown());
        Phone.idle(200);
        assertEquals(0, rows.getChildCount());
        // An empty cart leaves the footer at 0.
        assertEquals("0", text(cart, R.id.txtFooterTotal1));

        cart.findViewById(R.id.btnServiceMyCar).performClick();
        // The empty-cart button starts SPChoosePage and closes the cart.
        assertEquals(SPChoosePage.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void aFailedCartLoadStopsTheSpinner() {
        Phone.boot();
        Phone.login();
        // The cart endpoint now answers 500 with an empty body.
        StubBackend.fault("/user/v2/imartapi_getMyCart", 500, "");
        MyCartPage cart = Robolectric.buildActivity(MyCartPage.class).setup().get();
        Phone.waitFor("the error", () -> "Something went wrong, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The failure path must stop the refresh spinner as well as show the toast.
        assertFalse(((SwipeRefreshLayout) cart.findViewById(R.id.swiperefrsh)).isRefreshing());
    }

    @Test
    public void loggedOutTheCartAndTheCheckoutOpenTheLogin() {
        Phone.boot();
        // Both pages, opened with no session, start the login and finish.
        for (Class<? extends Activity> page : List.of(MyCartPage.class, CheckoutPage.class)) {
            Activity shown = Robolectric.buildActivity(page).setup().get();
            assertEquals(LoginPageV2.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shown.isFinishing());
        }
    }

    private static void addToCart(String path, String key, String code) {
        // The JSON body is built by concatenation, so the codes must contain no quotes.
        StubBackend.call("/user/v2/" + path, "{\"" + key + "\":\"" + code + "\",\"user_token\":\"" + Phone.TOKEN + "\"}");
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity activity, int id) {
        // The decor view covers the whole window, so ids outside the content layout are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A finger pulls the list down from its top. Robolectric draws no frames, so the spinner's
     * end-of-animation callback (which tells the listener) is called as the last frame would.
     */
    private static void swipeDown(ViewGroup layout) throws Exception {
        // Down at y 10, then twenty moves from 40 to 610 in steps of 30 with rising event times,
        // then up at 610 at 700 ms: a pull of 600 pixels from the top.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 610; y += 30) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        // Lets the release settle before the spinner's animation end is delivered by hand.
        Phone.idle(300);
        // onAnimationEnd is protected on View, so it is looked up by reflection and opened with
        // setAccessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Only the child whose class is named CircleImageView, the spinner, gets the call.
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(layout.getChildAt(i));
    }
}
