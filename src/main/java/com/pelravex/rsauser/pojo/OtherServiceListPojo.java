/*
 * Gson model of one item in a service listing. It holds a name, description, note, attribute list,
 * address, coordinates as text, pincode and two landline numbers, and the getters return each
 * stored value directly.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OtherServiceListPojo {
    @Expose
    @SerializedName("item_id")
    private Integer itemId;
    @Expose
    @SerializedName("item_name")
    private String itemName;
    /**
     * The empty-string default holds only when the key is absent, because Gson runs the implicit
     * no-argument constructor. An explicit JSON null still overwrites it with null.
     */
    @Expose
    @SerializedName("item_des")
    private String item_des = "";
    @Expose
    @SerializedName("note")
    private String note;
    /**
     * Starts null and stays null when attr is missing, so callers must check before iterating.
     * getAttr hands out this same list, not a copy.
     */
    @Expose
    @SerializedName("attr")
    private ArrayList<Attr> attr = null;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("pincode")
    private String pincode;
    @Expose
    @SerializedName("landline1")
    private String landline1;
    @Expose
    @SerializedName("landline2")
    private String landline2;

    public String getAddress() {
        return address;
    }

    public ArrayList<Attr> getAttr() {
        return attr;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDes() {
        return item_des;
    }

    public String getLandline1() {
        return landline1;
    }

    public String getLandline2() {
        return landline2;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
