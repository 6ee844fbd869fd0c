/*
 * Holds one video entry decoded by Gson: id, name, link, view count and channel fields.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YtVideoPojo {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * views is an Integer and is null when absent; setViews replaces the decoded count, e.g.
     * setViews(121) overwrites a decoded 120.
     */
    @SerializedName("views")
    @Expose
    private Integer views;
    @SerializedName("channel_name")
    @Expose
    private String channelName;
    @SerializedName("channel_id")
    @Expose
    private String channelId;

    public Integer getId() {
        return id;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public Integer getViews() {
        return views;
    }
}
