/*
 * Turns incoming push messages into system notifications and reports each one shown back to a
 * server. onMessageReceived parses the JSON string stored under the "message" data key and drops
 * any message without a title. With no "img_url", the text notification is built at once.
 * Otherwise ImageDownloadTask fetches the picture in the background, and its onPostExecute takes
 * the image or text path depending on whether a bitmap came back. Both builders pick the activity
 * to open from "page", create the channel if it is absent, post under one fixed id and then start
 * MarketingCountTask with "nomId"; onNewToken stores the token that task sends.
 */
package com.pelravex.rsauser.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.MyCartPage;
import com.pelravex.rsauser.pages.MyServiceRequest;
import com.pelravex.rsauser.pages.ReferRewardActivity;
import com.pelravex.rsauser.pages.ServiceCategoryPage;
import com.pelravex.rsauser.pages.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class FcmService extends FirebaseMessagingService {

    /**
     * Both notification paths check for this channel id and create the channel only when it is
     * absent. Whichever path runs first fixes the channel's importance, light and vibration.
     */
    String channelName = "my_package_channel";
    String channelId = "my_package_channel_1";

    /**
     * The intent, builder, pending intent and style are fields rather than locals. Each
     * notification call overwrites what the previous call left in them.
     */
    Intent intent;

    NotificationCompat.Builder builder;
    PendingIntent pendingIntent;
    NotificationCompat.BigTextStyle style;
    private NotificationManager notificationManager;

    /**
     * Every failure here is caught and only printed, including a missing "message" key or
     * unparsable JSON, so such messages show nothing. The payload is a JSON string inside the data
     * map, not flat data fields.
     */
    @Override
    @SuppressLint("WrongThread")
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Log.e("onMessageReceived: ", "Message Recived");

            Map<String, String> data = remoteMessage.getData();

            String message = data.get("message").toString();
            JSONObject jsonObject = new JSONObject(message);

            // isNull is true both for an absent "title" and for a JSON null one, and either case
            // drops the message silently.
            if (!jsonObject.isNull("title")) {
                String title = jsonObject.getString("title");
                // getString throws when the inner JSON has no "message", which ends in the catch
                // below with no notification.
                String body = jsonObject.getString("message");
                // Without "page", the default "0" opens SplashActivity; for example
                // {"title":"A","message":"B"} lands on the splash screen.
                String page = "0";
                if (jsonObject.has("page")) {
                    page = jsonObject.getString("page");
                }
                String image_url = "";
                if (jsonObject.has("img_url")) {
                    image_url = jsonObject.getString("img_url");
                }
                // An empty "img_url" behaves like an absent one and takes the text path without
                // any download.
                if (image_url == null || image_url.equals("")) {
                    showNotification(title, body, page, jsonObject);
                } else {
                    // The notification is posted later from the task's onPostExecute, after the
                    // image request finishes or fails.
                    new ImageDownloadTask(image_url, title, body, page, jsonObject).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception here is logged and dropped. A missing "slug" for page "4" throws before
     * notify, so nothing is shown.
     */
    private void showImageNotification(String title, String body, Bitmap bitmap, String page, JSONObject jsonObject) {
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Same page-to-activity mapping as showNotification. Page "4" also reads "slug" and
            // passes it to ServiceCategoryPage under RequestKeys.SLUG.
            switch (page) {
                case "0": // Open Splash
                    intent = new Intent(this, SplashActivity.class);
                    break;
                case "1": // Open Cart
                    intent = new Intent(this, MyCartPage.class);
                    break;
                case "2":// Open Refer & Reward
                    intent = new Intent(this, ReferRewardActivity.class);
                    break;
                case "3": // Open Service Requests
                    intent = new Intent(this, MyServiceRequest.class);
                    break;
                case "4": // Open Service Category
                    intent = new Intent(this, ServiceCategoryPage.class);
                    intent.putExtra(RequestKeys.SLUG, jsonObject.getString("slug"));
                    break;
                default:
                    intent = new Intent(this, SplashActivity.class);
                    break;
            }

            // CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance of the target
            // activity at the top of the task instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // With request code 0 and FLAG_UPDATE_CURRENT, the PendingIntent for the same target
            // activity is reused and its extras are replaced with this message's.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // The first message may carry an image, so this path creates the channel too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // NotificationCompat ignores the channel id below Android O. This builder sets no
            // auto-cancel, defaults or vibration of its own.
            NotificationCompat.Builder imageBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            imageBuilder.setSmallIcon(R.drawable.logo_autocare);
            imageBuilder.setContentTitle(title);
            imageBuilder.setContentText(body);
            imageBuilder.setLargeIcon(bitmap);
            imageBuilder.setContentIntent(pendingIntent);

            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            // Clearing the expanded large icon shows the bitmap only as the big picture when
            // expanded, while the collapsed view keeps it as the large icon.
            bigPicture.bigLargeIcon((Bitmap) null);
            imageBuilder.setStyle(bigPicture);


            Notification notification = imageBuilder.build();

            // Id 1002 is shared with showNotification, so each new message replaces whatever
            // notification this service posted last.
            notificationManager.notify(1002, notification);
            // The count is reported only after notify returns; a missing "nomId" throws here,
            // after the notification is already on screen.
            new MarketingCountTask(getApplicationContext(),jsonObject.getString("nomId") ).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Background POST that reports a shown notification by its "nomId" together with the stored
     * messaging token. The response is discarded and any failure is only printed.
     */
    class MarketingCountTask extends AsyncTask<Void, Void, Void>{

        String nomId;
        String spare;

        public MarketingCountTask(Context applicationContext, String nomId) {
            this.nomId = nomId;
            this.spare = spare;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try
            {
                String url = "https://www.service-app.example/user/v2/imartapi_setMarketingNotificationCount";
                // HttpUtil.post blocks until the whole response is read, which is why this runs in
                // doInBackground.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nomId",nomId);
                // The token is read from the file and key written by onNewToken(). It defaults to an empty
                // string until one is stored.
                jsonObject.put("android_token",getApplicationContext().getSharedPreferences("TokenPrefRSAAUTOiCare", MODE_PRIVATE).getString("token", ""));

                HttpUtil.post(url, jsonObject.toString(), "application/json");


            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Downloads the notification image in the background and then chooses the notification path by
     * whether a bitmap came back. All inputs come through the constructor, not the execute()
     * arguments.
     */
    public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        String imageUrl, title, msg, page;
        JSONObject jsonObject;

        public ImageDownloadTask(String imageUrl, String title, String msg, String page, JSONObject jsonObject) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.msg = msg;
            this.page = page;
            this.jsonObject = jsonObject;
        }

        /**
         * Returns null on a malformed URL or an I/O error. BitmapFactory.decodeStream also returns
         * null when the bytes are not a decodable image, and every null leads to the text-only
         * notification.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (bitmap == null)
                showNotification(title, msg, page, jsonObject);
            else
                showImageNotification(title, msg, bitmap, page, jsonObject);
        }
    }


    /**
     * Builds and posts the text notification. Page "4" needs "slug" in the JSON, and without it
     * getString throws before notify, so the catch logs and nothing is posted.
     */
    private void showNotification(String title, String body, String page, JSONObject jsonObject) {
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Page strings map to ints first. Anything outside "0" to "4" leaves pageNumber at -1 and
            // reaches the splash default.
            int pageNumber = -1;
            switch (page) {
                case "0": // Open Splash
                    pageNumber = 0;
                    break;
                case "1": // Open Cart
                    pageNumber = 1;
                    break;
                case "2":// Open Refer & Reward
                    pageNumber = 2;
                    break;
                case "3": // Open Service Requests
                    pageNumber = 3;
                    break;
                case "4": // Open Service Category
                    pageNumber = 4;
                    break;
                default:
                    break;
            }
            switch (pageNumber) {
                case 0: // Open Splash
                    intent = new Intent(this, SplashActivity.class);
                    break;
                case 1: // Open Cart
                    intent = new Intent(this, MyCartPage.class);
                    break;
                case 2:// Open Refer & Reward
                    intent = new Intent(this, ReferRewardActivity.class);
                    break;
                case 3: // Open Service Requests
                    intent = new Intent(this, MyServiceRequest.class);
                    break;
                case 4: // Open Service Category
                    intent = new Intent(this, ServiceCategoryPage.class);
                    intent.putExtra(RequestKeys.SLUG, jsonObject.getString("slug"));
                    break;
                default:
                    intent = new Intent(this, SplashActivity.class);
                    break;
            }

            // FLAG_IMMUTABLE exists only from API 23, so only this O-and-later branch passes it.
            // The older branch shows the app name as content text instead of the body and sets
            // priority on the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setLightColor(Color.GREEN);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                style = new NotificationCompat.BigTextStyle();
                builder = new NotificationCompat.Builder(this, channelId);
                builder.setStyle(style);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentTitle(title);
                builder.setSmallIcon(R.drawable.logo_autocare);
                builder.setContentText(body);
                // On Android O and later, the channel's sound and vibration settings apply in
                // place of these builder defaults and vibrate calls.
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);
                builder.setTicker(body);
                builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            } else {
                // The constructor without a channel id is reached only below Android O, where
                // channels don't exist.
                builder = new NotificationCompat.Builder(this);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentTitle(title);
                builder.setSmallIcon(R.drawable.logo_autocare);
                builder.setContentText(getString(R.string.app_name));
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                builder.setAutoCancel(true);
                builder.setContentIntent(pendingIntent);
                builder.setTicker(body);
                builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            Notification notification = builder.build();
            notificationManager.notify(1002, notification);
            // Reported after posting, as in the image path; a missing "nomId" throws only after
            // the notification is shown.
            new MarketingCountTask(getApplicationContext(),jsonObject.getString("nomId") ).execute();

        } catch (Exception e) {
            Log.e("notification", e.getMessage());
        }
    }


    /**
     * Stores each new messaging token under the same preferences file and key that
     * MarketingCountTask reads. apply() updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("onNewToken: ", "token received");

        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("TokenPrefRSAAUTOiCare", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        editor.apply();

    }
}
