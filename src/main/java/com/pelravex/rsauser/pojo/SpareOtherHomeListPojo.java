/*
 * Gson model that pairs a spare name and a header image with a list of BrandPojo entries.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpareOtherHomeListPojo {


    @Expose
    @SerializedName("spare_name")
    private String spareName;

    @Expose
    @SerializedName("app_header_img")
    private String app_header_img;

    /**
     * The field name differs from the key spare_brand_list. It starts null and stays null if the
     * key is absent, so getBrandPojos needs a null check.
     */
    @Expose
    @SerializedName("spare_brand_list")
    private ArrayList<BrandPojo> brandPojos = null;

    public String getAppHeaderImg() {
        return app_header_img;
    }

    public ArrayList<BrandPojo> getBrandPojos() {
        return brandPojos;
    }

    public String getSpareName() {
        return spareName;
    }


}
