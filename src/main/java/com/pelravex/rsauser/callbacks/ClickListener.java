/*
 * Single-method callback for an action that carries no data.
 */
package com.pelravex.rsauser.callbacks;

public interface ClickListener {
    void onAction();
}
