/*
 * Runs the file-utilities module inside a stubbed uni-app host under Robolectric, sending each
 * call as a command line and reading the JSON answer back from the host's output. A helper writes
 * files below external storage with set contents and modification times. The tests cover listing
 * by type, hidden files, source tags and leaked descriptors. They also cover create, delete, move,
 * copy, rename and digests, including the error answers for missing or bad parameters.
 */
package com.elrovex.uniplugin_fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.host.UniAppHost;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsModuleTest {
    /**
     * The exact success answer, compared as text, so key order matters here.
     */
    private static final String OK = "{\"msg\":\"success\",\"code\":0}";
    private final UniAppHost host = new UniAppHost();
    private File ext;

    @Before
    public void startApp() throws Exception {
        host.start();
        ext = Environment.getExternalStorageDirectory();
    }

    /**
     * Creates the parent folders, writes the text and sets the modification time from seconds, so
     * 1000 seconds shows up as lastModified 1000000 in the answers.
     */
    private File file(String path, String text, long seconds) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        f.setLastModified(seconds * 1000);
        return f;
    }

    /**
     * Takes alternating key and value arguments, so call("deleteFile", "path", p) sends
     * {"path":p}.
     */
    private JSONObject call(String method, Object... keyValues) throws Exception {
        Map<String, Object> options = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) options.put((String) keyValues[i], keyValues[i + 1]);
        String prefix = "FileUtilsModule." + method + " -> ";
        // Only the first line carrying this method's prefix counts, and other host output is
        // ignored.
        for (String line : host.exec("FileUtilsModule " + method + " " + JSON.toJSONString(options)))
            if (line.startsWith(prefix)) return JSON.parseObject(line.substring(prefix.length()));
        throw new AssertionError(method + " gave no answer");
    }

    /**
     * Pulls one field from every entry of the answer's data array, keeping the order.
     */
    private static List<String> column(JSONObject answer, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < answer.getJSONArray("data").size(); i++)
            values.add(answer.getJSONArray("data").getJSONObject(i).getString(key));
        return values;
    }

    @Test
    public void getExternalStorageDirectoryGivesThePath() throws Exception {
        // The answer is the absolute path as a JSON string, and it is the only line printed.
        assertEquals(List.of("FileUtilsModule.getExternalStorageDirectory -> \"" + ext.getAbsolutePath() + "\""),
                host.exec("FileUtilsModule getExternalStorageDirectory {}"));
    }

    @Test
    public void getFilesAsyncListsTheTypesInAllFoldersNewestFirstWithoutHidden() throws Exception {
        // The six files are set up so order, type and hidden rules each decide at least one entry.
        file("old.txt", "1", 1000);
        File newest = file("a/b/new.txt", "22", 3000);
        file("a/mid.txt", "", 2000);
        file("a/x.pdf", "", 4000);
        file(".h.txt", "", 5000);
        file(".d/in.txt", "", 5000);
        // No path is given, so the search covers all of external storage.
        JSONObject answer = call("getFilesAsync", "fileTypes", List.of("txt"));
        // The order is newest first: 3000, 2000, then 1000. x.pdf is left out by type, and .h.txt
        // and .d/in.txt are left out as hidden even though they are newest.
        assertEquals(List.of("new.txt", "mid.txt", "old.txt"), column(answer, "name"));
        // The entity has no source or digest key, because fastjson leaves out null fields by
        // default. Size 2 is the length of "22".
        assertEquals(JSON.parseObject("{\"lastModified\":3000000,\"name\":\"new.txt\",\"path\":\"" + newest.getPath() + "\",\"size\":2}"),
                answer.getJSONArray("data").getJSONObject(0));
    }

    @Test
    public void getFilesAsyncUnderPathWithRareFilesListsHiddenOnesOfEveryType() throws Exception {
        // With isNeedRareFiles both the hidden file and the file in the hidden folder are listed,
        // and the pdf comes back although no type was asked for.
        file("p/.h.txt", "", 2000);
        file("p/.d/in.pdf", "", 1000);
        file("q.txt", "", 3000);
        // q.txt lies outside p and is not listed. The order follows the times, 2000 before 1000.
        assertEquals(List.of(".h.txt", "in.pdf"), column(call("getFilesAsync", "path",
                new File(ext, "p").getPath(), "isNeedRareFiles", true), "name"));
    }

    @Test
    public void listingsAndFileInfoCloseTheFilesTheyMeasure() throws Exception {
        // Thirty files, so a leak of one descriptor per file would be far above the slack allowed
        // below.
        for (int i = 0; i < 30; i++) file("l/" + i + ".txt", "x", 1000);
        // A first call that matches nothing, so descriptors the module opens once are already
        // counted in the baseline.
        call("getSpecificTypeOfFile", "fileTypes", List.of(".none"));
        // /proc/self/fd holds one entry per open descriptor of the test process.
        int open = new File("/proc/self/fd").list().length;
        call("getFilesAsync", "fileTypes", List.of("txt"));
        call("getSpecificTypeOfFile", "fileTypes", List.of("txt"));
        for (int i = 0; i < 30; i++) call("getFileInfo", "path", new File(ext, "l/" + i + ".txt").getPath());
        // A slack of 10 allows unrelated descriptors, while the 30 getFileInfo calls alone would
        // exceed it if each left a file open.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void getSpecificTypeOfFileTagsTheSourceFromTheFolder() throws Exception {
        // Each file sits in a folder that sets its source tag, and the last two share a folder to
        // show that the type still filters.
        file("tencent/MicroMsg/Download/w.doc", "", 4000);
        file("tencent/QQfile_recv/q.doc", "", 3000);
        file("Download/Tim/t.doc", "", 2000);
        file("docs/o.doc", "", 1000);
        file("docs/o.txt", "", 5000);
        JSONObject answer = call("getSpecificTypeOfFile", "fileTypes", List.of("doc"));
        assertEquals(List.of("w.doc", "q.doc", "t.doc", "o.doc"), column(answer, "name"));
        // The source comes from the folder: MicroMsg under tencent gives wechat, QQfile_recv gives
        // qq, Download/Tim gives tim, and any other folder an empty string.
        assertEquals(List.of("wechat", "qq", "tim", ""), column(answer, "source"));
        // Without fileTypes the call answers code 1 with the parameter error message.
        assertEquals("{\"msg\":\"fileTypes参数出错\",\"code\":1}", call("getSpecificTypeOfFile").toJSONString());
    }

    @Test
    public void createDirMakesTheFoldersAndTheFile() throws Exception {
        // dirs is taken relative to external storage, and the intermediate folder a is created as
        // well.
        assertEquals(OK, call("createDir", "dirs", "a/b", "txtName", "n.txt").toJSONString());
        assertTrue(new File(ext, "a/b/n.txt").isFile());
        assertEquals("{\"msg\":\"dirs无效\",\"code\":1}", call("createDir").toJSONString());
    }

    @Test
    public void deleteFileDeletesOnceThenFails() throws Exception {
        File f = file("a/f.txt", "x", 1000);
        assertEquals(OK, call("deleteFile", "path", "file://" + f.getPath()).toJSONString());
        assertFalse(f.exists());
        // The file is already gone, so the second delete answers code 1.
        assertEquals("{\"msg\":\"删除失败\",\"code\":1}", call("deleteFile", "path", f.getPath()).toJSONString());
    }

    @Test
    public void deleteDirDeletesTheFolderWithItsContents() throws Exception {
        file("d/e/f.txt", "x", 1000);
        file("d/g.txt", "x", 1000);
        // The folder is named relative to external storage, and its nested folder and files go
        // with it.
        assertEquals(OK, call("deleteDir", "dir", "d").toJSONString());
        assertFalse(new File(ext, "d").exists());
    }

    @Test
    public void moveFileCopiesRemovesTheSourceAndTellsTheMediaScanner() throws Exception {
        File source = file("s.txt", "moved", 1000);
        File target = new File(ext, "m/n/t.txt");
        // The target folders m/n do not exist beforehand, so the move has to create them.
        assertEquals(OK, call("moveFile", "sourcePath", source.getPath(), "targetPath", target.getPath()).toJSONString());
        assertEquals("moved", Files.readString(target.toPath()));
        assertFalse(source.exists());
        // The first broadcast carries the target's file URI, which is the media scanner request.
        assertEquals(Uri.fromFile(target), shadowOf(host.app).getBroadcastIntents().get(0).getData());
        // Missing parameters answer code 1 with the message naming both paths.
        assertEquals("{\"msg\":\"sourcePath或target无效\",\"code\":1}", call("moveFile").toJSONString());
    }

    @Test
    public void copyFileCopiesIntoNewFolders() throws Exception {
        File source = file("s.txt", "copied", 1000);
        File target = new File(ext, "c/d/t.txt");
        assertEquals(OK, call("copyFile", "sourcePath", source.getPath(), "targetPath", "file://" + target.getPath()).toJSONString());
        assertEquals("copied", Files.readString(target.toPath()));
        assertTrue(source.exists());
    }

    @Test
    public void getFileInfoGivesTheFileAndItsDigests() throws Exception {
        String path = file("i/abc.txt", "abc", 1000).getPath();
        // These are the expected digests of the text abc. The digest type picks the algorithm, and
        // source is an empty string for a file outside the tagged folders.
        assertEquals(JSON.parseObject("{\"digest\":\"900150983cd24fb0d6963f7d28e17f72\",\"lastModified\":1000000,\"name\":\"abc.txt\",\"path\":\""
                + path + "\",\"size\":3,\"source\":\"\"}"), call("getFileInfo", "path", path, "digestType", "MD5").getJSONObject("data"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                call("getFileInfo", "path", path, "digestType", "SHA1").getJSONObject("data").getString("digest"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                call("getFileInfo", "path", path, "digestType", "SHA256").getJSONObject("data").getString("digest"));
    }

    @Test
    public void renameFileRenamesOnceThenFails() throws Exception {
        File old = file("r/old.txt", "x", 1000);
        assertEquals(OK, call("renameFile", "oldPath", old.getPath(), "newPath", new File(ext, "r/new.txt").getPath()).toJSONString());
        assertFalse(old.exists());
        assertTrue(new File(ext, "r/new.txt").isFile());
        // The old path no longer exists, so a second rename answers code 1.
        assertEquals("{\"msg\":\"重命名失败\",\"code\":1}", call("renameFile", "oldPath", old.getPath(), "newPath", new File(ext, "r/n2.txt").getPath()).toJSONString());
    }
}
