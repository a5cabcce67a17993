/*
 * Holds process-wide settings in static fields: the selected country, language, product name,
 * board type and board version, plus a map from country to host. The path getters combine these
 * into asset URLs under the app's bundled assets root, so they reflect whichever setters ran last.
 * initialize must run before getDomainURL can return a host for the built-in countries.
 */
package jalritro;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Global {
    public final static boolean FreeVersion = true;

    /**
     * Key into hosts_; after initialize, "Select" maps to an empty host.
     */
    private static String country_ = "Select";
    private static String language_ = "Korean";
    /**
     * Maps a country name to its base URL; it is empty until initialize fills it, and setHost may
     * add or overwrite entries.
     */
    private static Map<String, String> hosts_ = new HashMap<>();

    private static String product_name_ = "AsomeBlock";
    private static String board_type_ = "Zet";
    private static String board_version_ = "";

    public static void initialize() {
        hosts_.put("Select", "");
        hosts_.put("AWS", "http://content.example/");
        hosts_.put("Korea", "http://content.example/");
        hosts_.put("China", "http://content.example/");
        hosts_.put("Indonesia", "http://203.0.113.15/");
        hosts_.put("Vietnam", "http://www.study.example/");
    }

    /**
     * Puts the host of a country, over the one that initialize gave it.
     */
    public static void setHost(String country, String host) { hosts_.put(country, host); }

    public static void setProductName(String product_name) { product_name_ = product_name; }
    public static void setCountry(String country) { country_ = country; }
    public static void setLanguage(String language) { language_ = language; }
    public static void setBoardType(String board_type) { board_type_ = board_type; Log.i("Global", "setBoardType - " + board_type); }
    public static void setBoardVersion(String board_version) { board_version_ = board_version; Log.i("Global", "setBoardVersion - " + board_version); }

    public static String getProductName() { return product_name_; }
    public static String getCountry() { return country_; }
    public static String getLanguage() { return language_; }
    public static String getBoardType() { return board_type_; }
    public static String getBoardVersion() { return board_version_; }

    /**
     * Returns null when the current country has no entry, for example before initialize runs.
     */
    public static String getDomainURL() { return hosts_.get(country_); }

    public static String getCommonPath() {
        return getRootPath() + "common/";
    }

    public static String getContentPath() {
        String format = "%s%s/%s/";
        if (board_type_.equals("Pro") && product_name_.equals("AsomeBlock")) {
            format = "%s%s/%s-Pro/";
        }
        return String.format(format, getRootPath(), getProductName(), getLanguage());
    }

    public static String getBlockPath() {
        return getContentPath() + "blockcodes/";
    }

    public static String getPythonPath() {
        // Builds the path from the board type and version with no root prefix, unlike the other
        // path getters.
        return String.format("common/py/%s/%s/", board_type_, board_version_);
    }

    public static String getRootPath() { return "file:///android_asset/"; }
}
