/*
 * Marker interface with no methods.
 */
package com.pelravex.rsauser.callbacks;

public interface MarkerListener {
}
