/*
 * Opens the local databaseSticker.db at version 1. Its group_sticker table caches each group's
 * JSON text and base URL. An upgrade drops the table and creates it again, so all cached rows are
 * lost.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class StickerDbHelper extends SQLiteOpenHelper
{
    StickerDbHelper(Context context)
    {
        super(context, "databaseSticker.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // id is an INTEGER PRIMARY KEY, so SQLite fills it in when a row is inserted without one.
        db.execSQL("CREATE TABLE group_sticker(id INTEGER PRIMARY KEY,data TEXT,url TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS group_sticker");
        onCreate(db);
    }

    @Override
    protected final void finalize()
            throws Throwable
    {
        close();
        super.finalize();
    }
}
