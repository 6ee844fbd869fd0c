/*
 * Shows the result of a payment from a TransactionPojo passed as JSON in the "data" extra. The
 * success layout is used when the status equals "success" exactly, and the fail layout for any
 * other status. Without the extra, or when parsing throws, the page restarts the home activity as
 * a fresh task and finishes this task's activities. The null check in onCreate then skips showing
 * anything.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.TransactionPojo;
import com.google.gson.Gson;

public class PaymentSucessPage extends AppCompatActivity {
    Activity activity;
    Gson gson;
    TextView successAmount, successTransactionId, successPaymentMethod, successDate,
            failAmount, failTransactionId, failPaymentMethod, failDate;
    View successLayout, failLayout;
    TransactionPojo transaction = null;

    private void bindViews() {
        successAmount = findViewById(R.id.txtSuccessTransactionAmount);
        successTransactionId = findViewById(R.id.txtSuccessTransactionID);
        successPaymentMethod = findViewById(R.id.txtSuccessPaymentMethod);
        successDate = findViewById(R.id.txtSuccessDate);

        failAmount = findViewById(R.id.txtFailTransactionAmount);
        failTransactionId = findViewById(R.id.txtFailTransactionID);
        failPaymentMethod = findViewById(R.id.txtFailPaymentMethod);
        failDate = findViewById(R.id.txtFailDate);

        successLayout = findViewById(R.id.layoutSuccess);
        failLayout = findViewById(R.id.layoutFail);

    }

    /**
     * The match is case-sensitive, so "Success" and "failed" both take the fail branch. Each
     * branch hides the other layout and fills the same four fields, with the amount followed by
     * the currency symbol resource.
     */
    private void showResult() {
        if (transaction.getStatus().equals("success")) {
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            successDate.setText(transaction.getAddedon() + "");
            successAmount.setText(transaction.getAmount() + " " + activity.getResources().getString(R.string.rupee_symbol));
            successTransactionId.setText(transaction.getTxnid() + "");
            successPaymentMethod.setText(transaction.getCardType() + "");
        } else {
            successLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            failDate.setText(transaction.getAddedon() + "");
            failAmount.setText(transaction.getAmount() + " " + activity.getResources().getString(R.string.rupee_symbol));
            failTransactionId.setText(transaction.getTxnid() + "");
            failPaymentMethod.setText(transaction.getCardType() + "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_sucess_page);
        activity = this;
        gson = new Gson();
        try {
            if (getIntent().hasExtra("data"))
                transaction = gson.fromJson(getIntent().getStringExtra("data"), TransactionPojo.class);
            else {
                // NEW_TASK with CLEAR_TASK drops the payment screens from the back stack.
                // finishAffinity closes this activity and the ones below it in its task.
                Intent intent = new Intent(activity, HomeMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finishAffinity();
            }
        } catch (Exception e) {
            // A malformed JSON string lands here. The exception message is toasted before the same
            // return to home.
            Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity, HomeMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finishAffinity();

        }
        // Views are bound on every path, including after a redirect. A present but empty "data"
        // extra makes Gson return null, which the check below also stops.
        bindViews();
        // nothing to show when the activity was left for the home screen above
        if (transaction == null) {
            return;
        }
        showResult();
    }
}
