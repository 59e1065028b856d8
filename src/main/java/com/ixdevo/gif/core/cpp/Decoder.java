package com.ixdevo.gif.core.cpp;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads a GIF through Glide's GifDecoder. frame(i) is a new full-size ARGB_8888 bitmap of frame i as
 * shown, owned by the caller; going back restarts from frame 0 on a clear canvas. Delays are in ms.
 */
public class Decoder implements GifDecoder.BitmapProvider {

    private byte[]      data;
    private GifHeader   header;
    private GifDecoder  decoder;

    public synchronized boolean load(String path) {
        close();
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return false;
        }
        header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            data = null;
            return false;
        }
        rewind();
        return true;
    }

    public synchronized int frameNum() { return decoder == null ? 0 : decoder.getFrameCount(); }

    // A frame that gives no delay is shown for 100 ms, as browsers do.
    public synchronized int delay(int i) {
        if (decoder == null) return 0;
        int delay = decoder.getDelay(i);
        return delay == 0 ? 100 : delay;
    }

    public synchronized Bitmap frame(int i) {
        if (decoder == null || i >= decoder.getFrameCount()) return null;
        if (i <= decoder.getCurrentFrameIndex()) rewind();
        Bitmap bitmap = null;
        while (decoder.getCurrentFrameIndex() < i) {
            if (bitmap != null) bitmap.recycle();
            decoder.advance();
            bitmap = decoder.getNextFrame();
        }
        return bitmap;
    }

    public synchronized void close() {
        if (decoder != null) decoder.clear();
        decoder = null;
        data = null;
    }

    private void rewind() {
        if (decoder != null) decoder.clear();
        decoder = new GifDecoder(this);
        decoder.setData(header, data);
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) { bitmap.recycle(); }
}
