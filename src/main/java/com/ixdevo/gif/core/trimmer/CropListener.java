/*
 * Keeps the video preview the same size as the crop area and flips the play button's visibility
 * when the crop is reset.
 */
package com.ixdevo.gif.core.trimmer;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixdevo.gif.view.OnCropSizeListener;

final class CropListener implements OnCropSizeListener {
    final VideoTrimmer trimmer;

    CropListener(VideoTrimmer t) {
        trimmer = t;
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        // The texture view's existing layout params are changed and then set again so that the new
        // size is laid out.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) trimmer.textureView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        trimmer.textureView.setLayoutParams(lp);
    }

    @Override
    public final void onReset() {
        if (trimmer.playButton.getVisibility() == View.VISIBLE) {
            trimmer.playButton.setVisibility(View.INVISIBLE);
        } else {
            trimmer.playButton.setVisibility(View.VISIBLE);
        }
    }
}
