/*
 * Holds a list of reviews, each a reviewer name and its text. There are no setters, so the fields
 * can only be filled reflectively, and any that are missing from the response stay null.
 */
package com.brivazo.entity;

import java.util.List;

/**
 * 单品的淘宝评论
 */
public class CommentEnt {

    private List<CommentsEntity> comments;

    public List<CommentsEntity> getComments() {
        return comments;
    }

    public static class CommentsEntity {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
