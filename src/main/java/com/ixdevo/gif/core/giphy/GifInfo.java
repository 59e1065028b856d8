package com.ixdevo.gif.core.giphy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One GIF of a Giphy answer, read from its original rendition. Giphy sends width and height as text.
 */
public final class GifInfo {

    public String url;
    public String mp4Url;
    public String width;
    public String height;

    public GifInfo(String json) throws JSONException {
        JSONObject original = new JSONObject(json).getJSONObject("images").getJSONObject("original");
        url = original.getString("url");
        mp4Url = original.getString("mp4");
        width = original.getString("width");
        height = original.getString("height");
    }

}
