package com.evrabex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**<h1>wInternal</h1>
 * <p>Common tools for the streams.</p>
 */
public final class StreamUtils {

    /**
     * Size of each read chunk; it is static and mutable, so changing it affects every later
     * readAll call.
     */
    public static int bufferSize = 16 * 1024;

    /**
     * Read all data from an input stream.
     *
     * @param inputStream A stream which contains some data to be copied to a byte array.
     * @return Data contained by the stream as a byte array.
     */
    public static byte[] readAll(InputStream inputStream) {
        if(inputStream == null) throw new IllegalArgumentException("inputStream can't be null.");

        byte[] buffer = new byte[bufferSize];
        final ByteArrayOutputStream allStreams = new ByteArrayOutputStream();
        int count;
        try {
            // read returns -1 only at end of stream, so zero-length reads just loop again.
            while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                allStreams.write(buffer, 0, count);
            }
            allStreams.flush();
        } catch (IOException e) {
            // On an IOException the read is aborted and the error is rethrown, so a partial
            // result is never returned as if it were complete.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            throw new RuntimeException(e);
        }

        return allStreams.toByteArray();
    }

}
