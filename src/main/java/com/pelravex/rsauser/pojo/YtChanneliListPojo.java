/*
 * Holds one channel entry: ids, name, total views, video count and its list of YtVideoPojo items.
 * It can be filled by Gson from the JSON keys or built by hand through setters for the ids, name,
 * total views and video list.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YtChanneliListPojo {
    @SerializedName("channel_id")
    @Expose
    private String channelId;
    @SerializedName("channel_yt_id")
    @Expose
    private String channel_yt_id;
    @SerializedName("channel_name")
    @Expose
    private String channelName;
    @SerializedName("total_views")
    @Expose
    private String total_views;
    /**
     * Left null unless the JSON has yt_list or setYtList is called; setYtList stores the given
     * list itself, so later changes to that list show here.
     */
    @SerializedName("yt_list")
    @Expose
    private ArrayList<YtVideoPojo> ytList;

    @SerializedName("count_video")
    @Expose
    private String count_video;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setYtList(ArrayList<YtVideoPojo> ytList) {
        this.ytList = ytList;
    }


    public String getChannelYtId() {
        return channel_yt_id;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getTotalViews() {
        return total_views;
    }

    public void setChannelYtId(String channel_yt_id) {
        this.channel_yt_id = channel_yt_id;
    }

    public ArrayList<YtVideoPojo> getYtList() {
        return ytList;
    }

    public void setTotalViews(String total_views) {
        this.total_views = total_views;
    }

}
