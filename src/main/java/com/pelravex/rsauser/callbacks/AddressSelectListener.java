/*
 * Callback pair that reports either a selected address as a GoogleAddressPojo or a cancelled
 * selection.
 */
package com.pelravex.rsauser.callbacks;

import com.pelravex.rsauser.pojo.GoogleAddressPojo;

public interface AddressSelectListener {
    void onAddressSelected(GoogleAddressPojo result);
    void onCancel();
}
