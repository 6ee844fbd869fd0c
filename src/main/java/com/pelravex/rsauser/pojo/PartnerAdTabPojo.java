/*
 * Gson model of one partner tab entry with a name, target id, sequence, workshop id, city banner
 * id and several flags, read through plain getters.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerAdTabPojo {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("target_id")
    private String targetId;
    @Expose
    @SerializedName("sequence")
    private String sequence;
    @Expose
    @SerializedName("workshop_id")
    private String workshopId;
    @Expose
    @SerializedName("is_service")
    private Integer isService;
    @Expose
    @SerializedName("is_spare")
    private Integer isSpare;
    @Expose
    @SerializedName("city_banner_id")
    private String cityBannerId;
    @Expose
    @SerializedName("is_deleted")
    private Integer isDeleted;

    /**
     * The flags are mixed types. is_service, is_spare and is_deleted are Integer, while is_brand
     * is String, so callers compare the first group to numbers and getIsBrand's result as text.
     */
    @Expose
    @SerializedName("is_brand")
    private String is_brand;

    public Integer getIsService() {
        return isService;
    }

    public Integer getIsSpare() {
        return isSpare;
    }

    public String getIsBrand() {
        return is_brand;
    }

    public String getName() {
        return name;
    }

    public String getTargetId() {
        return targetId;
    }
}
