/*
 * Checks that scratching a reward card claims it once and that a failed or refused claim leaves
 * the card unscratched. The helpers follow the real round trip: tap opens the scratch screen the
 * rewards list starts for result, scratch drags across the card, and back returns that screen's
 * result to the list. The stored helper reads the stub backend's saved state so server-side
 * effects can be checked. The second test blocks the network by pointing the stub port at a closed
 * socket, then has the stub refuse a claim that was already made.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ScratchRewardCouponsTest {

    /** Taps the coupon row and builds the scratch screen it starts for result. */
    private static <T extends Activity> T tap(ReferRewardActivity rewards, RecyclerView list, int position, Class<T> screen) {
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so position
        // must be on screen or this line throws NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // peek leaves the request queued so that back can later take it with getNext and pair it
        // with the result.
        Intent intent = shadowOf(rewards).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built straight from the captured intent, because Robolectric does not
        // launch the started activity on its own.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Drags a finger across the card, row by row. */
    private static void scratch(Activity screen) {
        View card = screen.findViewById(R.id.scratchCard);
        // One timestamp serves the down event and every move.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Zigzags over the card in 40-pixel bands, moving to the right edge and then back to x = 0
        // in each band; a 200-pixel-tall card gives bands at y = 0, 40, …, 200, so six bands and
        // twelve moves.
        for (int y = 0; y <= card.getHeight(); y += 40)
            for (int x : new int[]{card.getWidth(), 0})
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    /** Hands the scratch screen's result back to the rewards screen. */
    private static void back(ReferRewardActivity rewards, Activity screen) {
        // getNext removes the request from the queue, so the next tap's peek sees only the newer
        // one.
        ShadowActivity.IntentForResult started = shadowOf(rewards).getNextStartedActivityForResult();
        shadowOf(rewards).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static JsonObject stored(String list, int index) {
        // list names a top-level array in the stub's state JSON and index picks one record from
        // it.
        return Phone.state().getAsJsonArray(list).get(index).getAsJsonObject();
    }

    @Test
    public void scratchingPast60PercentClaimsOnceAndMarksTheRow() {
        Phone.boot();
        Phone.login();
        ReferRewardActivity rewards = ReferRewardActivityTest.open(null);
        RecyclerView list = ReferRewardActivityTest.coupons(rewards);
        // Position 0 opens the coupon card and position 1 the points card; claimed holds the
        // matching toast for each position.
        Class<?>[] screens = {ScratchRewardCoupons.class, ScratchRewardPoints.class};
        String[] claimed = {"You won the coupon RSA100", "50 points added to your wallet"};
        for (int position = 0; position < 2; position++) {
            Activity screen = tap(rewards, list, position, screens[position].asSubclass(Activity.class));
            scratch(screen);
            // A successful claim finishes the scratch screen.
            Phone.waitFor("the claim", screen::isFinishing);
            assertEquals(claimed[position], ShadowToast.getTextOfLatestToast());
            // Scratching again after the claim must not start a second claim, so no progress
            // dialog may be showing.
            scratch(screen);
            assertFalse("claimed again", ShadowDialog.getLatestDialog().isShowing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            back(rewards, screen);
        }
        // After both results return, the rows show what was revealed, the coupon code and the
        // points amount.
        Phone.waitFor("the scratched rows", () -> Phone.texts(list).containsAll(java.util.List.of("RSA100", "₹ 50")));
        assertEquals("1", stored("coupons", 0).get("is_scratch").getAsString());
        // The stored point total must already include the 50 claimed from the points card.
        assertEquals("300", stored("users", 0).get("point").getAsString());
    }

    @Test
    public void aFailedClaimKeepsTheCardUnscratched() throws Exception {
        Phone.boot();
        Phone.login();
        ReferRewardActivity rewards = ReferRewardActivityTest.open(null);
        RecyclerView list = ReferRewardActivityTest.coupons(rewards);

        // No network: the claim fails, the progress dialog goes, the card closes as cancelled.
        ScratchRewardCoupons coupon = tap(rewards, list, 0, ScratchRewardCoupons.class);
        // Saves the stub's port so it can be restored even if the wait fails.
        String port = System.getProperty("stub.http.port");
        // Binding port 0 takes a free port, and the socket closes at the end of the try, so the
        // app's claim reaches a port where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("stub.http.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            scratch(coupon);
            Phone.waitFor("the failed claim", () -> !ShadowDialog.getLatestDialog().isShowing() && coupon.isFinishing());
        } finally {
            // Restoring the port lets the later steps and other tests reach the stub again.
            System.setProperty("stub.http.port", port);
        }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(coupon).getResultCode());
        back(rewards, coupon);

        // The points were claimed elsewhere: the server answers "isSuccess": false.
        StubBackend.call("/user/v2/imartapi_userScratchRewardPoint", "{\"user_token\":\"" + Phone.TOKEN + "\",\"coupon_id\":\"2\"}");
        ScratchRewardPoints points = tap(rewards, list, 1, ScratchRewardPoints.class);
        scratch(points);
        Phone.waitFor("the refused claim", points::isFinishing);
        assertEquals("This reward is already scratched", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(points).getResultCode());
        back(rewards, points);

        // Idling lets the list rebind after both cancelled results.
        Phone.idle(200);
        // Both rows keep the unscratched holder type, because neither claim succeeded.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof ReferRewardActivity.CouponAdapter.NotScratchHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof ReferRewardActivity.CouponAdapter.NotScratchHolder);
        assertEquals("0", stored("coupons", 0).get("is_scratch").getAsString());
    }
}
