/*
 * Exercises the taskvideo component through the UniAppHost: each test creates it, calls init and
 * keeps its EasyVideoView host view. Calls go through run, which sends method lines to the
 * component and passes host commands through as they are. Results come back as printed lines:
 * fired events, and callback answers after " -> ". Playback uses small files that hold only an MP4
 * header, so the duration comes from that header.
 */
package com.rallario;

import static org.junit.Assert.*;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mzplayer.videoview.EasyVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.host.UniAppHost;

@RunWith(RobolectricTestRunner.class)
public class TaskVideoTest {
    private final UniAppHost host = new UniAppHost();
    private EasyVideoView view;

    @Before
    public void startApp() throws Exception {
        host.start();
        run("component taskvideo", "init");
        view = (EasyVideoView) host.components.get("taskvideo").getHostView();
    }

    private static String ev(String type, Object name) {
        // Matches the line the host prints for a fired event. The name is JSON-encoded as fastjson
        // does, so "" stays quoted and true does not.
        return "event " + type + " {\"detail\":{\"name\":" + JSON.toJSONString(name) + "}}";
    }

    private List<String> run(String... lines) throws Exception {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            // Host commands and the empty line pass unchanged; the empty line runs nothing but
            // settles the looper, which prints pending output. Anything else becomes a call on
            // taskvideo.
            out.addAll(host.exec(line.matches("(wait|touch|tap|component) .*|") ? line : "taskvideo " + line));
        }
        return out;
    }

    private Object get(String method) throws Exception {
        // Takes the first answer, such as taskvideo.getJindu -> {...}, parses what follows the
        // arrow and returns its name field, so the method must answer through its callback.
        return JSON.parseObject(run(method + " {}").get(0).split(" -> ")[1]).get("name");
    }

    /** Only an MP4 movie header. */
    private static String mp4(int ms) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), ms + ".mp4");
        // 36 bytes: a moov box of size 36 holding an mvhd box of 28 (size, type, version and
        // flags, two zero times as one long, timescale 1000, duration ms), so the duration is ms /
        // 1000 seconds.
        Files.write(f.toPath(), ByteBuffer.allocate(36).putInt(36).put("moov".getBytes()).putInt(28)
                .put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(ms).array());
        return f.getPath();
    }

    private static List<String> opened(boolean ok) {
        return List.of(ev("onJiazai", ""), ev("onJiawan", ok));
    }

    @Test
    public void createdAsThePlayerView() {
        assertTrue(host.output.contains("component taskvideo -> com.mzplayer.videoview.EasyVideoView"));
    }

    @Test
    public void initPlacesSixButtonsThatFireTheirEvents() throws Exception {
        String[] events = {"onJiema", "onZimu", "onShengdao", "onXiayiji", "onChongzai", "onFangxiang"};
        assertEquals(6, view.getChildCount());
        // tap i clicks child i of the host view, so the buttons are children 0 to 5 in this order.
        for (int i = 0; i < 6; i++) {
            assertEquals(List.of(ev(events[i], "")), run("tap " + i));
        }
    }

    @Test
    public void opensSourcesOrReportsFalse() throws Exception {
        assertEquals(opened(true), run("onBofang {url:'file://" + mp4(2000) + "'}"));
        assertEquals(opened(true), run("onAssetshi {url:'fengmian.jpg'}"));
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("x"));
            // An http source fires onJiazai at once and onJiawan only after time passes; agent is
            // sent as the User-Agent header.
            assertEquals(List.of(ev("onJiazai", "")), run("onQingqiu {url:'" + server.url("/v") + "',agent:'UA1'}"));
            assertEquals(List.of(ev("onJiawan", true)), run("wait 2"));
            assertEquals("UA1", server.takeRequest().getHeader("User-Agent"));
        }
        for (String s : new String[]{"onBofang {url:'/nowhere.mp4'}", "onAssetshi {url:'no.mp4'}", "onRawshi {url:'video'}"}) {
            assertEquals(opened(false), run(s));
        }
        assertEquals(-1, get("getZhuangtai"));
    }

    @Test
    public void controlsDriveThePlayer() throws Exception {
        run("onBofang {url:'" + mp4(60000) + "'}", "onZanting", "setJindu {name:5000}", "wait 1");
        // Paused at 5000 ms, the position holds; one second of play after onKaishi adds 1000 ms.
        assertEquals(5000, get("getJindu"));
        run("onKaishi", "wait 1");
        assertEquals(6000, get("getJindu"));
        // 60000 is the header's duration at timescale 1000.
        assertEquals(60000, get("getChangdu"));
        run("onTingzhi");
        assertEquals(0, get("getZhuangtai"));
        // After onTingzhi, onJiazai reopens the same address and reports success.
        assertEquals(opened(true), run("onJiazai"));
        assertEquals(List.of(ev("onQuanping", ""), ev("onPutong", ""), ev("onXuanfu", "")), run("onQunpin", "onPutong", "onXuanfu"));
        assertEquals(2, get("getJiemian"));
        run("onChuangkou", "SetYinjie", "onGuanbi");
        assertEquals(0, get("getJiemian"));
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());
        assertEquals("", get("getDizhi"));
    }

    @Test
    public void closingThePageReleasesThePlayer() throws Exception {
        run("onBofang {url:'" + mp4(60000) + "'}");
        host.exec("close");
        assertNull(view.getMediaData());
        assertEquals(EasyVideoView.STATE_IDLE, view.getPlayerState());
    }

    @Test
    public void settingsAreReadBackIntoTheCallersOptions() throws Exception {
        run("setBeisu {name:1.5}", "setBiaoti {name:'B'}", "setQuanxiang {name:6}");
        // The answer is the caller's options with name added, so k:1 comes back beside it.
        assertEquals(JSON.parseObject("{k:1,name:1.5}"), JSON.parseObject(run("getBeisu {k:1}").get(0).split(" -> ")[1]));
        assertEquals("B", get("getBiaoti"));
        assertEquals(6, get("getFangxiang"));
    }

    @Test
    public void coverAndButtonsShownHiddenRemoved() throws Exception {
        run("addFengmian {name:'f'}");
        // The cover is added after the six buttons, as child 6; child 3 is the fourth button.
        View cover = view.getChildAt(6), button = view.getChildAt(3);
        assertEquals(View.VISIBLE, cover.getVisibility());
        run("addFengmian {name:''}", "onYincahng");
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        run("onXianshi", "onYinkong {name:3}");
        assertEquals(View.GONE, button.getVisibility());
        run("onXiankong {name:3}");
        assertEquals(View.VISIBLE, button.getVisibility());
        run("onShanchu {name:3}");
        assertEquals(-1, view.indexOfChild(button));
    }

    @Test
    public void longPressRaisesTheSpeedMovesChangeItReleaseRestores() throws Exception {
        // touch down lands at the view's centre, and holding it for a second fires onChangan.
        assertEquals(List.of(ev("onChangan", "")), run("touch down", "wait 1"));
        assertEquals("1.5 倍播放", view.getTopHintText());
        // Moving 200 px right fires onChanghua with 1 and shows 1.75; release fires onChangtan and
        // returns to speed 1.
        assertEquals(List.of(ev("onChanghua", 1)), run("touch move 200 0"));
        assertEquals("1.75 倍播放", view.getTopHintText());
        assertEquals(List.of(ev("onChangtan", "")), run("touch up"));
        assertEquals(1f, view.getSpeed(), 0);
    }

    @Test
    public void speedStaysWithinAQuarterAndTwo() throws Exception {
        run("setBeisu {name:1.75}", "touch down", "wait 1", "touch move 0 -100");
        // With 1.75 set, moving up 100 px is capped at 2 and eight moves down stop at 0.25.
        // Release restores the set 1.75, not 1.
        assertEquals(2f, view.getSpeed(), 0);
        for (int i = 0; i < 8; i++) {
            run("touch move 0 100");
        }
        assertEquals(0.25f, view.getSpeed(), 0);
        run("touch up");
        assertEquals(1.75f, view.getSpeed(), 0);
    }

    @Test
    public void playerCallbacksBecomeEvents() throws Exception {
        run("onBofang {url:'" + mp4(1000) + "'}");
        view.backClick();
        // The direct view call fires outside run, so run("") only settles the looper to print the
        // event.
        assertEquals(List.of(ev("onPufan", "")), run(""));
        run("onQunpin");
        view.backClick();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // In full screen, backClick fires onQuanfan and releasing the back key fires onQuanjian
        // with its keycode, 4.
        assertEquals(List.of(ev("onQuanfan", ""), ev("onQuanjian", 4)), run(""));
        run("onXuanfu");
        view.tinyResumeClick();
        assertEquals(List.of(ev("onXuanhui", "")), run(""));
        run("onXuanfu");
        view.tinyCloseClick();
        assertEquals(List.of(ev("onXuanguan", "")), run(""));
        // The 1000 ms clip plays out within 1.2 s, firing onBowan with true.
        assertEquals(List.of(ev("onBowan", true)), run("onKaishi", "wait 1.2"));
    }
}
