package com.eldenix.android.guitarchord.utils;

/**
 * Per-call options for API.fetch.
 */
public class APIOptions {
    /**
     * Extras loaded while a song page is open (song detail, versions) use short timeouts, so a slow
     * or unreachable server fails fast instead of keeping the page waiting.
     */
    public final boolean shortTimeout;

    public APIOptions(boolean shortTimeout) {
        this.shortTimeout = shortTimeout;
    }
}
