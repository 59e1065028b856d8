/*
 * Wraps a native GIF encoder from the native-lib library, taking frames as int arrays and
 * forwarding encoding progress to the registered Event.
 */
package com.ixdevo.gif.core.cpp;

public class Encoder {

    private Event event;

    public native int   init(String path, int width, int height, int maxColors, int quality, int delayCs, int loopCount, int background);

    public native int   addFrame(int[] img, int idx);

    public native void  close();

    static { System.loadLibrary("native-lib"); }

    /**
     * event is not null-checked, so setEvent must be called before any progress is reported.
     */
    public void progress(int index) { event.onEncoderProgress(index); }

    public void setEvent(Event event) { this.event = event; }

    public interface Event {

        void onEncoderProgress(int index);

    }
}
