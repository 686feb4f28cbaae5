/* Stand-in for the Xunlei download library (not served by any registry): the one task table that every
 * XLTaskHelper shares. It moves no bytes: it reads bencoded .torrent files and reports each task's state
 * from the files present under its save path. */
package com.xunlei.downloadlib;

import android.os.SystemClock;

import com.xunlei.downloadlib.parameter.BtIndexSet;
import com.xunlei.downloadlib.parameter.BtTaskParam;
import com.xunlei.downloadlib.parameter.GetTaskId;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class XLDownloadManager {
    private static final XLDownloadManager INSTANCE = new XLDownloadManager();
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    private static final class Task {
        final String dir;
        final TorrentFileInfo[] files;
        final Set<Integer> off = new HashSet<>();
        final Set<Integer> dcdn = new TreeSet<>();
        boolean started;
        XLTaskInfo stopped;
        long lastSize;
        long lastTime = SystemClock.elapsedRealtime();
        long speed;

        Task(String dir, TorrentFileInfo[] files) {
            this.dir = dir;
            this.files = files;
        }
    }

    public static XLDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Fills info from the .torrent file (single- or multi-file); 0, or -1 with no files when unreadable. */
    public int getTorrentInfo(String torrentPath, TorrentInfo info) {
        info.mFileCount = 0;
        info.mSubFileInfo = new TorrentFileInfo[0];
        try {
            Map<?, ?> d = (Map<?, ?>) ((Map<?, ?>) decode(Files.readAllBytes(Paths.get(torrentPath)), new int[1])).get("info");
            List<?> files = (List<?>) d.get("files");
            String folder = files == null ? "" : text(d.get("name")) + "/";
            if (files == null) {
                files = List.of(Map.of("length", d.get("length"), "path", List.of(d.get("name"))));
            }
            TorrentFileInfo[] out = new TorrentFileInfo[files.size()];
            for (int i = 0; i < out.length; i++) {
                Map<?, ?> f = (Map<?, ?>) files.get(i);
                List<?> p = (List<?>) f.get("path");
                StringBuilder sub = new StringBuilder(folder);
                for (int k = 0; k < p.size() - 1; k++) {
                    sub.append(text(p.get(k))).append('/');
                }
                out[i] = file(sub.toString(), text(p.get(p.size() - 1)), (Long) f.get("length"), i);
            }
            info.mSubFileInfo = out;
            info.mFileCount = out.length;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int createBtTask(BtTaskParam param, GetTaskId taskId) {
        TorrentInfo info = new TorrentInfo();
        if (getTorrentInfo(param.mTorrentPath, info) != 0) {
            return -1;
        }
        // The task only records the save path and the files read from the .torrent; mCreateMode,
        // mMaxConcurrent and mSeqId in param are never read.
        taskId.mTaskId = add(param.mFilePath, info.mSubFileInfo);
        return 0;
    }

    public int deselectBtSubTask(long taskId, BtIndexSet indexSet) {
        Task t = tasks.get(taskId);
        if (t == null) {
            return -1;
        }
        for (int i : indexSet.mIndexSet) {
            t.off.add(i);
        }
        return 0;
    }

    public int startDcdn(long taskId, int index, String a, String b, String c) {
        // The three strings are ignored; only the index is recorded, so it shows up in mDcdnFiles.
        return dcdn(taskId, index, true);
    }

    public int setTaskLxState(long taskId, int a, int b) {
        // Both ints are ignored; whether the task is known alone decides 0 or -1.
        return tasks.containsKey(taskId) ? 0 : -1;
    }

    public int startTask(long taskId, boolean b) {
        Task t = tasks.get(taskId);
        if (t == null) {
            return -1;
        }
        // The flag is ignored and nothing is fetched, unlike the real library, where starting
        // begins the transfer. Here it only moves taskInfo's status from 0 to 1, or to 2 once the
        // files already on disk are complete.
        t.started = true;
        return 0;
    }

    int dcdn(long taskId, int index, boolean on) {
        Task t = tasks.get(taskId);
        if (t == null) {
            return -1;
        }
        if (on) {
            t.dcdn.add(index);
        } else {
            t.dcdn.remove(index);
        }
        return 0;
    }

    long add(String dir, TorrentFileInfo[] files) {
        long id = ids.incrementAndGet();
        tasks.put(id, new Task(dir, files));
        return id;
    }

    /** Status 0 not started, 1 running, 2 all files complete, 3 unknown task; a stopped task keeps its last state. */
    XLTaskInfo taskInfo(long id) {
        Task t = tasks.get(id);
        XLTaskInfo i = new XLTaskInfo();
        i.mTaskId = id;
        if (t == null) {
            i.mTaskStatus = 3;
            i.mErrorCode = -1;
            return i;
        }
        if (t.stopped != null) {
            return t.stopped;
        }
        boolean done = true;
        for (TorrentFileInfo f : t.files) {
            if (!t.off.contains(f.mFileIndex)) {
                File file = new File(t.dir, f.mSubPath + f.mFileName);
                i.mFileSize += f.mFileSize;
                i.mDownloadSize += Math.min(file.length(), f.mFileSize);
                done &= file.exists() && file.length() >= f.mFileSize;
            }
        }
        long now = SystemClock.elapsedRealtime();
        if (now > t.lastTime) {
            // Speed is how much the bytes on disk grew since the previous call, never below 0:
            // 3,000 more bytes after 1,500 ms gives 2,000 per second. The real library reports its
            // own transfer rate instead.
            t.speed = Math.max(0, (i.mDownloadSize - t.lastSize) * 1000 / (now - t.lastTime));
            t.lastSize = i.mDownloadSize;
            t.lastTime = now;
        }
        i.mDownloadSpeed = t.speed;
        i.mTaskStatus = !t.started ? 0 : done ? 2 : 1;
        i.mDcdnFiles = t.dcdn.stream().mapToInt(Integer::intValue).toArray();
        return i;
    }

    void stop(long id) {
        Task t = tasks.get(id);
        if (t != null && t.stopped == null) {
            XLTaskInfo i = taskInfo(id);
            i.mDownloadSpeed = 0;
            t.stopped = i;
        }
    }

    static TorrentFileInfo file(String subPath, String name, long size, int index) {
        TorrentFileInfo f = new TorrentFileInfo();
        f.mSubPath = subPath;
        f.mFileName = name;
        f.mFileSize = size;
        f.mFileIndex = index;
        return f;
    }

    private static Object decode(byte[] b, int[] at) {
        int p = at[0];
        int e = p;
        if (b[p] == 'l' || b[p] == 'd') {
            List<Object> l = new ArrayList<>();
            for (at[0]++; b[at[0]] != 'e'; ) {
                l.add(decode(b, at));
            }
            at[0]++;
            if (b[p] == 'l') {
                return l;
            }
            Map<String, Object> m = new HashMap<>();
            for (int k = 0; k < l.size(); k += 2) {
                m.put(text(l.get(k)), l.get(k + 1));
            }
            return m;
        }
        byte end = b[p] == 'i' ? (byte) 'e' : (byte) ':';
        while (b[e] != end) {
            e++;
        }
        if (end == 'e') {
            at[0] = e + 1;
            return Long.parseLong(new String(b, p + 1, e - p - 1, StandardCharsets.US_ASCII));
        }
        at[0] = e + 1 + Integer.parseInt(new String(b, p, e - p, StandardCharsets.US_ASCII));
        return Arrays.copyOfRange(b, e + 1, at[0]);
    }

    private static String text(Object bytes) {
        return new String((byte[]) bytes, StandardCharsets.UTF_8);
    }
}
