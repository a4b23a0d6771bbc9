/*
 * Keeps app settings in one private SharedPreferences file, opened when the Application starts.
 * The file and its editor are then held in static fields so any class can call the static getters
 * and setters. Each setter stores one value under its key and commits at once. Each getter returns
 * a fixed default when nothing has been stored.
 */
package com.example.hp.contacts;

import android.app.Application;
import android.content.SharedPreferences;

public class Preference extends Application {
    /**
     * These are static so callers need no instance. They stay null until onCreate runs, and any
     * getter or setter called earlier throws a NullPointerException.
     */
    static SharedPreferences sharedpreferences;
    /**
     * One editor is shared by all setters; each one puts a single value and commits it
     * synchronously.
     */
    static SharedPreferences.Editor editor;
    final String MY_PREFS_NAME = "applicaionn";
    /**
     * Values are stored under these strings, not under the constant names; setSound, for example,
     * writes to "abc". Changing a string leaves earlier saved values unreachable.
     */
    static final String datee = "today";
    static final String location = "location";
    static final String counter = "counter";
    static final String sound = "abc";
    static final String SORT="SORT";
    static final String THEMECOLOR="THEMECOLOR";
    static final String VIEW="VIEW";
    static final String THEME="THEME";
    static final String MESSAGE_BIRTHDAY = "MESSAGE_BIRTHDAY";
    static final String MESSAGE_WEEDING = "MESSAGE_WEEDING";
    static final String MESSAGE_ANNIVERSARY = "MESSAGE_ANNIVERSARY";
    static final String place="place";
    static final String email="email";
    static final String hlp="hlp";

    @Override
    public void onCreate() {
        super.onCreate();
        // MODE_PRIVATE makes the file readable only by this app.
        sharedpreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public static void setdate(int date) {
        editor.putInt(datee, date).commit();
    }

    public static int getDate() {
        return sharedpreferences.getInt(datee, 0);
    }

    public static void setFileLocation(String path) {
        editor.putString(location, path).commit();
    }

    public static String getFileLocation() {
        // This path is returned when no location has been saved.
        return sharedpreferences.getString(location, "/sdcard/media/audio");
    }

    public static void setcheck(boolean check) {
        // The key here is a literal instead of one of the constants above.
        editor.putBoolean("check", check).commit();
    }

    public static boolean getcheck() {
        return sharedpreferences.getBoolean("check", false);
    }

    public static void setAppALaunchCount(int count) {
        editor.putInt(counter, count).commit();
    }

    public static int getAppALaunchCount() {
        return sharedpreferences.getInt(counter, 0);
    }

    public static void setSound(boolean enabled) {
        editor.putBoolean(sound, enabled).commit();
    }

    public static boolean getSound() {
        // Sound counts as enabled until it is explicitly set.
        return sharedpreferences.getBoolean(sound, true);
    }

    public static void setThemeColor(int color) {
        editor.putInt(THEMECOLOR, color).commit();
    }

    public static int getThemeColor() {
        // When nothing is saved, the fixed integer shown here is returned.
        return sharedpreferences.getInt(THEMECOLOR,-16294316);
    }

    public static void setSort(int sort) {
        editor.putInt(SORT, sort).commit();
    }

    public static int getSort() {
        return sharedpreferences.getInt(SORT, 0);
    }

    public static void setView(int view) {
        editor.putInt(VIEW, view).commit();
    }

    public static int getView() {
        return sharedpreferences.getInt(VIEW, 0);
    }

    public static void setThem(int theme) {
        editor.putInt(THEME, theme).commit();
    }

    public static int getThem() {
        return sharedpreferences.getInt(THEME, 0);
    }

    public static void setMessageBirthday(String message) {
        editor.putString(MESSAGE_BIRTHDAY, message).commit();
    }

    public static String getMessageBirthday() {
        // Each message getter returns an empty string until a message is saved.
        return sharedpreferences.getString(MESSAGE_BIRTHDAY, "");
    }

    public static void setMessageWeeding(String message) {
        editor.putString(MESSAGE_WEEDING, message).commit();
    }

    public static String getMessageWeeding() {
        return sharedpreferences.getString(MESSAGE_WEEDING, "");
    }

    public static void setMessageAnniversary(String message) {
        editor.putString(MESSAGE_ANNIVERSARY, message).commit();
    }

    public static String getMessageAnniversary() {
        return sharedpreferences.getString(MESSAGE_ANNIVERSARY, "");
    }

    public static void setPlace(String plc)
    {
        editor.putString(place,plc).commit();
    }

   public static String getPlace(){

        return sharedpreferences.getString(place,"");
   }
    public static void setEmail(String mail)
    {
        editor.putString(email,mail).commit();
    }
    public static String getEmail()
    {
        return sharedpreferences.getString(email,"");
    }

    public static void setHelpScreen(boolean help)
    {
        editor.putBoolean(hlp,help).commit();
    }
    public static boolean getHelpScreen()
    {
        // Defaults to true, so the help screen is reported as pending until setHelpScreen(false)
        // is committed.
        return sharedpreferences.getBoolean(hlp,true);
    }

}
