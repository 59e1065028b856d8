/*
 * A forwarding sink that counts the bytes passed to the real sink and, after each write, reports
 * the running total as a percent of the request body's length.
 */
package com.ixdevo.gif.core.giphy;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class ProgressSink extends ForwardingSink {


    final ProgressRequestBody requestBody;
    private long bytesWritten = 0;

    public ProgressSink(ProgressRequestBody requestBody, Sink delegate) {
        super(delegate);
        this.requestBody = requestBody;
    }

    public final void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The count grows only after the forward succeeds, so a failed write adds nothing. For
        // example, 5000 of 20000 bytes reports 25.
        this.bytesWritten += byteCount;
        //Percent, when the total is known
        if (this.requestBody.contentLength() > 0)
            this.requestBody.listener.onProgress((int) (this.bytesWritten * 100.0F / this.requestBody.contentLength()));
    }

}
