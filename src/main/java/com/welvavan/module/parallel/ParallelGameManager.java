package com.welvavan.module.parallel;

public class ParallelGameManager {
    private static ParallelGameManager instance;

    public static synchronized ParallelGameManager getInstance() {
        if (instance == null) {
            instance = new ParallelGameManager();
        }
        return instance;
    }
}
