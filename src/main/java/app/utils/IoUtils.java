/*
 * closeQuietly closes a possibly null resource and swallows IOException; readBytes reads until the
 * stream ends or maxBytes is reached, whichever comes first.
 */
package app.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static byte[] readBytes(InputStream stream, int maxBytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[Math.min(maxBytes, 8192)];
        int total = 0;
        int read;
        // Each read asks for at most the remaining allowance, so the result never exceeds
        // maxBytes: with 10000, reads take up to 8192 then 1808 bytes. A maxBytes of 0 returns an
        // empty array without reading.
        while (total < maxBytes && (read = stream.read(buffer, 0, Math.min(buffer.length, maxBytes - total))) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return out.toByteArray();
    }
}
