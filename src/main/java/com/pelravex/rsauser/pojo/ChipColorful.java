/*
 * Two package-private int fields with no accessors; both default to 0 until same-package code
 * assigns them.
 */
package com.pelravex.rsauser.pojo;

public class ChipColorful {
    int parent;
    int child;
}
