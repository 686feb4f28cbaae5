/*
 * Drives the upload module's init through the stubbed host, sending a middle slice of a seeded
 * random file to a local mock server. One test checks the request: method, query built from the
 * chunk numbers, Authorization header and exact body bytes. It also checks that progress rises
 * strictly to 1 before the final uploaded state. The other points the upload at a port with no
 * listener and expects an error that names the address.
 */
package com.example.athree_MPUpload;

import static org.junit.Assert.assertArrayEquals;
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
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.host.UniAppHost;

@RunWith(RobolectricTestRunner.class)
public class MPUploadWXModuleTest {
    private final UniAppHost host = new UniAppHost();
    /**
     * The slice 5000 to 15000 sits strictly inside these 20000 bytes, so the tests can tell
     * whether the right range was sent.
     */
    private final byte[] data = new byte[20000];
    private File file;

    @Before
    public void startApp() throws Exception {
        host.start();
        // A fixed seed gives the same bytes on every run.
        new Random(4).nextBytes(data);
        file = new File(Environment.getExternalStorageDirectory(), "up.bin");
        Files.write(file.toPath(), data);
    }

    /** Uploads a slice to url and returns the module's answers once it reports an end state. */
    private List<JSONObject> upload(String url) throws Exception {
        // The url is sent inside uploadInfo together with currentChunk and chunks, which the
        // module joins into the query.
        host.exec("MPUploadWXModule init {\"filePath\":\"file://" + file + "\",\"sliceStart\":5000,\"sliceEnd\":15000,"
                + "\"uploadInfo\":{\"url\":\"" + url + "\",\"Authorization\":\"Bearer t\",\"currentChunk\":2,\"chunks\":5}}");
        // Simulated time is advanced in 0.1 s steps, at most 100 of them, until a line reports
        // uploaded or error.
        for (int i = 0; i < 100 && host.output.stream().noneMatch(l -> l.matches(".*\"(uploaded|error)\".*")); i++) {
            host.pass(0.1);
        }
        // The prefix "MPUploadWXModule.init -> " is 25 characters long, hence substring(25).
        return host.output.stream().filter(l -> l.startsWith("MPUploadWXModule.init -> "))
                .map(l -> JSON.parseObject(l.substring(25))).toList();
    }

    @Test
    public void initSendsTheSliceWithProgressThenUploaded() throws Exception {
        MockWebServer server = new MockWebServer();
        // One empty 200 response, enough for a single upload.
        server.enqueue(new MockResponse());
        server.start();
        List<JSONObject> answers = upload(server.url("/upload?chunk=").toString());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        server.shutdown();
        assertEquals("POST", request.getMethod());
        // The url ended with "chunk=", so the module appended 2 and then &chunks=5.
        assertEquals("/upload?chunk=2&chunks=5", request.getPath());
        assertEquals("Bearer t", request.getHeader("Authorization"));
        assertArrayEquals(Arrays.copyOfRange(data, 5000, 15000), request.getBody().readByteArray());
        assertEquals("uploaded", answers.get(answers.size() - 1).getString("state"));
        List<JSONObject> progress = answers.subList(0, answers.size() - 1);
        // There must be more than one progress answer, so progress is reported while the body is
        // written and not just at the end.
        assertTrue(progress.size() > 1);
        for (int i = 0; i < progress.size(); i++) {
            assertEquals("uploading", progress.get(i).getString("state"));
            // Each rate must be strictly higher than the one before.
            assertTrue(i == 0 || progress.get(i).getFloatValue("rate") > progress.get(i - 1).getFloatValue("rate"));
        }
        // The last progress answer before uploaded reports the whole slice, exactly 1.
        assertEquals(1f, progress.get(progress.size() - 1).getFloatValue("rate"), 0f);
    }

    @Test
    public void initReportsAnErrorWhenNothingListens() throws Exception {
        int port;
        // The port is taken from a socket that is closed at once, so nothing listens on it during
        // the upload.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<JSONObject> answers = upload("http://127.0.0.1:" + port + "/upload?chunk=");
        JSONObject last = answers.get(answers.size() - 1);
        assertEquals("error", last.getString("state"));
        // The error message has to contain the address and port that failed.
        assertTrue(last.getString("msg").contains("127.0.0.1:" + port));
        assertTrue(answers.stream().noneMatch(a -> "uploaded".equals(a.getString("state"))));
    }
}
