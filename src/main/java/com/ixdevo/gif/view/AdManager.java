/*
 * Puts a banner ad into an activity's ads container when any network is connected, or a label with
 * the app name otherwise, and hides the same container inside a dialog. Both methods do nothing
 * when AppConfig.adsRemoved is set or when no view with the ads_container id exists. loadAds
 * empties the container first, so calling it again replaces what it showed before, and the banner
 * it builds is kept in adView.
 */
package com.ixdevo.gif.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixdevo.gif.R;
import com.ixdevo.gif.util.AppConfig;

public final class AdManager {

    public AdView adView;

    public final void loadAds(Activity activity) {
        if (!AppConfig.adsRemoved) {
            final LinearLayout adsContainer = (LinearLayout) activity.findViewById(R.id.ads_container);
            if (adsContainer != null) {
                adsContainer.removeAllViews();
                // One network in the CONNECTED state is enough and ends the scan. API 21 and later
                // ask for info per Network, while earlier versions read the older
                // getAllNetworkInfo list.
                final ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean connected = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (final Network network : connectivity.getAllNetworks()) {
                        final NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            connected = true;
                            break;
                        }
                    }
                } else {
                    for (final NetworkInfo networkInfo : connectivity.getAllNetworkInfo()) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        }
                    }
                }
                if (connected) {
                    (this.adView = new AdView(activity)).setAdSize(AdSize.BANNER);
                    this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    // The banner is added to the container before loadAd runs, and the instance
                    // stays reachable through adView.
                    adsContainer.addView(this.adView);
                    this.adView.loadAd(new AdRequest.Builder().build());
                } else {
                    // Without a connection the space shows the app name instead. The padding is in
                    // pixels and the text size in scaled pixels.
                    final TextView label = new TextView(activity);
                    label.setTextColor(ContextCompat.getColor(activity, R.color.black2));
                    label.setText(activity.getString(R.string.app_name));
                    label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    label.setPadding(32, 32, 32, 32);
                    label.setTextSize(18.0f);
                    adsContainer.addView(label);
                }
            }
        }
    }

    /**
     * Static and keyed to a Dialog. GONE removes the container from layout so it takes no space,
     * and any adView is left as it is.
     */
    public static void hideAds(Dialog dialog) {
        if (!AppConfig.adsRemoved) {
            LinearLayout adsContainer = (LinearLayout) dialog.findViewById(R.id.ads_container);
            if (adsContainer != null) {
                adsContainer.setVisibility(View.GONE);
            }
        }
    }
}
