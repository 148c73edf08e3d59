package com.welvavan.module.feedback;

public class FeedbackManager {
    private static FeedbackManager instance;

    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }
}
