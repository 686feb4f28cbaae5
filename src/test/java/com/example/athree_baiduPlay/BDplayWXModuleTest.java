/*
 * Tests the player module through the stubbed host against a mock server that returns a minimal
 * 12-second MP4, but only when the Referer header is x. Play must start the player activity with
 * the url, the headers and a start position, and getseek must report whole seconds, or zeros when
 * the duration is unknown. With checkPlay, play instead probes the url: it reports Prepared or
 * unPrepared after three seconds, refuses a second probe meanwhile, and ignores the late answer of
 * a probe that timed out.
 */
package com.example.athree_baiduPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.athree_baiduPlay.demo.SimplePlayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import stubs.host.UniAppHost;

@RunWith(RobolectricTestRunner.class)
public class BDplayWXModuleTest {
    private final UniAppHost host = new UniAppHost();
    /**
     * As a rule the server is started before each test and shut down after it.
     */
    @Rule public final MockWebServer server = new MockWebServer();
    private String url;

    /** ftyp, then moov holding an mvhd of 12000 at timescale 1000: 12 s. */
    private static byte[] mp4() {
        // A 16-byte ftyp box, then a 116-byte moov box holding a 108-byte mvhd: version and flags
        // 0, both times as one 0 long, timescale 1000 and duration 12000. The rest is left zero,
        // which fills exactly 132 bytes.
        return ByteBuffer.allocate(132).putInt(16).put("ftypisom".getBytes()).putInt(0).putInt(116).put("moov".getBytes())
                .putInt(108).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(12000).array();
    }

    @Before
    public void startApp() throws Exception {
        host.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Any request without Referer x gets a 403, so a successful play shows that the
                // headers were sent.
                return "x".equals(r.getHeader("Referer")) ? new MockResponse().setBody(new Buffer().write(mp4()))
                        : new MockResponse().setResponseCode(403);
            }
        });
        url = server.url("/v.mp4").toString();
    }

    private List<String> play(String options) throws Exception {
        return host.exec("BDplayWXModule play {\"url\":\"" + url + "\"" + options + "}");
    }

    @Test
    public void playOpensThePlayerWithTheHeadersFromPositionSeconds() throws Exception {
        // The header option is a JSON string inside the JSON options, hence the double escaping.
        // Position is in seconds.
        assertEquals(List.of("launched " + SimplePlayActivity.class.getName()),
                play(",\"header\":\"{\\\"Referer\\\":\\\"x\\\"}\",\"Position\":2"));
        // mVV is static, so the test can reach the view the activity created.
        assertEquals(url, SimplePlayActivity.mVV.getCurrentPlayingUrl());
        host.pass(2.9); // the answer comes over http, so playback starts a little after the call
        String seek = host.exec("BDplayWXModule getseek {}").get(0);
        // Playback starts from second 2 and runs for up to 2.9 simulated seconds less the time
        // taken to load, so current is 3 or 4. Duration 12 comes from the mvhd.
        assertTrue(seek, seek.matches("BDplayWXModule.getseek -> \\{\"duration\":12,\"current\":[34]}"));
    }

    @Test
    public void getseekGivesSecondsAndZerosWhileTheDurationIsUnknown() throws Exception {
        // A local file needs no headers, so this test does not depend on the server.
        File f = new File(host.app.getCacheDir(), "v.mp4");
        Files.write(f.toPath(), mp4());
        url = f.getPath();
        play("");
        host.pass(2.5);
        // From position 0, 2.5 s of playback reports current 2, so seconds are whole.
        assertEquals(List.of("BDplayWXModule.getseek -> {\"duration\":12,\"current\":2}"), host.exec("BDplayWXModule getseek {}"));
        Files.write(f.toPath(), "not a movie".getBytes());
        play("");
        // The file is no longer a movie, so the new source never gets a duration and both values
        // are 0 right after play.
        assertEquals(List.of("BDplayWXModule.getseek -> {\"duration\":0,\"current\":0}"), host.exec("BDplayWXModule getseek {}"));
    }

    @Test
    public void probeReportsPreparedWhenTheServerTakesTheHeaders() throws Exception {
        play(",\"checkPlay\":1,\"header\":\"{\\\"Referer\\\":\\\"x\\\"}\"");
        // With the Referer header the server serves the movie, and the probe reports Prepared
        // within 2 s.
        assertEquals(List.of("BDplayWXModule.play -> {\"Prepared\":\"" + url + "\"}"), host.exec("wait 2"));
    }

    @Test
    public void probeReportsUnpreparedAfterThreeSecondsAndIsBusyMeanwhile() throws Exception {
        play(",\"checkPlay\":1");
        // A second probe while the first still runs gets the busy message straight away.
        assertEquals(List.of("BDplayWXModule.play -> {\"msg\":\"正在检测，请稍后再试.\"}"), play(",\"checkPlay\":1"));
        assertEquals(List.of(), host.exec("wait 1.5"));
        // Without the header the server answers 403, and after 1.5 s of silence the unPrepared
        // answer comes within another 2.5 s, at the three-second mark.
        assertEquals(List.of("BDplayWXModule.play -> {\"unPrepared\":\"" + url + "\"}"), host.exec("wait 2.5"));
    }

    @Test
    public void aTimedOutProbeIsReleasedSoItsLateAnswerPassesForNoLaterProbe() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Headers for /a arrive after 4 s and for /b after 5 s, so the /a probe times out
                // at 3 s while its answer is still on the way.
                return new MockResponse().setBody(new Buffer().write(mp4())).setHeadersDelay(r.getPath().equals("/a") ? 4 : 5, TimeUnit.SECONDS);
            }
        });
        url = server.url("/a").toString();
        play(",\"checkPlay\":1");
        assertEquals(List.of("BDplayWXModule.play -> {\"unPrepared\":\"" + url + "\"}"), host.exec("wait 3.4"));
        url = server.url("/b").toString();
        play(",\"checkPlay\":1");
        // The second probe starts at 3.4 s, so /a's answer lands about 0.6 s later, inside this
        // 1.5 s window. It must not be reported as Prepared for /b, whose own answer is not due
        // yet.
        assertEquals(List.of(), host.exec("wait 1.5"));
    }
}
