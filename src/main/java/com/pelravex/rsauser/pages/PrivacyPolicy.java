/*
 * Supplies the privacy text by assigning the inherited header and text fields in an instance
 * initialiser, which runs on every construction right after AboutUsPage's constructor.
 */
package com.pelravex.rsauser.pages;

/**
 * Privacy policy: a short text under a header with a back button.
 */
public class PrivacyPolicy extends AboutUsPage {
    {
        header = "Privacy policy";
        text = " uses your mobile number to sign you in, your location to find help and "
                + "workshops near you, and your vehicle details to show what suits it. These "
                + "details go only to our servers and to the workshop you book with.";
    }
}
