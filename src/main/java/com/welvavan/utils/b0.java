package com.welvavan.utils;

/**
 * AppSettings under the short names the juvenile use-duration timer calls: W0() the instance,
 * B0 and t() the use duration, C0 the limit state.
 */
public class b0 extends AppSettings {

    private static b0 instance;

    public static synchronized b0 W0() {
        if (instance == null) {
            instance = new b0();
        }
        return instance;
    }

    public void B0(long millis) {
        setJuvenileUseDuration(millis);
    }

    public void C0(boolean limited) {
        setJuvenileLimitState(limited);
    }

    public long t() {
        return getJuvenileUseDuration();
    }
}
