/*
 * Drives TaskService through the UniAppHost "service" command, which turns an action and JSON
 * extras into an intent and starts the service, then reads the host's printed lines. Each test
 * first clears the static task queue and the start-up output. Host.pass lets time go by so that
 * background work and broadcasts surface. The broadcast ids are then checked: 100 or more for an
 * accepted task, -1 for an unusable address and exactly 100 when the queue is full.
 */
package com.quanoria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.UniAppHost;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {
    private final UniAppHost host = new UniAppHost();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;

    @Before
    public void startApp() throws Exception {
        // linkedBQ is static, so without this, tasks left from an earlier test would count in the
        // size checks.
        TaskUniapp.linkedBQ.clear();
        host.start();
        // The start-up output is dropped so that index 0 is the test's first broadcast.
        host.output.clear();
        // The "file" extra is this folder with a trailing slash, and the download is expected at
        // dir plus name.
        dir = tmp.getRoot() + "/";
    }

    private List<String> start(String action, String url, String name) throws Exception {
        // The host puts each JSON key into the intent as a string extra.
        return host.exec("service " + action + " {\"url\":\"" + url + "\",\"file\":\"" + dir + "\",\"name\":\"" + name + "\",\"index\":\"0\"}");
    }

    private static int id(String line) {
        // Pulls the id out of a printed broadcast, sign included, so -1 parses. A line without an
        // id stays whole, and parseInt throws.
        return Integer.parseInt(line.replaceAll(".*\"id\":\"(-?\\d+)\".*", "$1"));
    }

    @Test
    public void httpTaskDownloadsAndBroadcastsItsId() throws Exception {
        byte[] body = new byte[50000];
        new java.util.Random(1).nextBytes(body);
        try (MockWebServer server = new MockWebServer()) {
            // The server answers one request with the 50000 seeded random bytes. pass(2) stays
            // inside the try so the server is still up while the download runs.
            server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            start("Http", server.url("/f.bin").toString(), "f.bin");
            host.pass(2);
        }
        String line = host.output.get(0);
        assertTrue(line, line.startsWith("broadcast Http {") && line.contains("\"name\":\"f.bin\""));
        assertTrue(id(line) >= 100);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "f.bin").toPath()));
        // A finished Http task stays in the queue, unlike the Task case, which leaves it empty.
        assertEquals(1, TaskUniapp.linkedBQ.size());
    }

    @Test
    public void magnetAndEd2kBroadcastTheirIdsAndBadAddressesMinusOne() throws Exception {
        start("Magnet", "magnet:?xt=urn:btih:abc", "m");
        start("Ed2k", "ed2k://|file|a.bin|10|0123|/", "a.bin");
        // Ed2k given an http address is refused with id -1 but is still broadcast as the third
        // line.
        start("Ed2k", "http://127.0.0.1/a.bin", "b.bin");
        host.pass(1.2);
        assertEquals(3, host.output.size());
        assertTrue(host.output.get(0).startsWith("broadcast Magnet {") && id(host.output.get(0)) >= 100);
        assertTrue(host.output.get(1).startsWith("broadcast Ed2k {") && id(host.output.get(1)) > id(host.output.get(0)));
        assertEquals(-1, id(host.output.get(2)));
    }

    @Test
    public void fullQueueStopsTheTaskAndSends100() throws Exception {
        // Runs MAX_TASKS + 1 times. The start at output index MAX_TASKS, one past a full queue, is
        // answered with id 100 instead of a fresh id.
        for (int i = 0; i <= TaskUniapp.MAX_TASKS; i++) {
            start("Ed2k", "ed2k://|file|a" + i + "|1|0|/", "a" + i);
        }
        host.pass(1.2);
        assertEquals(TaskUniapp.MAX_TASKS + 1, host.output.size());
        assertTrue(id(host.output.get(TaskUniapp.MAX_TASKS - 1)) > 100);
        assertEquals(100, id(host.output.get(TaskUniapp.MAX_TASKS)));
    }

    @Test
    public void taskWaitsForItsFile() throws Exception {
        start("Task", "magnet:?xt=urn:btih:abc", "t.bin");
        host.pass(2.5);
        assertEquals(List.of(), host.output);
        assertTrue(new File(dir, "t.bin").createNewFile());
        host.pass(1);
        assertEquals(1, host.output.size());
        assertTrue(host.output.get(0).startsWith("broadcast Task {") && id(host.output.get(0)) >= 100);
        assertEquals(0, TaskUniapp.linkedBQ.size());
    }

    @Test
    public void taskGivesUpWaitingAfter30sButRetriesAnUnusableUrlForever() throws Exception {
        start("Task", "http://127.0.0.1/x", "x.bin");
        start("Task", "magnet:?xt=urn:btih:def", "missing.bin");
        // idleFor advances the looper clock without the host's report(), so nothing is printed
        // until pass runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(List.of(), host.output);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.pass(0.1);
        // After 41 s in all, only the magnet task waiting for missing.bin has broadcast; the http
        // task has not.
        assertEquals(1, host.output.size());
        assertTrue(host.output.get(0).contains("missing.bin") && id(host.output.get(0)) >= 100);
    }

    @Test
    public void intentWithoutActionOrAStickyRestartsNullIntentStartsNothing() throws Exception {
        // With no action word, the host passes a null action and everything after "service " as
        // extras.
        host.exec("service {\"url\":\"magnet:?xt=urn:btih:abc\",\"file\":\"" + dir + "\",\"name\":\"n\",\"index\":\"0\"}");
        // A separate service instance gets a null intent with START_FLAG_RETRY, as on a sticky
        // restart.
        Robolectric.buildService(TaskService.class).create().get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        host.pass(2);
        assertEquals(List.of(), host.output);
        assertEquals(0, TaskUniapp.linkedBQ.size());
    }
}
