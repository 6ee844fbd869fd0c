/*
 * A plain Dialog subclass that only passes its context to Dialog.
 */
package com.pelravex.rsauser.customviews;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }
}
