/*
 * Holds one vehicle question with its ids and a selection flag kept as text, edited through
 * setters.
 */
package com.pelravex.rsauser.pojo;

public class VehiclequesModel {

    String question;
    String id;
    String question_id;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getIsSelected() {
        return is_selected;
    }

    public void setIsSelected(String is_selected) {
        this.is_selected = is_selected;
    }

    /**
     * Starts as "0" until setIsSelected changes it; the flag is a String, not a boolean.
     */
    String is_selected="0";

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
    public String getQuestionId() {
        return question_id;
    }

}
