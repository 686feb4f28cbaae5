/* Stand-in for the flash download engine's token helper (not served by any registry): a() prepares
   nothing; a(...) gives the MD5 hex of its arguments as the token, which nothing checks. */
package com.flash.download;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptHelper {
    public static void a() {
    }

    public static String a(int n, String a, String b, String c, boolean flag) {
        try {
            byte[] d = MessageDigest.getInstance("MD5")
                    .digest((n + "|" + a + "|" + b + "|" + c + "|" + flag).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
