/*
 * Both public methods name a store page, and open tries it first as a market link, then as the
 * same page on the web store when no app handles that scheme.
 */
package com.ixdevo.gif.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store, or its web pages when no store app is there.
 */
public final class AppLinks {
    public static void openMoreApps(Activity activity) {
        open(activity, "search?q=pub:ixdevo");
    }

    public static void rateApp(Activity activity) {
        open(activity, "details?id=" + activity.getPackageName());
    }

    private static void open(Activity activity, String page) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app accepts market links.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page)));
        }
    }
}
