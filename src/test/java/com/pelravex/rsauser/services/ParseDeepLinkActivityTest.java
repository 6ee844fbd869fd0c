/*
 * Checks an app link end to end: a browsable https VIEW intent must resolve through the manifest
 * to ParseDeepLinkActivity, and starting that activity with it must toast the link's path.
 */
package com.pelravex.rsauser.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.pelravex.rsauser.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParseDeepLinkActivityTest {

    @Test
    public void anAppLinkOpensThePageThatShowsItsPath() {
        Application app = Phone.boot();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service-app.example/offers/monsoon?src=sms"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity reads the manifest's intent filters, so this fails when no filter
        // matches this scheme and host.
        assertEquals(ParseDeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup();
        // Only the path is shown; the query src=sms is left out.
        assertEquals("/offers/monsoon", ShadowToast.getTextOfLatestToast());
    }
}
