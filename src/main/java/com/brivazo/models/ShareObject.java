/*
 * Mutable holder that a caller fills through setters before sharing. Nothing is checked, so every
 * field starts as null or 0 until it is set.
 */
package com.brivazo.models;

import android.graphics.Bitmap;

/**
 * 要分享的内容。shareType：1、2 QQ，3 微博，4、5 微信；bitmap是下载好的缩略图。
 */
public class ShareObject {

    /**
     * The default 0 is none of the share types listed in the class comment, so it has to be set
     * explicitly.
     */
    private int shareType;
    private String title;
    private String content;
    private String description;
    private String imageUrl;
    private String targetUrl;
    /**
     * The setter stores the reference itself, not a copy, so recycling the Bitmap elsewhere also
     * affects this object.
     */
    private Bitmap bitmap;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
