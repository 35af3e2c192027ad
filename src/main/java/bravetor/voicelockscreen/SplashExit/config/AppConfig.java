/*
 * Holds process-wide static settings for the promotion screens: endpoints, the app id, links
 * learned later and three lists of promoted apps. Static helpers check connectivity, write strings
 * and booleans to the default SharedPreferences and read strings back with an empty default.
 * Because every field is static, all screens and tests read and change the same values.
 */
package bravetor.voicelockscreen.SplashExit.config;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import bravetor.voicelockscreen.SplashExit.model.AppItem;

import java.util.ArrayList;

public class AppConfig {

    public static String serverUrl = "http://localhost:8765/token";
    public static String appId = "bravetor.voicelockscreen";
    public static String baseUrl = "http://localhost:8765";
    public static String apiPath = "apps";

    /**
     * Both stay null until assigned; the first splash's more-apps button shows a network toast
     * instead of opening when acLink is null.
     */
    public static String privacyLink;
    public static String acLink;

    public static ArrayList<AppItem> apps = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();
    public static ArrayList<AppItem> splashApps = new ArrayList<>();

    private static AppConfig instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network yields null and counts as offline, as does a network that
        // exists but is not connected.
        return info != null && info.isConnected();
    }

    public static void save(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but a getString on the same preferences right
        // after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void saveValue(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, so callers cannot tell an absent value from a
        // stored empty one.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static Typeface getFont(Context context) {
        // Always derives bold serif from the system serif face, whatever context is passed.
        return Typeface.create(Typeface.SERIF, Typeface.BOLD);
    }
}
