package com.example.athree_MPUpload;

import java.io.File;

// TODO skeleton
public class OkHttpUpUtil {
    public void postRenewalUpRequest(String url, File file, int sliceStart, int sliceEnd, String authorization, HttpUpListener listener) {
        throw new UnsupportedOperationException();
    }
}
