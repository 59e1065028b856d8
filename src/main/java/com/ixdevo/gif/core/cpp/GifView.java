/*
 * Shows an animated GIF by decoding it with Decoder and cycling its frames on a background thread.
 * setPath must be called before startAnimation, which loads the file and starts the thread. run
 * stores each frame in the shared bitmap field, posts updateResults to the handler, and sleeps for
 * that frame's delay. stopAnimation clears the animating flag, closes the decoder and interrupts
 * the thread so the loop ends.
 */
package com.ixdevo.gif.core.cpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixdevo.gif.R;
import com.ixdevo.gif.util.Toaster;

public class GifView extends AppCompatImageView implements Runnable{

    private String          path;
    private boolean         animating;
    private boolean         loaded;
    private Decoder         decoder;
    private Thread          animationThread;
    Bitmap                  bitmap;
    private final Handler   handler = new Handler();

    public GifView(Context context) {
        super(context);
        this.animating = false;
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animating = false;
    }

    public void setPath(String path) {
        this.path = path;

    }

    /**
     * The flag is set even when canStart refuses, so a second call while running leaves the
     * running thread in charge.
     */
    public void startAnimation() {
        this.animating = true;
        if( canStart() ) {
            decoder = new Decoder();
            loaded = decoder.load(path);
            if( loaded ) {
                animationThread = new Thread(this);
                animationThread.start();
            } else
                Toaster.show(getContext(),  getContext().getString(R.string.can_not_load_gif) + ": " + path);
        }
    }

    public void stopAnimation() {
        if( loaded ) {
            this.animating = false;
            decoder.close();

            if (animationThread != null) {
                animationThread.interrupt();
                animationThread = null;
            }
        }
    }

    /**
     * Starting is allowed only while no thread exists; stopAnimation sets the thread back to null
     * so the view can start again.
     */
    private boolean canStart() { return ( animationThread == null ); }

    @Override
    public void run() {
        int frameNum = decoder.frameNum();
        while( animating ) {
            for (int i = 0; i < frameNum; i++) {
                if (!animating)
                    break;
                this.bitmap = decoder.frame(i);

                handler.post(updateResults);
                try {
                    // An interrupt from stopAnimation ends the sleep with an exception and breaks
                    // the frame loop. Because animating was cleared first, the outer loop also
                    // exits.
                    Thread.sleep(decoder.delay(i));
                } catch(Exception e) {
                    break;
                }
            } //~for
        } //~while
    } //~run

    private final Runnable updateResults = new Runnable() {
        public void run() {
            // Skips frames whose bitmap was recycled, since a recycled bitmap cannot be drawn.
            if( (bitmap!=null) && (!bitmap.isRecycled()) )
                setImageBitmap(bitmap);
        }
    };

}
