/*
 * Callback pair that reports whether the user confirmed or declined.
 */
package com.pelravex.rsauser.callbacks;

public interface ConfirmListener {
    void onPositive();
    void onNegative();
}
