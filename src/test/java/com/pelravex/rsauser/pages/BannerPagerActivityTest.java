/*
 * Checks that the home screen's service banners and care image each open their own screen: the
 * first banner opens BannerPagerActivity with its texts and its image path as the "img" extra, and
 * the care image opens PossibleHaiWebPage on its page. Both targets are taken from the queue of
 * activities the home activity has started.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerPagerActivityTest {

    @Test
    public void theHomeBannersOpenTheirPagerPageAndTheCareImageItsWebPage() {
        Phone.boot();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        Phone.idle(500);
        // Phone.reportFix is called after the first idle, and only then are the banners and the
        // care image awaited.
        Phone.reportFix();
        RecyclerView banners = home.findViewById(R.id.recService);
        View care = home.findViewById(R.id.imgHeaderCare);
        Phone.waitFor("the banners", () -> banners.getChildCount() > 0 && care.getVisibility() == View.VISIBLE);
        while (shadowOf(home).getNextStartedActivity() != null) ;

        // Intents queued during start-up were drained by the loop just above, so Phone.next here
        // can only pick up the banner's own screen.
        banners.getChildAt(0).performClick();
        BannerPagerActivity pager = Phone.next(home, BannerPagerActivity.class);
        List<String> shown = Phone.texts(pager.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Foam wash at ₹549") && shown.contains("Shine in 45 minutes at a workshop near you"));
        assertEquals("media/banners/wash.png", pager.getIntent().getStringExtra("img"));

        care.performClick();
        PossibleHaiWebPage web = Phone.next(home, PossibleHaiWebPage.class);
        // No page really loads under Robolectric, so the address is checked through the WebView
        // shadow's last loaded URL.
        assertEquals("https://www.media.example/care/monsoon-tips", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
