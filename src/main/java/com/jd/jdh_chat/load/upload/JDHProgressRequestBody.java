/*
 * Reports upload progress by wrapping another request body. Type and length pass straight through,
 * and writeTo sends the inner body's output through a counting sink that calls onProgress after
 * each chunk with the running count and the total.
 */
package com.jd.jdh_chat.load.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the bytes written to the callback as they go out.
 */
public class JDHProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final JDHProgressCallBack callBack;

    public JDHProgressRequestBody(RequestBody body, JDHProgressCallBack callBack) {
        this.body = body;
        this.callBack = callBack;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; an inner body of unknown length reports -1, and that value is
        // passed on as the total.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (callBack != null) {
                    callBack.onProgress(written, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        body.writeTo(buffered);
        // Without this flush, bytes still held in the buffer would never reach the counting sink,
        // and the last report would fall short of the total.
        buffered.flush();
    }
}
