/*
 * Login entry screen that shows the login sheet at once and again on each button tap, and opens
 * ForgetActivity for a forgotten password. When the sheet asks for the phone hint, the picker is
 * launched for a result, and a picked number is passed back through setMobile.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.ClickListener;
import com.pelravex.rsauser.utils.LoginBottomSheet;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;

/**
 * Login page. It shows the LoginBottomSheet for the mobile number; when the sheet asks for it, the
 * phone number hint picker opens and the picked number fills the sheet. The button shows the sheet
 * again after it was closed; "Forgot password?" opens ForgetActivity.
 */
public class LoginPageV2 extends AppCompatActivity {

    Activity activity;
    View loginButton;
    LoginBottomSheet loginHelper;

    /**
     * Given to the login sheet so it can ask for the phone hint. A failed launch is ignored, and
     * the user types the number.
     */
    ClickListener hintCallback = new ClickListener() {
        @Override
        public void onAction() {
            try {
                requestPhoneHint();
            } catch (Exception e) {
            }
        }
    };

    // Opens the phone number hint picker; the result arrives with request code 55.
    public void requestPhoneHint() throws IntentSender.SendIntentException {
        // Asks the picker for phone numbers rather than email accounts.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Credentials.getClient(activity).getHintPickerIntent(hintRequest);
        // 55 is the request code that onActivityResult checks to find this picker's result.
        startIntentSenderForResult(intent.getIntentSender(), 55, null, 0, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a non-OK result and leaves the sheet untouched.
        if (requestCode == 55 && resultCode == RESULT_OK) {
            Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            // The "+91" prefix is removed, so a number like "+91" followed by ten digits becomes
            // just the ten digits; a number without that prefix is passed unchanged.
            loginHelper.setMobile(credential.getId().replace("+91", ""));
        }
    }

    private void showLoginSheet() {
        loginHelper.show(getSupportFragmentManager(), "login");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page_v2);
        activity = this;
        // The sheet is built once and shown again on each tap, so any entered number stays between
        // showings.
        loginHelper = new LoginBottomSheet(activity, hintCallback);
        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginSheet();
            }
        });
        findViewById(R.id.txtForgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, ForgetActivity.class));
            }
        });
        showLoginSheet();
    }
}
