package com.ixdevo.gif.ui.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdevo.gif.view.AdManager;

final class ConnectivityReceiver extends BroadcastReceiver {
  final BasicActivity activity;

  ConnectivityReceiver(BasicActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // Every connectivity broadcast replaces the activity's AdManager with a new one and loads ads
    // again. The previous ad view is destroyed first, as onDestroy does with the last one.
    if (activity.adManager != null && activity.adManager.adView != null) {
      activity.adManager.adView.destroy();
    }
    activity.adManager = new AdManager();
    activity.adManager.loadAds(activity);
  }
}
