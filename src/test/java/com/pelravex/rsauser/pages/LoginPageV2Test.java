/*
 * Exercises login from LoginPageV2's mobile-number sheet through the OTP page, plus the
 * forgotten-password reset and the legal links in the sheet, against backend state read through
 * StubBackend. The helpers build on each other: sheet idles, then finds the DialogFragment tagged
 * "login"; submit types a mobile into that sheet and taps its login button; otpPage submits the
 * seed mobile and follows to LoginOtpVerfyPage. session reads the saved user JSON from
 * USER_SESSION, returning an empty string when nothing was saved, so a test can tell whether a
 * login was stored.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageV2Test {

    @Test
    public void seedUserLogsInFromTheHomePromptWithTheOtp() {
        Phone.boot();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.viewRequest).performClick();
        // The prompt shown by the Request tab carries the login button that opens LoginPageV2.
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        LoginOtpVerfyPage otp = otpPage(Phone.next(home, LoginPageV2.class));
        // The OTP box arrives already filled (otpPage asserts it), so verify is tapped without
        // typing.
        otp.findViewById(R.id.btnVerify).performClick();
        // peekNextStartedActivity leaves the intent queued so Phone.next can still take it.
        Phone.waitFor("the home screen", () -> shadowOf(otp).peekNextStartedActivity() != null);
        Phone.next(otp, HomeMainActivity.class);
        // Both the user's name and the session token must be in the saved user JSON.
        assertTrue(session().contains("\"name\":\"Ravi Kumar\"") && session().contains(Phone.TOKEN));
    }

    @Test
    public void emptyOrShortMobileIsRefused() {
        Phone.boot();
        LoginPageV2 page = Robolectric.buildActivity(LoginPageV2.class).setup().get();
        for (String mobile : new String[]{"", "98765"}) {
            // Cleared so each entry's wait can only pass on a toast that this submission showed.
            ShadowToast.reset();
            submit(page, mobile);
            Phone.waitFor("the refusal", () -> "Enter a valid 10 digit mobile number".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither the empty nor the five-digit number started the OTP page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void wrongOrEmptyOtpIsRefused() {
        Phone.boot();
        LoginOtpVerfyPage otp = otpPage(Robolectric.buildActivity(LoginPageV2.class).setup().get());
        EditText box = otp.findViewById(R.id.txtEnterOtp);
        box.setText("");
        otp.findViewById(R.id.btnVerify).performClick();
        // An empty OTP is refused at once without a wait; a wrong one is refused only after the
        // backend replies, hence the wait below.
        assertEquals("Enter OTP First!", ShadowToast.getTextOfLatestToast());
        box.setText("12345");
        otp.findViewById(R.id.btnVerify).performClick();
        Phone.waitFor("the refusal", () -> "The OTP you entered is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());
        // No USERPOJO was saved, so session falls back to its empty default.
        assertEquals("", session());
    }

    @Test
    public void forgottenPasswordIsResetFromTheLoginPage() {
        Phone.boot();
        LoginPageV2 page = Robolectric.buildActivity(LoginPageV2.class).setup().get();
        // The sheet opens with the page and is dismissed first so the page's own forgot-password
        // link can be clicked.
        sheet(page).findViewById(R.id.btnHide).performClick();
        page.findViewById(R.id.txtForgetPassword).performClick();
        ForgetActivity forget = Phone.next(page, ForgetActivity.class);
        ((EditText) forget.findViewById(R.id.number)).setText("9876543210");
        forget.findViewById(R.id.submitNumber).performClick();
        // The OTP and password fields appear only after the backend accepts the number.
        Phone.waitFor("the OTP step", () -> forget.findViewById(R.id.lnrEnterOtpLayout).getVisibility() == View.VISIBLE);
        ((EditText) forget.findViewById(R.id.txtPassowrd)).setText("secret99");
        ((EditText) forget.findViewById(R.id.txtConfirmPassowrd)).setText("secret99");
        forget.findViewById(R.id.viewSubmitOtp).performClick();
        Phone.waitFor("the reset", forget::isFinishing);
        assertEquals("Password Updated Successfully.", ShadowToast.getTextOfLatestToast());
        // The backend's state must now hold the new password.
        assertTrue(StubBackend.call("/__stub/state", "").contains("\"password\":\"secret99\""));
    }

    @Test
    public void termsPrivacyAndRefundOpenFromTheSheetsLinks() {
        Phone.boot();
        LoginPageV2 page = Robolectric.buildActivity(LoginPageV2.class).setup().get();
        TextView terms = sheet(page).findViewById(R.id.txtTnC);
        // The loop pairs links[i] with pages[i] and headers[i], so it relies on the spans coming
        // back in terms, privacy, refund order.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        Class<?>[] pages = {TermsCondition.class, PrivacyPolicy.class, RefundCancellation.class};
        String[] headers = {"Terms of use", "Privacy policy", "Refund and cancellation"};
        for (int i = 0; i < pages.length; i++) {
            links[i].onClick(terms);
            // asSubclass is needed because the array holds plain Class<?> values.
            Activity shown = Phone.next(page, pages[i].asSubclass(Activity.class));
            assertEquals(headers[i], ((TextView) shown.findViewById(R.id.txtHeader)).getText().toString());
        }
    }

    private static View sheet(LoginPageV2 page) {
        // Idling first lets the sheet's fragment transaction commit, so the tag lookup finds it.
        Phone.idle(40);
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("login")).getView();
    }

    private static void submit(LoginPageV2 page, String mobile) {
        ((EditText) sheet(page).findViewById(R.id.editMobile)).setText(mobile);
        // sheet is called again rather than reused, so the lookup idles once more before the
        // click.
        sheet(page).findViewById(R.id.btnLogin).performClick();
    }

    /** Sends the seed user's mobile from the sheet and follows to the OTP page. */
    private static LoginOtpVerfyPage otpPage(LoginPageV2 page) {
        submit(page, "9876543210");
        Phone.waitFor("the OTP page", () -> shadowOf(page).peekNextStartedActivity() != null);
        LoginOtpVerfyPage otp = Phone.next(page, LoginOtpVerfyPage.class);
        // A blank box would mean the OTP never reached the page, and the verify taps in the tests
        // would then hit the empty-OTP refusal instead.
        assertFalse(((EditText) otp.findViewById(R.id.txtEnterOtp)).getText().toString().isEmpty());
        return otp;
    }

    private static String session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_SESSION", 0).getString("USERPOJO", "");
    }
}
