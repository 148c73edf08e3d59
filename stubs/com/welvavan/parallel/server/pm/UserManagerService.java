package com.welvavan.parallel.server.pm;

/**
 * Stand-in for the parallel engine's user manager (the virtual users of the parallel space); the
 * engine is not rebuilt here. This stand-in has the owner user 0 only.
 */
public class UserManagerService {

    private static final UserManagerService INSTANCE = new UserManagerService();

    public static UserManagerService get() {
        return INSTANCE;
    }

    public boolean exists(int userId) {
        return userId == 0;
    }
}
