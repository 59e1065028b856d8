package com.ixdevo.gif.ui.basic;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.bo;
import android.support.v4.content.f;
import android.view.View;

import com.ixdevo.gif.view.OnItemClickListener;

public class BasicFragment extends Fragment implements bo,
  OnItemClickListener {
  @Override
  public void a(Object data) {
    // Casts the delivered data to Cursor; any other type throws ClassCastException.
    onCursorChanged((Cursor) data);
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
  public void b() {
  }

  @Override
  public f a() {
    return null;
  }

  /**
   * Returns the second-to-last path segment; for example, /sdcard/GIFs/a.gif gives GIFs. A path
   * without a slash throws ArrayIndexOutOfBoundsException.
   */
  protected static String getParentFolderName(String path) {
    String[] fragments = path.split("/");
    return fragments[fragments.length - 2];
  }
}
