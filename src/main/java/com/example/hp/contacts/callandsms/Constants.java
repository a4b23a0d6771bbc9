/*
 * Preference keys, default strings and numeric limits shared by the settings screens and the call
 * and SMS receivers.
 */
package com.example.hp.contacts.callandsms;

public class Constants {
    public static final String ALERTS_KEY = "enable_call_and_sms_alerts";
    public static final String CALL_ALERTS_KEY = "enable_call_alerts";
    public static final String SMS_ALERTS_KEY = "enable_sms_alerts";
    public static final String FLASH_INTERVAL_KEY="flash_interval";
    public static final String SMS_ANNOUNCER_KEY = "enable_sms_anouncer";
    public static final String CALL_ANNOUNCER_KEY = "enable_call_announcer";
    public static final String BLINK_COUNT= "blink_count";
    public static final String THEME= "theme";
    public static final String THEME_DEFAULT= "Default";
    public static final String FLASH= "flash_setting";
    public static final String SORT_DEFAULT = "Last Name First";
    public static final String VIEW_DEFAULT = "First Name First";
    /**
     * Interval values are seek bar offsets, and readers add FLASH_INTERVAL_MIN_VALUE. The default
     * 300 becomes 500 ms, and the maximum 1800 becomes 2000 ms.
     */
    public static final int FLASH_INTERVAL_MAX_VALUE = 1800;// milliseconds
    public static final int FLASH_INTERVAL_MIN_VALUE = 200;// milliseconds
    public static final int FLASH_INTERVAL_DEFAULT_VALUE = 300;// milliseconds
    /**
     * Blink count is stored zero-based and readers add one. The maximum 4 means 5 blinks, and the
     * default 2 means 3 blinks.
     */
    public static final int BLINK_COUNT_MAX_VALUE = 4;
    public static final int BLINK_COUNT_DEFAULT_VALUE = 2;
    public static final String SORT_BY= "sort_by";
    public static final String VIEW_BY = "view_by";
}
