/*
 * Gson model of one social entry. It holds ids, title, type, description, tag name, start and end
 * times, image path, poll and answer fields, and several Integer flags. It declares no methods.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialPojo {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("uid")
    private Integer uid;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("tag_name")
    private String tagName;
    @Expose
    @SerializedName("isFav")
    private Integer isFav;
    /**
     * These Object fields take whatever JSON shape arrives. Gson gives a String, Double, Boolean,
     * map, list or null, so readers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("started_time")
    private Object startedTime;
    @Expose
    @SerializedName("ended_time")
    private Object endedTime;
    @Expose
    @SerializedName("img_path")
    private Object imgPath;
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    @Expose
    @SerializedName("is_blocked")
    private Integer isBlocked;
    @Expose
    @SerializedName("question_poll_id")
    private Object questionPollId;
    @Expose
    @SerializedName("possible_answers")
    private Object possibleAnswers;
    @Expose
    @SerializedName("correct_answer")
    private Object correctAnswer;
    @Expose
    @SerializedName("has_images")
    private Integer hasImages;
    @Expose
    @SerializedName("liked")
    private Integer liked;
    @Expose
    @SerializedName("has_actual_answer")
    private Object hasActualAnswer;
    /**
     * Primitive boolean, so it reads false when goVote is missing or null.
     */
    @Expose
    @SerializedName("goVote")
    private boolean goVote;

}
