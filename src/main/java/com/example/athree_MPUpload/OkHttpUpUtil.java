/*
 * Uploads one byte range of a file as the whole POST body and reports progress as it goes. The
 * body is streamed from the file when OkHttp writes the request, so the slice is never held in
 * memory. The listener hears progress after each piece is written, and later exactly one of
 * failure or response. The call is enqueued, so the method returns at once and all listener calls
 * happen on OkHttp's worker threads.
 */
package com.example.athree_MPUpload;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * POSTs bytes [sliceStart, sliceEnd) of a file, reporting progress as the body is written.
 */
public class OkHttpUpUtil {
    /**
     * A single client is shared by every instance and call, so they reuse one connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public void postRenewalUpRequest(String url, final File file, final int sliceStart, final int sliceEnd, String authorization, final HttpUpListener listener) {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // The end is exclusive, so a slice of 5000 to 15000 sends 10000 bytes.
                return sliceEnd - sliceStart;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                long read = 0;
                byte[] buf = new byte[4096];
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    in.seek(sliceStart);
                    while (read < total) {
                        // The read is capped at what is left, so it never passes sliceEnd. For
                        // 10000 bytes with a 4096-byte buffer there are at most reads of 4096,
                        // 4096 and 1808.
                        int n = in.read(buf, 0, (int) Math.min(buf.length, total - read));
                        if (n < 0) {
                            // A file shorter than sliceEnd fails the write with this exception,
                            // and the call then reaches onFailure instead of sending a short body.
                            throw new EOFException(file + " ends before byte " + sliceEnd);
                        }
                        sink.write(buf, 0, n);
                        read += n;
                        // This runs on the writing thread after every piece, and the last call has
                        // read equal to total.
                        listener.onUpFile(total, read);
                    }
                }
            }
        };
        Request.Builder request = new Request.Builder().url(url).post(body);
        // The header is only added when a value is given, so a null authorization sends none.
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed as soon as the listener returns, so the listener must
                // read the body inside onResponse.
                try (Response r = response) {
                    listener.onResponse(call, r);
                }
            }
        });
    }
}
