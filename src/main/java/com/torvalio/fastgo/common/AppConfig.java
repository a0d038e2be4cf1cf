/*
 * Holds app-wide settings as mutable static fields: server hosts, a comment endpoint, request
 * paths, JSON key names and the HTTP headers map. Other classes read these fields directly, so
 * each read sees whatever value was last assigned.
 */
package com.torvalio.fastgo.common;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    /**
     * Default only: ConfigApplication.onCreate replaces the hosts, commentUrl, videoKey, the indo,
     * play and do paths, the category, txt and list keys, and headers at startup. musicPlayerPath,
     * pageSize and the remaining keys and URLs keep the values written here.
     */
    public static String primaryHost = "http://a.s.com";

    public static String secondaryHost = "http://vw.s.com";

    public static String commentUrl = "http://api.comments.example/comment";

    public static String videoKey = "video";

    public static String musicPlayerPath = "/MusicPlayer";

    public static String indoPath =  "/indo";

    public static String submitPlayPath = "/submitplay";

    public static String submitDoPath = "/submitdo";

    public static String viewCategoryKey = "View_category";

    public static String categoryListKey = "abc_list";

    public static String txtKey = "txt";

    public static String abcListKey = "abc_list";

    public static int pageSize = 20;

    public static String defaultText = "";

    public static String trackKey = "track";

    public static String titleKey = "title";

    public static String creatorKey = "creator";

    public static String locationKey = "location";

    public static String lyricKey = "lyric";

    public static String searchTrackUrl = "http://api.sound.com/searchtrack";

    public static String nextPath = "/next";

    public static String searchPlayUrl = "http://api.video.com/searchtrack/play";

    public static Map<String, String> headers = new HashMap<>();
}
