package com.welvavan.module.game;

public class GameModule {
    private static GameModule instance;

    public static synchronized GameModule getInstance() {
        if (instance == null) {
            instance = new GameModule();
        }
        return instance;
    }
}
