/*
 * Tests the download module through the stubbed host with torrents placed by hand in the folder
 * where the module looks for cached torrents. The tests cover the storage permission request,
 * reading the hash from magnet links, and listing a torrent's files at once or by polling. They
 * also cover the fetch timeout, adding a download with chosen file indexes, and progress counted
 * from the files present on disk. Stop, unknown task ids and the per-file DCDN switch are tested
 * too, as is a check that nothing runs before initSdk.
 */
package com.example.athree_xunlei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.host.UniAppHost;

@RunWith(RobolectricTestRunner.class)
public class XunleiTest {
    /**
     * Two hashes in the two accepted lengths, 40 lowercase and 32 uppercase characters.
     */
    private static final String H40 = "0123456789abcdef0123456789abcdef01234567", H32 = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * A bencoded torrent with one file, a.bin of 5 bytes.
     */
    private static final String ONE = "d4:infod6:lengthi5e4:name5:a.binee";
    /**
     * A bencoded torrent named Dir with three files: sub/x.txt of 3 bytes, y.txt of 4 and z.txt of
     * 5.
     */
    private static final String MULTI = "d4:infod5:filesld6:lengthi3e4:pathl3:sub5:x.txteed6:lengthi4e4:pathl5:y.txteed6:lengthi5e4:pathl5:z.txteee4:name3:Diree";
    private final UniAppHost host = new UniAppHost();
    private List<String> atStart, init;
    private String store;

    @Before
    public void startApp() throws Exception {
        host.start();
        // Copied before initSdk runs, for the test that nothing happens at start.
        atStart = List.copyOf(host.output);
        store = Environment.getExternalStorageDirectory() + "/";
        init = x("initSdk", "{}");
    }

    private List<String> x(String method, String json) throws Exception {
        return host.exec("xunleiWXModule " + method + " " + json);
    }

    private JSONObject answer(String method, String json) throws Exception {
        String line = x(method, json).get(0);
        // The answer is everything after the first "-> ".
        return JSON.parseObject(line.substring(line.indexOf("-> ") + 3));
    }

