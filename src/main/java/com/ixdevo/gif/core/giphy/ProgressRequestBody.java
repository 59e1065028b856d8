/*
 * Wraps an OkHttp request body so its bytes pass through a ProgressSink while being written, which
 * lets the listener follow upload progress. The content type and length come from the wrapped
 * body.
 */
package com.ixdevo.gif.core.giphy;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

public final class ProgressRequestBody extends RequestBody {

    protected ProgressListener2   listener;
    protected RequestBody         delegate;
    protected ProgressSink        progressSink;

    public ProgressRequestBody(RequestBody body, ProgressListener2 listener) {
        this.delegate = body;
        this.listener = listener;
    }

    public final MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * Returns -1 when the delegate's length cannot be read; ProgressSink then reports no progress.
     */
    public final long contentLength() {
        long contentLength;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            contentLength = -1;
        }
        return contentLength;
    }

    public final void writeTo(BufferedSink sink) throws IOException {
        // A new ProgressSink is made on each writeTo call, so the byte count restarts at zero if
        // the body is written again, for example on a retry.
        this.progressSink = new ProgressSink(this, sink);
        BufferedSink bufferedSink = Okio.buffer(this.progressSink);
        delegate.writeTo(bufferedSink);
        // The flush pushes bytes still held in the Okio buffer through ProgressSink to the real
        // sink. Without it, the end of the body and the last progress report could stay in the
        // buffer.
        bufferedSink.flush();
    }

}
