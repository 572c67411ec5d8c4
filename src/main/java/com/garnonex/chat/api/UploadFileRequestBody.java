/*
 * Streams a file to OkHttp in chunks and, after each chunk is flushed, reports the running byte
 * count against file.length().
 */
package com.garnonex.chat.api;

import com.garnonex.chat.api.lister.FileUploadObserver;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file request body that reports its upload progress to a FileUploadObserver.
 */
public class UploadFileRequestBody extends RequestBody {
    private final File file;
    private final FileUploadObserver<?> observer;

    public UploadFileRequestBody(File file, FileUploadObserver<?> observer) {
        this.file = file;
        this.observer = observer;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            // Each read moves at most 8192 bytes into the sink's buffer, so a 20000-byte file
            // reports at least three times, ending at 20000 of 20000.
            for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                written += n;
                // Flushing before reporting means the count covers bytes already pushed on from
                // the sink, not just bytes read.
                sink.flush();
                if (observer != null && total > 0) {
                    observer.onProgressChange(written, total);
                }
            }
        }
    }
}
