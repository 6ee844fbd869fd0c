/*
 * Callback pair that reports success or failure without any result data.
 */
package com.pelravex.rsauser.callbacks;

public interface ResultListener {
    void onSuccess();
    void onFailure();
}
