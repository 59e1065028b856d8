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
    // again.
    activity.gifController = new AdManager();
    activity.gifController.loadAds(activity);
  }
}
