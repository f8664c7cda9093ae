/*
 * Data holders that are only read through getters, except setCommentParentId; a row nests its
 * author as SysUser, the comment it answers, and its replies as more rows of the same type.
 */
package com.company.community.bean;

import java.util.List;

/**
 * Comments of a post: top comments with their replies.
 */
public class CommentBean {

    public static class RowsBean {
        String id;
        String content;
        String ipArea;
        /**
         * Milliseconds since the epoch.
         */
        long commentTime;
        String commentTotal;
        String commentParentId;
        SysUser sysUser;
        /**
         * The comment this one answers has the same shape, so the nesting can go deeper.
         */
        RowsBean parentComment;
        /**
         * Replies under this comment; it stays null unless it was filled in.
         */
        List<RowsBean> childList;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getIpArea() {
            return ipArea;
        }

        public long getCommentTime() {
            return commentTime;
        }

        public String getCommentTotal() {
            return commentTotal;
        }

        public void setCommentParentId(String commentParentId) {
            this.commentParentId = commentParentId;
        }

        public SysUser getSysUser() {
            return sysUser;
        }

        public RowsBean getParentComment() {
            return parentComment;
        }

        public List<RowsBean> getChildList() {
            return childList;
        }
    }

    public static class SysUser {
        String avatar;
        String nickName;

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
