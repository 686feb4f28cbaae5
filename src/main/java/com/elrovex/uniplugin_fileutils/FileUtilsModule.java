package com.elrovex.uniplugin_fileutils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elrovex.uniplugin_fileutils.filter.LFileFilter;
import com.elrovex.uniplugin_fileutils.model.FileEntity;
import com.elrovex.uniplugin_fileutils.utils.FileUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no state between calls apart from the inherited mWXSDKInstance, whose context serves as
 * the Activity guard and as the source of the ContentResolver and of the context passed to
 * FileUtils.
 */
public class FileUtilsModule extends WXModule {

    /**
     * Log tag used for the paths found by the media-store search, for the source and target of
     * moves and copies, and for rename results.
     */
    String TAG = "FileUtilsModule";

    /**
     * 获取内存卡路径
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void getExternalStorageDirectory(JSONObject options, JSCallback callback) {
        // Reads no options and passes the absolute path to the callback as a bare string, not in
        // the code/msg/data JSON shape the other methods use.
        callback.invoke(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * 获取文件
     * path 默认手机存储路径
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getFilesAsync(JSONObject options, JSCallback callback) {
        try {
            // When the context is not an Activity, this method invokes no callback at all, unlike
            // the other methods, which report "error" or a similar message.
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                // Starts at the external storage root; a non-empty "path" option below replaces
                // it.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (options.containsKey("path") && !TextUtils.isEmpty(options.getString("path"))) {
                    path = options.getString("path");
                }
                LFileFilter filter = null;
                //格式支持 组合  例如 : zip | doc
                if (options != null && options.containsKey("fileTypes") && options.getJSONArray("fileTypes") != null
                        && options.getJSONArray("fileTypes").size() > 0) {
                    // The JSON array of extensions becomes a String array; for example
                    // ["zip","doc"] yields a two-element filter.
                    filter = new LFileFilter(options.getJSONArray("fileTypes").toArray(new String[]{}));
                }
                // Reads "isNeedRareFiles" into isNeedHidden; it falls back to false when the key
                // is missing or its value is null, because the ternary applies to the whole &&
                // chain.
                boolean isNeedHidden = options != null && options.containsKey("isNeedRareFiles") &&
                        options.getBoolean("isNeedRareFiles") != null ? options.getBoolean("isNeedRareFiles") : false;
                //path,格式过滤,深层获取,获取的大小,是否需要隐藏 的文件
                List<File> fileList = FileUtils.getDeepFilesByDir(path, filter == null ?
                        new LFileFilter(new String[]{}) : filter, true, 0L, isNeedHidden);
                // Stays empty when nothing is found, so the callback still reports success with an
                // empty data list.
                List<FileEntity> entityList = new ArrayList<>();
                if (fileList != null && fileList.size() > 0) {
                    File[] myList = fileList.toArray(new File[]{});
                    // Orders newest first: with o1 modified at 100 and o2 at 200, 200 - 100 > 0
                    // returns 1, which places o2 before o1. Equal timestamps compare as 0.
                    Arrays.sort(myList, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            if (o2.lastModified() - o1.lastModified() > 0)
                                return 1;
                            if (o2.lastModified() == o1.lastModified())
                                return 0;
                            return -1;
                        }

                        @Override
                        public boolean equals(Object obj) {
                            return true;
                        }
                    });
                    List<File> filesNew = Arrays.asList(myList);
                    if (filesNew != null && filesNew.size() > 0) {
                        for (int i = 0; i < filesNew.size(); i++) {
                            // File size comes from FileInputStream.available(). It stays 0 when
                            // the file cannot be opened, and the exception is printed without
                            // stopping the loop.
                            long length = 0L;
                            try {
                                FileInputStream fis = new FileInputStream(filesNew.get(i));
                                length = fis.available();
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each entry carries name, full path, last-modified time and the size
                            // read above, in the order of the sorted array.
                            entityList.add(new FileEntity(filesNew.get(i).getName(), filesNew.get(i).getPath(),
                                    filesNew.get(i).lastModified(), length));
                        }
                    } else {
                        for (int i = 0; i < fileList.size(); i++) {
                            long length = 0L;
                            try {
                                FileInputStream fis = new FileInputStream(fileList.get(i));
                                length = fis.available();
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            entityList.add(
                                    new FileEntity(fileList.get(i).getName(), fileList.get(i).getPath(), fileList.get(i).lastModified(), length)
                            );
                        }
                    }
                }

                // "code" is the string "0" here, whereas callbackSuccess and callbackFailed put
                // integer codes.
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    json.put("code", "0");
                    json.put("msg", "success");
                    json.put("data", entityList);
                    callback.invoke(json);
                }
            }
        } catch (Exception e) {
            // Any exception in the listing is reported with code "1", the exception message and an
            // explicit null "data".
            if (callback != null) {
                JSONObject json = new JSONObject();
                json.put("code", "1");
                json.put("msg", e.getMessage());
                json.put("data", null);
                callback.invoke(json);
            }
        }
    }

    /**
     * 区分人和微信、QQ
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void getSpecificTypeOfFile(JSONObject options, JSCallback callback) {
        try {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                //格式支持 组合  例如 : zip | doc
                String[] fileTypes = null;
                // "fileTypes" is mandatory here: a missing, null or empty array fails the call
                // before any query is made.
                if (options != null && options.containsKey("fileTypes") &&
                        options.getJSONArray("fileTypes") != null &&
                        options.getJSONArray("fileTypes").size() > 0) {
                    fileTypes = options.getJSONArray("fileTypes").toArray(new String[]{});
                } else {
                    callbackFailed(callback, "fileTypes参数出错");
                    return;
                }
                List<FileEntity> entityList = new ArrayList<>();
                // Queries the media store's "external" files collection, so only files already
                // indexed by the media scanner can be found.
                Uri external = MediaStore.Files.getContentUri("external");
                // Only column 0, the file path, is read from the cursor; the title column is
                // fetched but not used.
                String[] projection = {MediaStore.Files.FileColumns.DATA,
                        MediaStore.MediaColumns.TITLE};
                String selection = "";
                String[] selectionArgs = new String[fileTypes.length];
                // Builds one LIKE clause per extension, joined by OR; for ["pdf","doc"] the
                // selection is "_data LIKE ? OR _data LIKE ?" with args "%pdf" and "%doc", which
                // match any path ending in those letters.
                for (int i = 0; i < fileTypes.length; i++) {
                    if (i != 0) selection = selection + " OR ";
                    selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
                    selectionArgs[i] = "%" + fileTypes[i];
                }
                ContentResolver resolver = mWXSDKInstance.getContext().getContentResolver();
                //查询的时间
                String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;
                // Sorts by modification date ascending, which the backward walk below turns into
                // newest first.
                Cursor cursor = resolver.query(external, projection, selection, selectionArgs, sortOrder);
                // A null cursor means the query could not run, and the call fails with a
                // query-failed message.
                if (cursor == null) {
                    callbackFailed(callback, "查询失败");
                    return;
                }
                // Walks from the last row back to the first, so entities come out newest first; an
                // empty result skips the loop and returns an empty list.
                if (cursor.moveToLast()) {
                    do {
                        // Rows whose path no longer points to an existing regular file are skipped
                        // by the isFile check below.
                        String path = cursor.getString(0);
                        File file = new File(path);
                        //判断本地文件是否存在
                        if (file.isFile()) {
                            String source = "";
                            // Tags the file with a source label by matching known download-folder
                            // substrings, checked group by group in order: the first matching
                            // group wins, and a path that matches none keeps an empty label.
                            if (path.contains("tencent/MicroMsg/Download") || path.contains("Android/data/com.tencent.mm/MicroMsg/Download") ||
                                    path.contains("/Download/WeiXin") || path.contains("/Pictures/WeiXin"))
                                source = "wechat";
                            else if (path.contains("tencent/QQfile_recv") || path.contains("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv") ||
                                    path.contains("Download/QQ"))
                                source = "qq";
                            else if (path.contains("tencent/TIMfile_recv") || path.contains("Android/data/com.tencent.tim/Tencent/QQfile_recv") ||
                                    path.contains("Download/Tim"))
                                source = "tim";
                            // Size is read the same way as in getFilesAsync: available() on a
                            // fresh stream, or 0 if opening fails.
                            long length = 0L;
                            try {
                                FileInputStream fis = new FileInputStream(file);
                                length = fis.available();
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Uses the five-argument FileEntity constructor so the source label
                            // travels with each entry.
                            entityList.add(new FileEntity(file.getName(), path, file.lastModified(), source, length));
                            Log.d(TAG, path);
                        }
                    } while (cursor.moveToPrevious());
                }
                // The cursor is closed before the result is sent; an exception thrown while
                // iterating skips this close and goes to the catch below.
                cursor.close();
                JSONObject json = new JSONObject();
                json.put("code", "0");
                json.put("msg", "success");
                json.put("data", entityList);
                callback.invoke(json);
            } else {
                // Unlike getFilesAsync, a context that is not an Activity is reported through
                // callbackFailed.
                callbackFailed(callback, "插件出错");
            }
        } catch (Exception e) {
            callbackFailed(callback, e.getMessage());
        }
    }


    /**
     * 新建文件夹
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void createDir(JSONObject options, JSCallback callback) {
        try {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                //先判断是否有该目录接着判断有无该文件
                if (options != null && options.containsKey("dirs") && options.getString("dirs") != null) {
                    // "dirs" is a slash-separated path relative to external storage, for example
                    // "app/docs/2".
                    String dirs = options.getString("dirs");
                    //创建目录 有相应的就跳过没有的继续创建
                    String all = "";
                    // Each segment becomes one nesting level; "app/docs" is split into
                    // ["app","docs"].
                    String[] allDirs = dirs.split("/");
                    for (int i = 0; i < allDirs.length; i++) {
                        String dir = allDirs[i];
                        // The first segment is joined to the storage root and later ones to the
                        // running path, so "app/docs" creates <root>/app and then <root>/app/docs.
                        if (TextUtils.isEmpty(all))
                            all = Environment.getExternalStorageDirectory() + File.separator + dir;
                        else
                            all = all + File.separator + dir;
                        File dirsFile = new File(all);
                        // mkdir creates a single level, which works because each parent was
                        // handled on an earlier pass; its boolean result is ignored, so a failure
                        // only shows up later if creating the file throws.
                        if (!dirsFile.exists())
                            dirsFile.mkdir();
                    }
                    //创建文件
                    if (options.containsKey("txtName") && !TextUtils.isEmpty(options.getString("txtName"))){
                        // The optional "txtName" file is created empty inside the deepest folder,
                        // and only when it does not already exist.
                        String filePath = all + File.separator + options.getString("txtName");
                        File file = new File(filePath);
                        if (!file.exists())
                            file.createNewFile();
                    }
                    // Reports success when every folder level has been handled, including the case
                    // where all of them already existed.
                    callbackSuccess(callback);
                } else {
                    callbackFailed(callback, "dirs无效");
                }
            } else {
                callbackFailed(callback, "error");
            }
        } catch (Exception e) {
            callbackFailed(callback, e.getMessage());
        }
    }

    /**
     * 删除文件
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void deleteFile(JSONObject options, JSCallback callback) {
        try {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                if (options != null && options.containsKey("path") && options.getString("path") != null) {
                    String path = options.getString("path");
                    if (path.startsWith("file://"))
                        path = path.substring(7);
                    // Relies on the boolean from FileUtils.deleteFile to choose between success
                    // and a delete-failed message.
                    if (FileUtils.deleteFile(path))
                        callbackSuccess(callback);
                    else
                        callbackFailed(callback, "删除失败");
                } else {
                    callbackFailed(callback, "path无效");
                }
            } else {
                callbackFailed(callback, "error");
            }
        } catch (Exception e) {
            callbackFailed(callback, e.getMessage());
        }
    }

    /**
     * 删除文件夹
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void deleteDir(JSONObject options, JSCallback callback) {
        try {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                if (options != null && options.containsKey("dir") && options.getString("dir") != null) {
                    String dir = options.getString("dir");
                    // Unlike the file methods, "dir" is relative: it is appended to the external
                    // storage path with a separator.
                    if (FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().getPath()
                            + File.separator + dir))
                        callbackSuccess(callback);
                    else
                        callbackFailed(callback, "删除失败");
                } else {
                    callbackFailed(callback, "dir无效");
                }
            } else {
                callbackFailed(callback, "error");
            }
        } catch (Exception e) {
            callbackFailed(callback, e.getMessage());
        }
    }

    /**
     * 移动文件
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void moveFile(JSONObject options, JSCallback callback) {
        try {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                //此处做文件替换
                if (options != null && options.containsKey("sourcePath") && !TextUtils.isEmpty(options.getString("sourcePath")) &&
                        options.containsKey("targetPath") && !TextUtils.isEmpty(options.getString("targetPath"))) {
                    String sourcePath = options.getString("sourcePath");
                    if (sourcePath.startsWith("file://"))
                        sourcePath = sourcePath.substring(7);
                    String targetPath = options.getString("targetPath");
                    if (targetPath.startsWith("file://"))
                        targetPath = targetPath.substring(7);
                    // Logs both resolved paths before any file is touched.
                    Log.d(TAG, "sourcePath:" + sourcePath + "       targetPath:" + targetPath);
                    //创建流（先打开源文件，打不开就不动目标）
                    InputStream istream = new FileInputStream(sourcePath);
                    //这里如果存在就删除
                    if (new File(targetPath).exists())
                        new File(targetPath).delete();
                    //创建文件位置
                    FileUtils.initDirByFullPath(targetPath);
                    // Starts as null so the finally block can tell whether the output stream was
                    // ever opened.
                    OutputStream ostream = null;
                    try {
                        ostream = new FileOutputStream(targetPath);
                        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends
                        // the loop.
                        byte[] buffer = new byte[1024];
                        int length;
                        //复制
                        while ((length = istream.read(buffer)) != -1) {
                            // Writes only the bytes actually read, since the last chunk is usually
                            // shorter than the buffer.
                            ostream.write(buffer, 0, length);
                        }
                        ostream.flush();
                    } finally {
                        //关闭流
                        istream.close();
                        // Both streams are closed in finally, so they close even when a read or
                        // write throws; the exception then reaches the outer catch before the
                        // source is deleted.
                        if (ostream != null)
                            ostream.close();
                    }
                    //删除文件
                    new File(sourcePath).delete();
                    //更新相册
                    FileUtils.performUpdateAlbumVideo(mWXSDKInstance.getContext(),new File(targetPath));
                    // Notifies for the source path too, after it has been deleted, so both the old
                    // and the new location are passed on.
                    FileUtils.performUpdateAlbumVideo(mWXSDKInstance.getContext(),new File(sourcePath));
                    // The result of deleting the source file is not checked before success is
                    // reported.
                    callbackSuccess(callback);
                } else {
                    callbackFailed(callback, "sourcePath或target无效");
                }
            } else {
                callbackFailed(callback, "error");
            }
        } catch (Exception e) {
            callbackFailed(callback, e.getMessage());
        }
    }

    /**
     * 复制文件
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void copyFile(JSONObject options, JSCallback callback) {
        try {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                //此处做文件替换
                if (options != null && options.containsKey("sourcePath") && !TextUtils.isEmpty(options.getString("sourcePath")) &&
                        options.containsKey("targetPath") && !TextUtils.isEmpty(options.getString("targetPath"))) {
                    // Same steps as moveFile, except the source file is kept and only the target
                    // is passed to FileUtils.performUpdateAlbumVideo.
                    String sourcePath = options.getString("sourcePath");
                    if (sourcePath.startsWith("file://"))
                        sourcePath = sourcePath.substring(7);
                    String targetPath = options.getString("targetPath");
                    if (targetPath.startsWith("file://"))
                        targetPath = targetPath.substring(7);
                    // If the source cannot be opened, FileInputStream throws before the existing
                    // target is deleted.
                    Log.d(TAG, "sourcePath:" + sourcePath + "       targetPath:" + targetPath);
                    //创建流（先打开源文件，打不开就不动目标）
                    InputStream istream = new FileInputStream(sourcePath);
                    //这里如果存在就删除
                    if (new File(targetPath).exists())
                        new File(targetPath).delete();
                    //创建文件位置
                    FileUtils.initDirByFullPath(targetPath);
                    // Null until the output stream opens, so the finally block only closes what
                    // was actually opened.
                    OutputStream ostream = null;
                    try {
                        ostream = new FileOutputStream(targetPath);
                        byte[] buffer = new byte[1024];
                        int length;
                        //复制
                        while ((length = istream.read(buffer)) != -1) {
                            ostream.write(buffer, 0, length);
                        }
                        // Flushes before the streams are closed in finally.
                        ostream.flush();
                    } finally {
                        istream.close();
                        if (ostream != null)
                            ostream.close();
                    }
                    //更新相册
                    FileUtils.performUpdateAlbumVideo(mWXSDKInstance.getContext(),new File(targetPath));
                    // Success is reported once the copy has finished and the target has been
                    // passed for the album update.
                    callbackSuccess(callback);
                } else {
                    callbackFailed(callback, "sourcePath或target无效");
                }
            } else {
                callbackFailed(callback, "error");
            }
        } catch (Exception e) {
            callbackFailed(callback, e.getMessage());
        }
    }

    /**
     * 获取文件信息
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void getFileInfo(JSONObject options, JSCallback callback) {
        try {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                if (options != null && options.containsKey("path") && !TextUtils.isEmpty(options.getString("path"))) {
                    String path = options.getString("path");
                    if (path.startsWith("file://"))
                        path = path.substring(7);
                    // File info is built even if the path does not exist; in that case size stays
                    // 0 and lastModified returns 0.
                    File file = new File(path);
                    long length = 0L;
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        length = fis.available();
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The source label is empty because no folder classification is done for a
                    // single file.
                    FileEntity mFile = new FileEntity(file.getName(), path, file.lastModified(), "", length);
                    if (options != null && options.containsKey("digestType") && !TextUtils.isEmpty(options.getString("digestType"))) {
                        String digestType = options.getString("digestType");
                        // Digest names match exactly and are case-sensitive; any other value, such
                        // as "md5", leaves the digest unset without an error.
                        if (digestType.equals("MD5")) {
                            mFile.setDigest(FileUtils.getFileSignature(file, FileUtils.TypeEnum.MD5));
                        } else if (digestType.equals("SHA1")) {
                            mFile.setDigest(FileUtils.getFileSignature(file, FileUtils.TypeEnum.SHA1));
                        } else if (digestType.equals("SHA256")) {
                            mFile.setDigest(FileUtils.getFileSignature(file, FileUtils.TypeEnum.SHA256));
                        }
                    }
                    // The FileEntity goes into "data" with the string code "0", in the same shape
                    // as getFilesAsync.
                    if (callback != null) {
                        JSONObject json = new JSONObject();
                        json.put("code", "0");
                        json.put("msg", "success");
                        json.put("data", mFile);
                        callback.invoke(json);
                    }
                } else {
                    callbackFailed(callback, "path无效");
                }
            } else {
                callbackFailed(callback, "error");
            }
        } catch (Exception e) {
            callbackFailed(callback, e.getMessage());
        }
    }

    /**
     * 重命名文件
     *
     * @param options
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void renameFile(JSONObject options, JSCallback callback) {
        try {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                if (options != null && options.containsKey("oldPath") && !TextUtils.isEmpty(options.getString("oldPath")) &&
                        options.containsKey("newPath") && !TextUtils.isEmpty(options.getString("newPath"))) {
                    String oldPath = options.getString("oldPath");
                    if (oldPath.startsWith("file://"))
                        oldPath = oldPath.substring(7);
                    String newPath = options.getString("newPath");
                    if (newPath.startsWith("file://"))
                        newPath = newPath.substring(7);
                    // File.renameTo reports failure as false, not by throwing, and its result
                    // chooses the callback below.
                    boolean result = new File(oldPath).renameTo(new File(newPath));
                    File mFile = new File(newPath);
                    Log.e(TAG,"重命名文件："+result);
                    //更新相册
                    FileUtils.performUpdateAlbumVideo(mWXSDKInstance.getContext(),mFile);
                    // The album update above runs even when the rename failed, and this result
                    // alone decides success or failure.
                    if (result)
                        callbackSuccess(callback);
                    else
                        callbackFailed(callback, "重命名失败");
                } else {
                    callbackFailed(callback, "oldPath或newPath无效");
                }
            } else {
                callbackFailed(callback, "error");
            }
        } catch (Exception e) {
            callbackFailed(callback, e.getMessage());
        }
    }


    /**
     * Reports success with the integer code 0 and no "data" key; nothing happens when the callback
     * is null.
     */
    private void callbackSuccess(JSCallback callback) {
        if (callback != null) {
            JSONObject json = new JSONObject();
            json.put("code", 0);
            json.put("msg", "success");
            callback.invoke(json);
        }
    }

    /**
     * Reports failure with the integer code 1 and the given message, which may be null when an
     * exception has no message.
     */
    private void callbackFailed(JSCallback callback, String err) {
        if (callback != null) {
            JSONObject json = new JSONObject();
            json.put("code", 1);
            json.put("msg", err);
            callback.invoke(json);
        }
    }

}
