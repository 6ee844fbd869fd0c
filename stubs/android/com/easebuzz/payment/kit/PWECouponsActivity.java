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

// Stands in for the Easebuzz payment kit (a billing service): no payment can be taken here, so it answers
// "not paid" unless a test's own call set a paid answer, which it first reports to the gateway host.
public class PWECouponsActivity extends Activity {
    private static JSONObject paidAnswer;

    // Called only by a test: the next payment is answered as paid with these details.
    public static void setPaidAnswer(String txnid, String amount, String cardType) throws JSONException {
        paidAnswer = new JSONObject().put("status", "success").put("txnid", txnid).put("amount", amount)
                .put("card_type", cardType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JSONObject answer = paidAnswer;
        paidAnswer = null;
        final String accessKey = getIntent().getStringExtra("access_key");
        if (answer == null) {
            finishWith(new JSONObject());
            return;
        }
        new Thread(() -> {
            boolean paid = report(accessKey, answer);
            runOnUiThread(() -> finishWith(paid ? answer : new JSONObject()));
        }).start();
    }

    private boolean report(String accessKey, JSONObject answer) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://pay.easebuzz.example/easebuzz/transaction").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            String body = new JSONObject().put("access_key", accessKey).put("status", "success")
                    .put("txnid", answer.getString("txnid")).toString();
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }

    private void finishWith(JSONObject response) {
        try {
            response.put("addedon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            if (!response.has("status")) response.put("status", "failure").put("error_Message", "Payment not completed");
        } catch (JSONException ignored) {
        }
        boolean paid = "success".equals(response.optString("status"));
        setResult(RESULT_OK, new Intent().putExtra("result", paid ? "payment_successfull" : "payment_failed")
                .putExtra("payment_response", response.toString()));
        finish();
    }
}
