package com.welvavan.auth;

/**
 * What an h5 game may know of the signed-in user: its id in the game (openid), nick and avatar.
 */
public class UserProfile {

    public String openid;
    public String nick;
    public String avatar;

    public UserProfile(String openid, String nick, String avatar) {
        this.openid = openid;
        this.nick = nick;
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "UserProfile{openid='" + openid + "', nick='" + nick + "', avatar='" + avatar + "'}";
    }
}
