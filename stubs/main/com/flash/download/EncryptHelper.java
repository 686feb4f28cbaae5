/* Stand-in for the flash download engine's token helper (not served by any registry). */
package com.flash.download;

// TODO skeleton
public class EncryptHelper {
    public static void a() {
    }

    public static String a(int n, String a, String b, String c, boolean flag) {
        throw new UnsupportedOperationException();
    }
}
