/*
 * Holds one friend's alias, contact names and avatar path and URL, and builds a display name
 * through the same remark, nickname and username fallback used for conversations.
 */
package com.allatix.android.library.silver.entities;

import android.text.TextUtils;

public class WeixinFriend {

    private String alias;
    private String avatarPath;
    private String avatarUrl;
    private String conRemark;
    private String nickname;
    private String username;

    public String getAlias() {
        return this.alias;
    }

    public String getAvatarPath() {
        return this.avatarPath;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getConRemark() {
        return this.conRemark;
    }

    /**
     * Tries conRemark, then nickname, then username, and moves on only when the current value is
     * null or empty. Alias is never consulted here, so a friend with only an alias set gets a null
     * name.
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

    public void setAlias(String alias) {
        this.alias = alias;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
