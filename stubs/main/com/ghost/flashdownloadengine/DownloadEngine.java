/* Stand-in for the flash download engine (not served by any registry): task ids from 100 up, -1 for an
   unusable address; HTTP tasks download to savePath + name on a worker thread, magnet, torrent and
   ed2k tasks are only kept; stopTask ends a task. */
package com.ghost.flashdownloadengine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadEngine {
    private static final AtomicInteger nextId = new AtomicInteger(100);
    private static final Map<Integer, String> tasks = new ConcurrentHashMap<>();

    private static int add(String address, boolean usable) {
        if (!usable) {
            return -1;
        }
        int id = nextId.getAndIncrement();
        tasks.put(id, address);
        return id;
    }

    public static int addMagnetTask(String url, String savePath, String name, String token) {
        return add(url, url != null && url.startsWith("magnet:?"));
    }

    /** Takes a torrent file path, or a magnet url as TaskRunnable's Magnet action passes its url here. */
    public static int addTorrentTask(String torrentPath, String savePath, int[] indexes, String token) {
        return add(torrentPath, torrentPath != null && (torrentPath.startsWith("magnet:?") || new File(torrentPath).isFile()));
    }

    public static int addHttpTask(String url, String savePath, String name, String cookie, boolean b, int n, String token) {
        int id = add(url, url != null && url.matches("(?i)https?://.+"));
        if (id < 0) {
            return id;
        }
        Thread worker = new Thread(() -> {
            File file = new File(savePath + name);
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int r; tasks.containsKey(id) && (r = in.read(buf)) > 0; ) {
                    out.write(buf, 0, r);
                }
            } catch (Exception e) {
                System.err.println("download " + id + " failed: " + e);
            } finally {
                tasks.remove(id);
            }
        }, "download-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    public static int addEd2kTask(String url, String savePath, String name, String token) {
        return add(url, url != null && url.startsWith("ed2k://"));
    }

    public static void stopTask(int id) {
        tasks.remove(id);
    }
}
