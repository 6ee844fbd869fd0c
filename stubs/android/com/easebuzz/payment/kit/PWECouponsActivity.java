package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

// Stands in for the Easebuzz payment kit (a billing service): no payment can be taken here, so a payment is
// not completed unless a test's own call set a paid outcome. Either outcome is reported to the gateway host,
// and the answer is the host's record of the transaction for the access key.
public class PWECouponsActivity extends Activity {
    private static String paidCardType;

    // Called only by a test: the next payment goes through, paid with this card type.
    public static void setPaidAnswer(String cardType) {
        paidCardType = cardType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read and cleared at once, so a paid answer covers only this opening of the screen; in
        // the kit, the outcome comes from what the user does on its payment pages.
        final String cardType = paidCardType;
        paidCardType = null;
        final String accessKey = getIntent().getStringExtra("access_key");
        new Thread(() -> {
            JSONObject record = report(accessKey, cardType);
            runOnUiThread(() -> finishWith(record));
        }).start();
    }

    // The host's record of the transaction; an empty one when the host cannot be reached or refuses the key.
    private JSONObject report(String accessKey, String cardType) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://pay.easebuzz.example/easebuzz/transaction").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            String body = new JSONObject().put("access_key", accessKey).put("status", cardType != null ? "success" : "failure")
                    .put("card_type", cardType).toString();
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject reply = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            return reply.optBoolean("isSuccess") ? reply.getJSONObject("response") : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void finishWith(JSONObject response) {
        try {
            response.put("addedon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            if (!"success".equals(response.optString("status"))) response.put("status", "failure").put("error_Message", "Payment not completed");
        } catch (JSONException ignored) {
        }
        boolean paid = "success".equals(response.optString("status"));
        setResult(RESULT_OK, new Intent().putExtra("result", paid ? "payment_successfull" : "payment_failed")
                .putExtra("payment_response", response.toString()));
        finish();
    }
}
