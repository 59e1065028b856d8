/*
 * Base fragment that turns LoaderManager cursor callbacks into hooks subclasses can override.
 * onCreateLoader delegates to createLoader, a finished load goes to onCursorChanged, and a reset
 * goes to onCursorReset. Every hook does nothing by default.
 */
package com.ixdevo.gif.ui.basic;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.ixdevo.gif.view.OnItemClickListener;

public class BasicFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
  OnItemClickListener {
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    onCursorChanged(data);
  }

  @Override
  public void onItemClick(View view, int position) {
  }

  @Override
  public void onItemLongClick(View view, int position) {
  }

  public void onCursorChanged(Cursor cursor) {
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    onCursorReset();
  }

  public void onCursorReset() {
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return createLoader();
  }

  public Loader<Cursor> createLoader() {
    // The default supplies no loader; subclasses override this to return one.
    return null;
  }

  protected static String getParentFolderName(String path) {
    // Returns the second-to-last path segment: /sdcard/GIFs/a.gif splits into "", sdcard, GIFs and
    // a.gif, giving GIFs. The path needs at least one slash.
    String[] fragments = path.split("/");
    return fragments[fragments.length - 2];
  }
}
