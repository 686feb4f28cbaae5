/* Part of the player stand-ins (Baidu cloud player, MZ player; not served by any registry): reads an MP4's
 * header boxes, as a player does when it opens a source. */
package stubs.media;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Mp4Header {
    private Mp4Header() {
    }

    /** {duration ms from mvhd, sound tracks, subtitle tracks}: what the boxes up to the end of moov tell, 0 where the stream ends first. */
    public static long[] read(InputStream source) throws IOException {
        long[] info = new long[3];
        try {
            walk(new DataInputStream(new BufferedInputStream(source)), Long.MAX_VALUE, info);
        } catch (EOFException e) {
            // no more boxes
        }
        return info;
    }

    private static void walk(DataInputStream in, long left, long[] info) throws IOException {
        byte[] type = new byte[4];
        while (left >= 8) {
            long size = in.readInt() & 0xffffffffL;
            in.readFully(type);
            long body = size == 1 ? in.readLong() - 16 : size - 8;
            String name = new String(type, StandardCharsets.ISO_8859_1);
            if (name.equals("moov")) {
                walk(in, body, info);
                return;
            } else if (name.equals("trak") || name.equals("mdia")) {
                walk(in, body, info);
            } else if (name.equals("mvhd")) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long scale = in.readInt() & 0xffffffffL;
                long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                info[0] = scale == 0 ? 0 : units * 1000 / scale;
                skip(in, body - (version == 1 ? 32 : 20));
            } else if (name.equals("hdlr")) {
                in.readLong();
                in.readFully(type);
                String kind = new String(type, StandardCharsets.ISO_8859_1);
                info[kind.equals("soun") ? 1 : 2] += kind.matches("soun|sbtl|subt|text") ? 1 : 0;
                skip(in, body - 12);
            } else {
                skip(in, body);
            }
            left -= size == 1 ? body + 16 : size;
        }
    }

    private static void skip(InputStream in, long n) throws IOException {
        for (long k; n > 0; n -= k) {
            k = in.skip(n);
            if (k <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                k = 1;
            }
        }
    }
}
