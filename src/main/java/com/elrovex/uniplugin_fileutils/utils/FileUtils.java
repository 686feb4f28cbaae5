package com.elrovex.uniplugin_fileutils.utils;

import android.content.Context;

import com.elrovex.uniplugin_fileutils.filter.LFileFilter;

import java.io.File;
import java.util.List;

// TODO skeleton
public class FileUtils {
    public enum TypeEnum { MD5, SHA1, SHA256 }

    public static List<File> getDeepFilesByDir(String path, LFileFilter filter, boolean deep, long minSize, boolean isNeedHidden) {
        throw new UnsupportedOperationException();
    }

    public static boolean deleteFile(String path) {
        throw new UnsupportedOperationException();
    }

    public static boolean deleteDirectory(String path) {
        throw new UnsupportedOperationException();
    }

    public static void initDirByFullPath(String fullPath) {
        throw new UnsupportedOperationException();
    }

    public static void performUpdateAlbumVideo(Context context, File file) {
        throw new UnsupportedOperationException();
    }

    public static String getFileSignature(File file, TypeEnum type) {
        throw new UnsupportedOperationException();
    }
}
