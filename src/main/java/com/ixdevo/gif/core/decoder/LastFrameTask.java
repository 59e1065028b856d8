/*
 * Captures the frame currently in the TextureView on the main executor, the path below SDK 22 that
 * step 7 posts. It clears capturePending, saves the bitmap under the next numbered name, raises
 * frameCount and reports the new count.
 */
package com.ixdevo.gif.core.decoder;

import android.graphics.Bitmap;

import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.data.BitmapSaver;

import java.io.IOException;

final class LastFrameTask implements Runnable
{
    final VideoDecoder player;

    LastFrameTask(VideoDecoder videoPlayer)
    {
        this.player = videoPlayer;
    }

    @Override
    public final void run()
    {
        try {
            Bitmap bitmap = this.player.captureFrame();
            // capturePending is cleared before the output name is built, so a failure there still
            // lets capture steps resume.
            this.player.capturePending = false;
            if (bitmap != null) {
                String frameFileName = new AppConfig2().getOutputPath(this.player.activity, this.player.frameCount);
                new BitmapSaver(bitmap, frameFileName, this.player.progressListener);
                this.player.frameCount++;
                // Run directly, because this task already runs on the main executor.
                new ProgressTask(player, player.frameCount).run();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
