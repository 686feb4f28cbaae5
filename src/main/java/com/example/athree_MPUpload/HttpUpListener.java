/*
 * Callback contract for an upload: byte progress, then an I/O failure or a response.
 */
package com.example.athree_MPUpload;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public  interface HttpUpListener {
    void onUpFile(long totalSize,long totalRead);
    void onFailure(Call call, IOException e);
    void onResponse(Call call, Response response);
}
