/*
 * A plain text and image pair, both starting as empty strings and changed only through the
 * setters.
 */
package com.pelravex.rsauser.pojo;

public class ReferPojo {
    String text="";
    String img="";

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
