/*
 * Holds a vehicle make parsed by Gson and a selection flag that a list screen can toggle.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MakePojo {

    @Expose

    @SerializedName("id")

    String id;

    @Expose

    @SerializedName("img")

    String img;

    @Expose

    @SerializedName("name")

    String name;

    /**
     * Exposed and serialized under this key, so it is written out and, if present in JSON, read
     * in.
     */
    @Expose
    @SerializedName("isSelected")
    boolean isSelected;

    /**
     * Gson runs this no-argument constructor, so the flag is false unless the JSON sets it.
     */
    public MakePojo() {
        isSelected = false;
    }

    public String getId() {
        return id;
    }

    /**
     * The only mutator; the id, image and name come from parsing alone.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
