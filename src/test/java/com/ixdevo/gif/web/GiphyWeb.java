package com.ixdevo.gif.web;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.ixdevo.gif.core.cpp.Encoder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** For tests: GIFs made with the app's Encoder, the web stand-in behind the http proxy setting, waiting on the main looper. */
public final class GiphyWeb {

    /** Writes folder/name: frames solid 40x30 frames of different colours, each shown delayMs. */
    public static File gif(File folder, String name, int frames, int delayMs) {
        File file = new File(folder, name);
        Encoder encoder = new Encoder();
        encoder.setEvent(index -> {
            if (index == frames - 1) encoder.close();
        });
        encoder.init(file.getPath(), 40, 30, 256, 1, delayMs / 10, 0, 0);
        for (int i = 0; i < frames; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | (i * 80) << 16 | 0x40C0);
            int[] pixels = new int[40 * 30];
            bitmap.getPixels(pixels, 0, 40, 0, 0, 40, 30);
            encoder.addFrame(pixels, i);
        }
        return file;
    }

    public static HttpServer start(File folder) throws IOException {
        HttpServer server = WebStandIn.start(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    public static void stop(HttpServer server) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
