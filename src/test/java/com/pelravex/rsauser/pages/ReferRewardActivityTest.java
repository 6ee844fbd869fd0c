/*
 * Robolectric tests of the rewards screen, with its reward and refer tabs and its coupon list.
 * open() builds it with an optional open_tab extra, coupons() waits for the first coupon row, and
 * referPage() waits for the referral code. The tests check wallet points, copying and sharing the
 * code, paged loading of coupons on scroll, the rebinding of recycled coupon rows, the previews a
 * scratched card opens, and the logged-out redirect. Most tests log in first, since without login
 * the screen starts the login page and finishes.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferRewardActivityTest {

    /** The rewards screen as the home's refer image ("open_tab" "1") or the account tab (no extra) opens it. */
    static ReferRewardActivity open(String openTab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReferRewardActivity.class);
        if (openTab != null) intent.putExtra("open_tab", openTab);
        return Robolectric.buildActivity(ReferRewardActivity.class, intent).setup().get();
    }

    static RecyclerView coupons(ReferRewardActivity rewards) {
        RecyclerView list = rewards.findViewById(R.id.recCuponList);
        // The first row being a NotScratchHolder is taken as the sign that the list has been
        // filled with coupons.
        Phone.waitFor("the first coupon on top", () -> list.findViewHolderForAdapterPosition(0) instanceof ReferRewardActivity.CouponAdapter.NotScratchHolder);
        return list;
    }

    /** The refer page once its code has come (coupon rows carry the same ids). */
    private static View referPage(ReferRewardActivity rewards) {
        // The parent of refer_title is the refer page, and lookups are made from it because coupon
        // rows reuse the same view ids.
        View page = (View) rewards.findViewById(R.id.refer_title).getParent();
        Phone.waitFor("the referral code", () -> ((TextView) page.findViewById(R.id.txtCode)).getText().toString().equals("RAVI250"));
        return page;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // This reads the first item of the primary clip, so it assumes a copy has just been made.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void rewardTabShowsTheWalletPointsAndTheReferralCode() {
        Phone.boot();
        Phone.login();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // Login and location are set before the home page is built, so the reward entry opens the
        // screen as a logged-in user.
        home.findViewById(R.id.viewRewardPoint).performClick();
        ReferRewardActivity rewards = Phone.next(home, ReferRewardActivity.class);

        Phone.waitFor("the wallet points", () -> text(rewards, R.id.txtPoint).equals("250"));
        assertEquals("1", text(rewards, R.id.txtPointWeight));
        TabLayout tabs = rewards.findViewById(R.id.tab);
        assertEquals("REFER", tabs.getTabAt(1).getText().toString());
        // Selecting tab 1 must move the pager to page 1, where the refer page lives.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) rewards.findViewById(R.id.pager)).getCurrentItem());
        View page = referPage(rewards);
        List<String> shown = Phone.texts(page);
        assertTrue(shown.toString(), shown.contains("Refer a friend, earn 100 points") && shown.contains("You both get 100 points"));
        page.findViewById(R.id.btnCopy).performClick();
        assertEquals("RAVI250", clipboard());
    }

    @Test
    public void sharingSendsTheReferralTextWithTheCode() {
        Phone.boot();
        Phone.login();
        ReferRewardActivity rewards = open("1");
        View page = referPage(rewards);
        // The buttons and the package names are paired by index.
        int[] buttons = {R.id.btnWhassup, R.id.btnFacebook, R.id.btnInstagram};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < 3; i++) {
            page.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(rewards).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(apps[i], share.getPackage());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            // Each shared text starts with the code and ends with the app's store link string,
            // whichever app it targets.
            assertTrue(text, text.startsWith("Use my code RAVI250 ") && text.endsWith(rewards.getString(R.string.playstore_link)));
        }
    }

    @Test
    public void couponsListLoadsTheNextPageOnScroll() {
        Phone.boot();
        Phone.login();
        ReferRewardActivity rewards = open(null);
        RecyclerView list = coupons(rewards);
        // The first page fills seven rows, one of which holds SERVICE200.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(Phone.texts(list).contains("SERVICE200"));
        List<Integer> inserted = new ArrayList<>();
        // The observer keeps the start of each inserted range, so the rows added by scrolling can
        // be checked.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });

        list.scrollBy(0, 2000);
        Phone.waitFor("the next page", () -> list.getAdapter().getItemCount() == 8);
        // One insertion starting at position 6 of the seven rows means the new row goes in before
        // the existing last row, making eight.
        assertEquals("[6]", inserted.toString());
        list.scrollBy(0, 2000);
        // A second scroll loads further rows until FUEL50 appears.
        Phone.waitFor("the last coupon", () -> Phone.texts(list).contains("FUEL50"));
    }

    @Test
    public void aCurrentCouponInAReusedRowShowsNoStartDate() {
        Phone.boot();
        Phone.login();
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 30; i++)  // the first 8 start in 2030, the others are current
            page.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"coupon_code\":\"C").append(i)
                    .append("\",\"coupon_type\":\"1\",\"is_scratch\":0,\"never_expire\":0,\"valid_from\":\"01/01/2030\",\"valid_to\":\"31/12/2030\",")
                    .append("\"valid_from_expire\":").append(i < 8).append(",\"to_valid_expire\":false}");
        // Thirty coupons are served in one reply, enough to scroll past the first rows so that
        // their holders are reused.
        StubBackend.fault("/user/v2/imartapi_getUserCoupon", 200, "{\"isSuccess\":true,\"response\":{\"coupon_list\":[" + page + "]}}");
        RecyclerView list = coupons(open(null));
        assertTrue(Phone.texts(list).contains("Start From 01/01/2030"));
        list.scrollBy(0, 3000);
        Phone.idle(100);
        // After the scroll, rows bound to current coupons must drop the start date left behind by
        // an earlier future coupon in the same holder.
        assertFalse(Phone.texts(list).toString(), Phone.texts(list).contains("Start From 01/01/2030"));
    }

    @Test
    public void aScratchedCardOpensItsPreview() {
        Phone.boot();
        Phone.login();
        ReferRewardActivity rewards = open(null);
        RecyclerView list = coupons(rewards);
        // Row 2 is a scratched coupon and opens its coupon preview; the preview's copy button puts
        // the code on the clipboard.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        PreviewCouponReward coupon = Phone.next(rewards, PreviewCouponReward.class);
        assertTrue(Phone.texts(coupon.getWindow().getDecorView()).containsAll(List.of("Flat ₹200 off", "SERVICE200")));
        coupon.findViewById(R.id.btnCopy).performClick();
        assertEquals("SERVICE200", clipboard());

        // Row 3 is a points reward and opens the points preview, which shows 25.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        PreviewPointReward points = Phone.next(rewards, PreviewPointReward.class);
        assertEquals("25", text(points, R.id.txtPoint));
    }

    @Test
    public void loggedOutOpensTheLogin() {
        Phone.boot();
        ReferRewardActivity rewards = open("1");
        // Without login, the screen starts LoginPageV2 and finishes itself.
        assertEquals(LoginPageV2.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rewards.isFinishing());
    }
}
