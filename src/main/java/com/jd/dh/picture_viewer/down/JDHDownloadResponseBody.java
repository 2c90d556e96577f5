/*
 * Wraps a download's response body so that reading its stream reports the running byte total,
 * tagged with a string and a position, to a listener. Content type and length come straight from
 * the wrapped body.
 */
package com.jd.dh.picture_viewer.down;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A download's body that reports the bytes read so far to its listener.
 */
public class JDHDownloadResponseBody extends ResponseBody {
    private final String tag;
    private final int position;
    private final ResponseBody body;
    private final JDHDownloadListener listener;
    /**
     * Created on the first source() call and reused afterwards, so the byte count keeps growing
     * across reads.
     */
    private BufferedSource source;

    public JDHDownloadResponseBody(String tag, int position, ResponseBody body, JDHDownloadListener listener) {
        this.tag = tag;
        this.position = position;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                // Running total of the bytes read through this wrapper.
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // End of stream returns -1 and adds nothing; for example, reads of 8192, then
                    // 1000, then -1 report 8192, 9192 and 9192.
                    read += n == -1 ? 0 : n;
                    // Called on every read, including the final one; contentLength is -1 when the
                    // length is unknown.
                    if (listener != null) listener.onProgress(tag, position, read, contentLength());
                    return n;
                }
            });
        }
        return source;
    }
}
