/*
 * Parses one group's JSON. It keeps the raw text and the base URL for later sticker loading and
 * builds a thumbnail URL from them.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import org.json.JSONException;
import org.json.JSONObject;

final class StickerGroup
{
    String baseUrl;
    String rawJson;
    String thumbnailUrl;

    private String stickerCountLabel;
    private String groupName;

    StickerGroup(String rawJson,String baseUrl)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(rawJson);
            groupName = jsonObject.getString("GroupName");
            // With base URL B, GroupName Cats and ThumbnailUrl t.gif, the result is B followed by
            // Cats/t.gif.
            thumbnailUrl = baseUrl+groupName+"/"+jsonObject.getString("ThumbnailUrl");
            stickerCountLabel = jsonObject.getString("NoStickers")+" stickers";
            this.rawJson = rawJson;
            this.baseUrl = baseUrl;
        } catch (JSONException e)
        {
            // On a parse error, fields set before the failing key keep their values, and rawJson
            // and baseUrl stay null.
            e.printStackTrace();
        }
    }
}
