/*
 * Supplies the terms of use by assigning the inherited header and text fields in an instance
 * initialiser, which runs on every construction right after AboutUsPage's constructor has
 * finished.
 */
package com.pelravex.rsauser.pages;

/**
 * Terms of use: a short text under a header with a back button.
 */
public class TermsCondition extends AboutUsPage {
    {
        header = "Terms of use";
        text = " connects you with roadside helpers and workshops near you. By using it you "
                + "agree to give true details about yourself and your vehicles, to pay the price "
                + "shown for what you book, and to use it for your own vehicles only. The workshop "
                + "that accepts a request carries out the work.";
    }
}
