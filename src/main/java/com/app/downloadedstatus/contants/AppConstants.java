package com.app.downloadedstatus.contants;

/**
 * Shared preference keys.
 */
public class AppConstants {
    /**
     * The category list's JSON as the API last returned it.
     */
    public static final String SHAYARIDATA = "shayari_data";
    /**
     * When that JSON was fetched, in milliseconds.
     */
    public static final String HOME_HIT_TIME = "home_hit_time";
}
