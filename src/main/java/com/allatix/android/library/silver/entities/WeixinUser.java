/*
 * Holds one account's alias, mobile, uin, nickname, username and avatar path and URL. Two derived
 * getters give a display name and a number, and each falls back to username when its preferred
 * field is empty.
 */
package com.allatix.android.library.silver.entities;

import android.text.TextUtils;

public class WeixinUser {

    private String alias;
    private String avatarPath;
    private String avatarUrl;
    private String mobile;
    private String nickname;
    private String uin;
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

    public String getMobile() {
        return this.mobile;
    }

    /**
     * Unlike the conversation and friend classes there is no remark here: nickname is used, and
     * username when nickname is null or empty.
     */
    public String getName() {
        String name = getNickname();
        if (TextUtils.isEmpty(name)) {
            name = getUsername();
        }
        return name;
    }

    public String getNickname() {
        return this.nickname;
    }

    /**
     * Prefers alias and falls back to username when alias is null or empty. A user with no alias
     * and username "u1" therefore gets "u1" as the number, and also as the name when the nickname
     * is empty too.
     */
    public String getNumber() {
        String number = getAlias();
        if (TextUtils.isEmpty(number)) {
            number = getUsername();
        }
        return number;
    }

    public String getUin() {
        return this.uin;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
