package com.torvalio.fastgo.common;

import gudamuic.emohiona.util.RandomUtil;

import org.json.JSONArray;

public class ContentInfo {
    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    String urls[];
    String names[];
    String title;
    String subtitle;
    String creator;
    String location;

    /**
     * Null input gives null, not an empty array; every entry is read with optString, so all come
     * out as strings.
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
     * Picks one entry of urls at random; urls must be set first, or this throws
     * NullPointerException.
     */
    public String randomUrl() {
        return urls[RandomUtil.randomInt(0, urls.length - 1)];
    }

}
