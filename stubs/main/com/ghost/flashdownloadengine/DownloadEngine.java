/* Stand-in for the flash download engine (not served by any registry). */
package com.ghost.flashdownloadengine;

// TODO skeleton
public class DownloadEngine {
    public static int addMagnetTask(String url, String savePath, String name, String token) {
        throw new UnsupportedOperationException();
    }

    public static int addTorrentTask(String torrentPath, String savePath, int[] indexes, String token) {
        throw new UnsupportedOperationException();
    }

    public static int addHttpTask(String url, String savePath, String name, String cookie, boolean b, int n, String token) {
        throw new UnsupportedOperationException();
    }

    public static int addEd2kTask(String url, String savePath, String name, String token) {
        throw new UnsupportedOperationException();
    }

    public static void stopTask(int id) {
    }
}
