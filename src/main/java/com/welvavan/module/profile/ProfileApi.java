package com.welvavan.module.profile;

/**
 * A user's game comments as the profile list asks for them.
 */
public class ProfileApi {
    private static ProfileApi instance;

    public static synchronized ProfileApi getInstance() {
        if (instance == null) {
            instance = new ProfileApi();
        }
        return instance;
    }

    public void requestGameCommentList(String sessionId, int orderType, int start, int count, long userId) {
        ProfileManager.getInstance().requestUserGameComments(sessionId, orderType, start, count, userId);
    }
}
