/*
 * Holds one step of a ticket's status bar as Gson decodes it: a status label, a date and two
 * progress markers, all kept as raw Strings.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketStatusBar {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * last_progress and is_progress are Strings, so any progress test compares text rather than a
     * boolean.
     */
    @SerializedName("last_progress")
    @Expose
    private String last_progress;
    @SerializedName("is_progress")
    @Expose
    private String isProgress;

    public String getDate() {
        return date;
    }

    public String getIsProgress() {
        return isProgress;
    }

    public String getLastProgress() {
        return last_progress;
    }

    public String getStatus() {
        return status;
    }
}
