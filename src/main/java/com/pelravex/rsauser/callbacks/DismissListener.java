/*
 * Single-method callback that runs when something is dismissed.
 */
package com.pelravex.rsauser.callbacks;

public interface DismissListener {
    void onDismiss();
}
