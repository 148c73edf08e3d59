package com.welvavan.service;

/**
 * Result of a share started from a page.
 */
public class ShareListener {

    private ShareListener() {
    }

    /**
     * Told once the share went through.
     */
    public interface Callback {
        void onSuccess();
    }
}
