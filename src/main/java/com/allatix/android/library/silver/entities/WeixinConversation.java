/*
 * Holds one conversation's contact names, avatar path and URL, and content text. getName picks the
 * display name from the remark, the nickname and the username, in that order.
 */
package com.allatix.android.library.silver.entities;

import android.text.TextUtils;

public class WeixinConversation {

    private String avatarPath;
    private String avatarUrl;
    private String conRemark;
    private String content;
    private String nickname;
    private String username;

    public String getAvatarPath() {
        return this.avatarPath;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getConRemark() {
        return this.conRemark;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Moves to the next field only when the current one is null or empty as TextUtils.isEmpty
     * judges it. A remark of "" with nickname "nick" yields "nick". If all three fields are empty,
     * the username is returned as it is, which may be null or empty.
     */
    public String getName() {
        String name = getConRemark();
        if (TextUtils.isEmpty(name)) {
            name = getNickname();
        }
        if (TextUtils.isEmpty(name)) {
            name = getUsername();
        }
        return name;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setConRemark(String conRemark) {
        this.conRemark = conRemark;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
