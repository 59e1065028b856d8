/*
 * Loads the list of sticker groups in the background and hands it to the listener on the UI
 * thread. On first use the group list JSON is fetched over HTTP. Each entry becomes a StickerGroup
 * and is also inserted into the group_sticker table, and the haveSticker preference is set once at
 * least one group has been read. Later runs read the groups from that table instead of the
 * network. loadGroups returns null on success and a message otherwise, and onPostExecute closes
 * the dialog and calls onGroupsLoaded or onError to match.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

final class StickerLoadTask extends AsyncTask
{
    private OkHttpClient httpClient;
    final StickerLoadContext owner;
    /**
     * Filled by loadGroups on the background thread and read in onPostExecute. The cached path
     * swaps in a new list.
     */
    private ArrayList groups;
    private ProgressDialog2 progressDialog;

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return loadGroups();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String error = (String)result;
        progressDialog.dialog.dismiss();
        if(error == null)
        {
            owner.listener.onGroupsLoaded(groups);
        }
        else
        {
            owner.listener.onError(error);
        }
    }

    StickerLoadTask(StickerLoadContext context)
    {
        super();
        httpClient = new OkHttpClient();
        groups = new ArrayList();
        owner = context;
    }

    @Override
    protected final void onPreExecute()
    {
        progressDialog = new ProgressDialog2(owner.activity);
        progressDialog.setMessage(owner.activity.getString(R.string.please_wait));
        progressDialog.show();
    }

    private String loadGroups()
    {
        String error = null;
        try
        {
            String groupUrl;
            String baseUrl;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner.activity);
            // While this flag is true, the task reads only the database.
            boolean haveSticker = sharedPreferences.getBoolean("haveSticker", false);
            StickerDbHelper stickerDb = new StickerDbHelper(owner.activity);
            if(haveSticker)
            {
                // Groups were cached in the database by an earlier download
                ArrayList savedGroups = new ArrayList();
                Cursor cursor = stickerDb.getReadableDatabase().query("group_sticker",new String[] {
                        "data", "url"
                },null, null,null,null,null,null);
                // An empty table gives an empty list, which is still passed to onGroupsLoaded as a
                // success.
                if(cursor.moveToFirst())
                {
                    do
                    {
                        StickerGroup group = new StickerGroup(cursor.getString(0),cursor.getString(1));
                        savedGroups.add(group);
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
                stickerDb.close();
                groups = savedGroups;
                error = null;

            }
            else
            {
                // The preference keys gs and bu can override the group list URL and the base URL.
                // Both must be present, or the built-in pair is used.
                groupUrl = sharedPreferences.getString("gs",null);
                baseUrl = sharedPreferences.getString("bu",null);
                if(groupUrl == null | baseUrl == null)
                {
                    groupUrl = "http://stickers.example/apps/stickers/ListStickers.json";
                    baseUrl = "http://stickers.example/data/gifdata/";
                }
                Request request = new Request.Builder().url(groupUrl).build();
                // execute runs synchronously, which is allowed here because doInBackground is off
                // the UI thread. A failed request surfaces as IOException.
                String body = httpClient.newCall(request).execute().body().string();
                JSONArray jsonArray = new JSONArray(body);
                int count = jsonArray.length();
                for(int i = 0;i < count;++i)
                {
                    StickerGroup stickerGroup = new StickerGroup(jsonArray.getString(i), baseUrl);
                    groups.add(stickerGroup);
                    // The same element text is stored, so a later cached run builds an identical
                    // StickerGroup from it.
                    String groupJson = jsonArray.getString(i);
                    SQLiteDatabase sqLiteDatabase = stickerDb.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("data",groupJson);
                    contentValues.put("url",baseUrl);
                    sqLiteDatabase.insert("group_sticker",null,contentValues);
                    sqLiteDatabase.close();
                }
                // An empty array counts as a failure and leaves haveSticker unset, so the next run
                // fetches again.
                if(groups.size() == 0)
                {
                    error = owner.activity.getString(R.string.can_not_load_data);
                }
                else
                {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("haveSticker", true);
                    editor.apply();
                    error = null;
                }
            }
        }
        catch(JSONException e)
        {
            // A malformed body and a failed request both end with the same can_not_load_data
            // message.
            error = owner.activity.getString(R.string.can_not_load_data);
        }
        catch(IOException e)
        {
            error = owner.activity.getString(R.string.can_not_load_data);
        }
        return error;
    }
}
