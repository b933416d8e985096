package com.brivazo.models;

import com.renrelin.frame.models.BaseModel;

/**
 * 意见反馈
 */
public class FeedbackModel extends BaseModel {

    private String contact;
    private String feedBack;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }
}
