/*
 * Supplies the refund and cancellation text by assigning the inherited header and text fields in
 * an instance initialiser, which runs on every construction after AboutUsPage's constructor.
 */
package com.pelravex.rsauser.pages;

/**
 * Refund and cancellation policy: a short text under a header with a back button.
 */
public class RefundCancellation extends AboutUsPage {
    {
        header = "Refund and cancellation";
        text = " lets you cancel a service request before the workshop starts the work. What you"
                + " paid for a cancelled request goes back the way you paid it, and reward points "
                + "used for it return to your account.";
    }
}
