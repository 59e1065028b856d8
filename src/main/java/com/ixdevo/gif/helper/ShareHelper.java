package com.ixdevo.gif.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixdevo.gif.R;

import java.io.File;

/**
 * Shares through the system chooser: a link as text, or a GIF file as an image/gif stream.
 */
public final class ShareHelper {

    public void share(Activity activity, String pathOrLink, boolean isLink) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (isLink) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, pathOrLink);
        } else {
            intent.setType("image/gif");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathOrLink)));
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

}
