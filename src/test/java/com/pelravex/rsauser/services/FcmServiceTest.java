/*
 * Robolectric tests of FcmService that follow a push payload to the screen a tap opens. message()
 * wraps the JSON in a RemoteMessage, push() hands it to a freshly created service and reads the
 * notification posted under id 1002, and open() fires that notification's content PendingIntent
 * and returns the started intent. Every push reuses id 1002, so each read sees the latest one. The
 * tests also poll the backend state from Phone.state() for the marketing delivery record and for
 * the token that HomeMainActivity syncs after onNewToken.
 */
package com.pelravex.rsauser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.HomeMainActivity;
import com.pelravex.rsauser.pages.MyCartPage;
import com.pelravex.rsauser.pages.MyServiceRequest;
import com.pelravex.rsauser.pages.ReferRewardActivity;
import com.pelravex.rsauser.pages.ServiceCategoryPage;
import com.pelravex.rsauser.pages.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {

    @Test
    public void eachPageOfAPushOpensItsScreenFromTheNotification() throws Exception {
        Phone.boot();
        // The index of each class is the page number sent in the push: page 0 expects
        // SplashActivity and page 4 expects ServiceCategoryPage, which must also carry the slug.
        Class<?>[] screens = {SplashActivity.class, MyCartPage.class, ReferRewardActivity.class, MyServiceRequest.class, ServiceCategoryPage.class};
        for (int page = 0; page < screens.length; page++) {
            Intent opened = open(push("{\"title\":\"Offer\",\"message\":\"Wash at 549\",\"page\":\"" + page + "\",\"slug\":\"car-ac\",\"nomId\":\"7\"}"));
            assertEquals(screens[page].getName(), opened.getComponent().getClassName());
            if (page == 4) assertEquals("car-ac", opened.getStringExtra(RequestKeys.SLUG));
        }
        // Five pushes were sent, so the marketing record must reach a count of 5; delivery is
        // reported asynchronously, hence the poll.
        Phone.waitFor("the delivery count", () -> marketing().contains("\"count\":5"));
    }

    @Test
    public void aLaterCategoryPushOpensItsOwnCategory() throws Exception {
        Phone.boot();
        // The first category push is never tapped, and the second replaces it under the same id.
        // Android reuses an equal PendingIntent and keeps its old extras unless it is told to
        // update them, so this checks that the tap carries car-wash, not car-ac.
        push("{\"title\":\"AC\",\"message\":\"AC check\",\"page\":\"4\",\"slug\":\"car-ac\",\"nomId\":\"7\"}");
        Intent opened = open(push("{\"title\":\"Wash\",\"message\":\"Foam wash\",\"page\":\"4\",\"slug\":\"car-wash\",\"nomId\":\"8\"}"));
        assertEquals("car-wash", opened.getStringExtra(RequestKeys.SLUG));
    }

    @Test
    public void aMessageWithoutPageOpensTheSplash() throws Exception {
        Phone.boot();
        // With no page field, the tap falls back to the splash screen.
        Intent opened = open(push("{\"title\":\"Hello\",\"message\":\"Welcome\",\"nomId\":\"8\"}"));
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void anImageMessageFirstShowsItsPictureOnItsChannel() throws Exception {
        Application app = Phone.boot();
        // The service is built here rather than through push(), so onNewToken can run first and
        // its token can show up in the delivery report.
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onNewToken("push-token-1");
        service.onMessageReceived(message("{\"title\":\"Monsoon\",\"message\":\"Check-up\",\"page\":\"1\","
                + "\"img_url\":\"https://www.media.example/media/push/monsoon.png\",\"nomId\":\"9\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The image notification is not posted at once, so the test polls for it.
        Phone.waitFor("the notification", () -> shadowOf(nm).getNotification(1002) != null);
        Notification n = shadowOf(nm).getNotification(1002);
        // EXTRA_PICTURE holds the bitmap of a BigPictureStyle, so its presence shows that the
        // image was loaded into the notification.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        // From Android 8, a notification on a channel that was never created is not shown, so the
        // channel must exist in the notification manager.
        assertNotNull("no channel " + n.getChannelId(), nm.getNotificationChannel(n.getChannelId()));
        assertEquals(MyCartPage.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Apps targeting Android 12 or later must mark each PendingIntent as mutable or immutable;
        // this checks that the immutable flag was set.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        Phone.waitFor("the delivery count", () -> marketing().contains("\"android_token\":\"push-token-1\""));
    }

    @Test
    public void aNewTokenIsSyncedByTheHomeScreen() {
        Phone.boot();
        // Location is granted and a user is logged in before the home screen starts; the token
        // given to onNewToken is expected at users[0].fcm_token only after HomeMainActivity runs.
        Phone.grantLocation();
        Phone.login();
        Robolectric.buildService(FcmService.class).create().get().onNewToken("push-token-2");
        Robolectric.buildActivity(HomeMainActivity.class).setup();
        // Polls until the field exists, then checks its value.
        Phone.waitFor("the token at the backend", () -> state().getAsJsonArray("users").get(0).getAsJsonObject().has("fcm_token"));
        assertEquals("push-token-2", state().getAsJsonArray("users").get(0).getAsJsonObject().get("fcm_token").getAsString());
    }

    private static Notification push(String json) {
        // A fresh service handles each push; posting again under id 1002 replaces the previous
        // notification, so getNotification returns the latest.
        Robolectric.buildService(FcmService.class).create().get().onMessageReceived(message(json));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1002);
    }

    private static RemoteMessage message(String json) {
        // The whole payload travels as one JSON string under the data key message.
        return new RemoteMessage(Collections.singletonMap("message", json));
    }

    /** Taps the notification: its PendingIntent starts the page it names. */
    private static Intent open(Notification n) throws Exception {
        // In Robolectric, sending the PendingIntent starts its saved intent from the application,
        // where getNextStartedActivity picks it up.
        n.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static JsonObject state() {
        return Phone.state();
    }

    private static String marketing() {
        // The marketing object as JSON text, which the tests search by substring.
        return state().get("marketing").toString();
    }
}
