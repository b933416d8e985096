/*
 * Carries a contact string and the feedback text, both set through setters; the class itself
 * offers no getters.
 */
package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

/**
 * 意见反馈
 */
public class FeedbackModel extends BaseModel {

    private String contact;
    private String feedBack;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }
}
