/*
 * Mutable row holder with plain setters and getters and no serialization annotations.
 */
package com.pelravex.rsauser.pojo;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for a list row; count, timeDate, the image URL and the drawable have no
 * getters.
 */
public class ItemModel {
    String itemName;
    String time;
    String date;
    String timeDate;
    String id;
    String count;
    String itemImageUrl;
    Drawable itemImgDraable;
    /**
     * Starts false and changes only through setIsSeleted.
     */
    boolean isSeleted = false;

    public String getDate() {
        return date;
    }

    /**
     * Stores the text only; nothing here reads it back.
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Both setter and getter exist for id, so it can be assigned after construction and read
     * later.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsSeleted(boolean isSeleted) {
        this.isSeleted = isSeleted;
    }

    public String getItemName() {
        return itemName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Reports the flag set through setIsSeleted, false by default.
     */
    public boolean isSeleted() {
        return isSeleted;
    }
}
