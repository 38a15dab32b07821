/* Stand-in for the QuMeng ad SDK's stream helper: the AndroidX check, an MD5 and stream copies. */
package com.qumeng.advlib.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class f {
    /** True when the app runs on AndroidX. */
    public static boolean a() {
        try {
            Class.forName("androidx.appcompat.app.AppCompatActivity");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** MD5 hex of the stream from offset, length bytes (-1: to the end); the stream is closed. */
    public static String a(InputStream in, int offset, int length) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in.skip(offset);
            byte[] buf = new byte[8192];
            long left = length < 0 ? Long.MAX_VALUE : length;
            for (int n; left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0; left -= n) {
                md5.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte x : md5.digest()) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try { in.close(); } catch (IOException ignored) { }
        }
    }

    public static void a(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    public static void b(InputStream in, OutputStream out) throws IOException {
        a(in, out);
    }
}
