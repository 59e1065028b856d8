/*
 * SQLite helper for a link_uploaded table that pairs file paths with links. It looks up the link
 * recorded for one file path.
 */
package com.ixdevo.gif.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LinkDatabaseHelper extends SQLiteOpenHelper {

  Context context;

  public LinkDatabaseHelper(Context context) {
    // Schema version 1; raising this number makes the framework run onUpgrade on existing
    // databases.
    super(context, "databaseLink.db", null, 1);
    this.context = context;
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    String createtable = "CREATE TABLE link_uploaded(id INTEGER PRIMARY KEY," +
      "file_path TEXT,link TEXT)";
    db.execSQL(createtable);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // An upgrade drops the table with every stored link and recreates it empty.
    db.execSQL("DROP TABLE IF EXISTS link_uploaded");
    onCreate(db);
  }

  @Override
  protected final void finalize() throws Throwable {
    // Closes the helper's open database when the object is collected, then runs the normal
    // finalization.
    close();

    super.finalize();
  }

  public final String queryLinkByPath(String filePath) {
    SQLiteDatabase db = this.getWritableDatabase();
    // Distinct exact match on file_path; if several rows match, the first link returned wins.
    Cursor cursor = db.query(true, "link_uploaded", new String[]{"link"},
      "file_path = ?", new String[]{filePath}, null, null, null, null);

    String link = null;

    // With no matching row, link stays null, so callers get null for a path that has no recorded
    // link.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      link = cursor.getString(0);
    }

    // The cursor is closed before returning because only the copied string is needed.
    cursor.close();

    return link;
  }
}
