/*
 * Holds one ad's data: candidate titles, short descriptions, icon and banner URLs, a package name
 * and a target URL. toStringArray turns a JSON array into the String[] that the title and
 * description setters take. randomTitle picks one title for display.
 */
package com.torvalio.fastgo.common;

import gudamuic.emohiona.util.RandomUtil;

import org.json.JSONArray;

public class ContentInfo {
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setShortDescriptions(String[] shortDescriptions) {
        this.shortDescriptions = shortDescriptions;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setFeatureBanner(String featureBanner) {
        this.featureBanner = featureBanner;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String titles[];
    String shortDescriptions[];
    String smallIcon;
    String featureBanner;
    String packageName;
    String url;

    /**
     * Returns null for a null array. Each element goes through optString, so non-string values
     * become text; for example, [1, "a"] becomes {"1", "a"}.
     */
    public static String[] toStringArray(JSONArray array)
    {
        if (array == null)
            return null;
        String[] arr = new String[array.length()];
        for (int i = 0; i < arr.length; i++)
        {
            arr[i] = array.optString(i);
        }
        return arr;
    }

    /**
     * Picks one entry of titles at random; titles must be set first, or this throws
     * NullPointerException.
     */
    public String randomTitle() {
        // For three titles, the bounds passed are 0 and 2, the first and last valid indexes.
        return titles[RandomUtil.randomInt(0, titles.length - 1)];
    }

}
