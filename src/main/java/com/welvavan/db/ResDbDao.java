package com.welvavan.db;

/**
 * The download list of games as the movie and game modules read it (same list as
 * ResDbManager).
 */
public class ResDbDao extends ResDbManager {

    private static final ResDbDao INSTANCE = new ResDbDao();

    public static ResDbDao getInstance() {
        return INSTANCE;
    }
}