    private void put(String path, String text) throws Exception {
        File f = new File(store + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String magnet(String hash) {
        // The options use single quotes, which fastjson parses leniently.
        return "{url:'magnet:?xt=urn:btih:" + hash + "&dn=a'}";
    }

    private long down(String torrent, String index) throws Exception {
        // The torrent is written where the module looks for it, named after the hash, so jiexiCL
        // finds it without fetching.
        put("迅雷下载/种子/" + H40 + ".torrent", torrent);
        x("jiexiCL", magnet(H40));
        // index is passed as JSON text, so callers can send a list, an empty list or odd values.
        return answer("addDown", "{path:'" + store + "dl',index:" + index + "}").getLongValue("taskId");
    }

    private JSONObject info(long id) throws Exception {
        return answer("getInfo", "{taskId:" + id + "}");
    }

    @Test
    public void initSdkAsksForStorageAndADenialShowsAToast() throws Exception {
        // initSdk first requests WRITE_EXTERNAL_STORAGE with request code 30, then answers
        // initCode 0.
        assertEquals(List.of("permission request 30 [\"android.permission.WRITE_EXTERNAL_STORAGE\"]",
                "xunleiWXModule.initSdk -> {\"initCode\":0}"), init);
        assertEquals(List.of("toast 存储权限被拒绝"), host.exec("deny"));
    }

    @Test
    public void getTezhengmaGivesThe40Or32CharacterHash() throws Exception {
        assertEquals(H40, answer("getTezhengma", magnet(H40)).get("tzm"));
        assertEquals(H32, answer("getTezhengma", magnet(H32)).get("tzm"));
    }

    @Test
    public void jiexiClListsACachedTorrentAtOnceAndPollsForAMissingOne() throws Exception {
        put("迅雷下载/种子/" + H40 + ".torrent", MULTI);
        // Files are listed in torrent order, each with its position as index.
        assertEquals(JSON.parse("[{name:'x.txt',size:3,index:0},{name:'y.txt',size:4,index:1},{name:'z.txt',size:5,index:2}]"),
                answer("jiexiCL", magnet(H40)).get("ret"));
        // With no cached torrent there is no immediate answer, only polling.
        assertEquals(List.of(), x("jiexiCL", magnet(H32)));
        host.pass(2.5);
        put("迅雷下载/种子/" + H32 + ".torrent", ONE);
        host.pass(1);
        // The file appears at 2.5 s and the answer follows within the next second.
        assertEquals("xunleiWXModule.jiexiCL -> {\"ret\":[{\"size\":5,\"name\":\"a.bin\",\"index\":0}]}",
                host.output.get(host.output.size() - 1));
    }

    @Test
    public void setOutTimeDropsTheFetchAtThatManySeconds() throws Exception {
        // Sets the fetch timeout to 2 seconds.
        x("setOutTime", "{i:2}");
        x("jiexiCL", magnet(H40));
        host.pass(1.5);
        put("迅雷下载/种子/" + H40 + ".torrent", ONE);
        host.pass(1);
        // A torrent that appears at 1.5 s, inside the timeout, is still picked up.
        assertTrue(host.output.get(host.output.size() - 1).contains("a.bin"));
        int seen = host.output.size();
        x("jiexiCL", magnet(H32));
        host.pass(2.5);
        put("迅雷下载/种子/" + H32 + ".torrent", ONE);
        host.pass(1.5);
        // This one appears at 2.5 s, after the 2-second timeout, so no new line is printed.
        assertEquals(seen, host.output.size());
    }

    @Test
    public void addDownNeedsAParsedTorrentThenGivesATaskId() throws Exception {
        // Without a parsed torrent, addDown only shows a toast.
        assertEquals(List.of("toast 请先解析磁力文件"), x("addDown", "{path:'" + store + "dl',index:[0]}"));
        assertTrue(down(ONE, "[0]") > 0);
    }

    @Test
    public void getInfoCountsTheChosenFilesPresentUnderThePath() throws Exception {
        long id = down(MULTI, "[0,2]");
        // Files 0 and 2 give 3 + 5 = 8 bytes. Nothing is on disk yet, status is 1 and playUrl
        // points at the download folder.
        assertEquals(JSON.parse("{fileSize:8,downSize:0,downSpeed:0,status:1,playUrl:'file://" + store + "dl/'}"),
                info(id).fluentRemove("taskInfo"));
        put("dl/Dir/y.txt", "yyyy");
        put("dl/Dir/sub/x.txt", "xxx");
        host.pass(1);
        assertEquals(JSON.parse("{fileSize:8,downSize:3,downSpeed:3,status:1}"),
                info(id).fluentRemove("taskInfo").fluentRemove("playUrl"));
        put("dl/Dir/z.txt", "zzzzz");
        // Once z.txt is there, all 8 bytes are present and status becomes 2.
        assertEquals(2, info(id).getIntValue("status"));
    }

    @Test
    public void addDownKeepsTheGivenIndexesAndNeverDeselectsASingleFile() throws Exception {
        // The duplicate 1 counts once and index 7 is out of range, so only y.txt's 4 bytes are
        // chosen.
        assertEquals(4, info(down(MULTI, "[1,1,7]")).getIntValue("fileSize"));
        // An empty index list still selects the only file, a.bin of 5 bytes.
        assertEquals(5, info(down(ONE, "[]")).getIntValue("fileSize"));
    }

    @Test
    public void stopDownKeepsTheTasksLastState() throws Exception {
        long id = down(ONE, "[0]");
        x("stopDown", "{taskId:" + id + "}");
        put("dl/a.bin", "aaaaa");
        host.pass(1);
        assertEquals(JSON.parse("{fileSize:5,downSize:0,downSpeed:0,status:1}"),
                info(id).fluentRemove("taskInfo").fluentRemove("playUrl"));
        // An id that no task has gives status 3.
        assertEquals(3, info(id + 1000).getIntValue("status"));
    }

    @Test
    public void addDcdnTurnsDcdnOffAndOnForTheTasksFile() throws Exception {
        long id = down(MULTI, "[0]");
        x("addDCDN", "{z:false,i:" + id + ",i2:1}");
        // i2 names file 1 of the task, so switching it off leaves 0 and 2, and switching it on
        // again restores all three.
        assertEquals(JSON.parse("[0,2]"), info(id).getJSONObject("taskInfo").get("mDcdnFiles"));
        x("addDCDN", "{z:true,i:" + id + ",i2:1}");
        assertEquals(JSON.parse("[0,1,2]"), info(id).getJSONObject("taskInfo").get("mDcdnFiles"));
    }

    @Test
    public void hookIsLoadedAndDoesNothingAtStart() {
        // Before initSdk no output line mentions the module or a permission request.
        assertTrue(atStart.stream().noneMatch(l -> l.contains("xunlei") || l.startsWith("permission")));
    }
}
