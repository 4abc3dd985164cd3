/*
 * A plain holder with no checks: each setter stores its value as given, and every field stays null
 * until set.
 */
package com.tortetix.gamesdk.common.bean;

/**
 * A player signed in through Facebook, or one of their friends: SDK token, open id and profile.
 */
public class GomoUser {
    private String accessToken;
    private String name;
    private String avatarUrl;
    /**
     * The Facebook id, which FacebookSdkHelper also uses to build the avatar URL and to look up
     * the open id.
     */
    private String facebookId;
    /**
     * Null for a friend the SDK server gave no open id.
     */
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
