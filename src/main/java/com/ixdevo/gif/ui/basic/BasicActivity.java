/*
 * Base activity that creates a connectivity receiver and an AdManager in onCreate and ties both to
 * the lifecycle. The receiver is registered in onResume and unregistered in onPause. The current
 * ad view is resumed, paused and destroyed along with the activity. It also sends the action bar's
 * home item to an overridable hook and offers a custom title view.
 */
package com.ixdevo.gif.ui.basic;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.view.AdManager;
import com.ixdevo.gif.view.OnItemClickListener;

public class BasicActivity extends AppCompatActivity implements OnItemClickListener {
  /**
   * Package-private so ConnectivityReceiver can replace it on each connectivity broadcast. Because
   * of that, the lifecycle methods read it again each time instead of caching it.
   */
  AdManager adManager;
  private BroadcastReceiver connectivityReceiver;
  private IntentFilter connectivityFilter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created once here; onResume and onPause register and unregister this same receiver, so the
    // two calls pair up.
    connectivityFilter = new IntentFilter();
    connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    connectivityReceiver = new ConnectivityReceiver(this);

    adManager = new AdManager();
    adManager.loadAds(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    boolean isHandled;

    switch (menuItem.getItemId()) {
      case android.R.id.home:
        // The up button is always reported as handled; what it does is left to subclasses through
        // onHomeSelected.
        onHomeSelected();
        isHandled = true;
        break;
      default:
        isHandled = super.onOptionsItemSelected(menuItem);
    }

    return isHandled;
  }

  protected void onHomeSelected() {
  }

  @Override
  public void onItemClick(View view, int position) {
  }

  @Override
  public final void onItemLongClick(View view, int position) {
  }

  protected final void setTitleText(String text) {
    ActionBar actionBar = getSupportActionBar();
    // Without a support action bar the call changes nothing.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);

      LayoutInflater inflater = LayoutInflater.from(this);
      View view = inflater.inflate(R.layout.view_titleview, null);
      TextView titleTextView = (TextView)view.findViewById(R.id.title);
      titleTextView.setText(text);

      // The default title is hidden so that only the inflated custom view with the given text
      // appears.
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setCustomView(view);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (adManager != null) {
      if (adManager.adView != null) {
        adManager.adView.destroy();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (adManager != null) {
      if (adManager.adView != null) {
        adManager.adView.pause();
      }
    }

    if (connectivityReceiver != null) {
      // Paired with the registration in onResume.
      unregisterReceiver(connectivityReceiver);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (connectivityReceiver != null) {
      // Registered only while the activity is in the foreground, matching the unregister call in
      // onPause.
      registerReceiver(connectivityReceiver, connectivityFilter);
    }

    if (adManager != null) {
      if (adManager.adView != null) {
        adManager.adView.resume();
      }
    }
  }
}
