package com.welvavan.module.area.detail;

/**
 * Likes of a game as the resource detail page sets them; GameDetailManager sends the requests.
 */
public class AreaDetailController {
    private static AreaDetailController instance;

    public static synchronized AreaDetailController getInstance() {
        if (instance == null) {
            instance = new AreaDetailController();
        }
        return instance;
    }

    public void checkGameLike(long gameId) {
        GameDetailManager.getInstance().checkGameLike(gameId);
    }

    public void setGameLike(long gameId, boolean like) {
        GameDetailManager.getInstance().setGameLike(gameId, like);
    }
}
