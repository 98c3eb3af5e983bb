package com.ss.baselib.pollfish.config;

/**
 * Holds the manifest meta-data key used to detect a configured Pollfish app.
 */
public class PollfishConfig {

    /**
     * manifest meta-data name of the Pollfish app key
     */
    public static final String POLLFISH_APP_KEY_NAME = "PollfishAppKey";

}
