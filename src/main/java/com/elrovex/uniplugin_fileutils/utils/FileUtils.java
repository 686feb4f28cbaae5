/*
 * Helpers for files on local storage. The first lists files below a folder, honouring a filter, a
 * depth flag, a minimum size and a choice about hidden names. Others delete a file, or a folder
 * with everything in it, and create the missing parent folders of a path. One asks the media
 * scanner to index a file. The last streams a file through a message digest and returns it as
 * lowercase hex.
 */
package com.elrovex.uniplugin_fileutils.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elrovex.uniplugin_fileutils.filter.LFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public enum TypeEnum { MD5, SHA1, SHA256 }

    /**
     * 获取目录下的文件(不含文件夹)
     */
    public static List<File> getDeepFilesByDir(String path, LFileFilter filter, boolean deep, long minSize, boolean isNeedHidden) {
        List<File> list = new ArrayList<>();
        // listFiles returns null when the path is not a readable folder, and the method then
        // returns an empty list instead of failing.
        File[] files = new File(path).listFiles(filter);
        if (files == null)
            return list;
        for (File file : files) {
            // The dot-name check runs before the folder check, so a hidden folder is skipped with
            // everything inside it.
            if (!isNeedHidden && file.getName().startsWith("."))
                continue;
            // LFileFilter accepts every folder, so folders reach this point whatever the types.
            // They only add their files when deep is true and never appear in the list themselves.
            if (file.isDirectory()) {
                if (deep)
                    list.addAll(getDeepFilesByDir(file.getPath(), filter, true, minSize, isNeedHidden));
            } else if (file.length() >= minSize) {
                list.add(file);
            }
        }
        return list;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // isFile is false for folders and for missing paths, so both return false and nothing is
        // deleted.
        return file.isFile() && file.delete();
    }

    /**
     * 删除文件夹及其内容
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // A missing path or a plain file gives null here, so the method returns false without
        // deleting anything.
        if (files == null)
            return false;
        for (File file : files) {
            // Children are removed depth-first before their folder, and the first failure stops
            // the walk, leaving the remaining entries in place.
            if (file.isDirectory() ? !deleteDirectory(file.getPath()) : !file.delete())
                return false;
        }
        // This only succeeds once the folder is empty, which the loop above ensures when every
        // child was deleted.
        return dir.delete();
    }

    /**
     * 创建文件所在的目录
     */
    public static void initDirByFullPath(String fullPath) {
        File parent = new File(fullPath).getParentFile();
        // The result of mkdirs is not checked, so a folder that cannot be created shows up only
        // later, when the file is written.
        if (parent != null && !parent.exists())
            parent.mkdirs();
    }

    /**
     * 通知媒体库扫描文件
     */
    public static void performUpdateAlbumVideo(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 文件摘要(小写十六进制)
     */
    public static String getFileSignature(File file, TypeEnum type) {
        // Any other value, null included, selects MD5.
        String algorithm = type == TypeEnum.SHA1 ? "SHA-1" : type == TypeEnum.SHA256 ? "SHA-256" : "MD5";
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // The file is read in 8 KiB pieces, so large files are never held in memory whole.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1)
                digest.update(buffer, 0, length);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest())
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // A missing file, a read error or an unknown algorithm all end here and give null, not
            // an exception.
            e.printStackTrace();
            return null;
        }
    }
}
