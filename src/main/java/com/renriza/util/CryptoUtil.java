/*
 * Unpacks compressed rule data fully into memory. It peeks at the first two bytes to choose
 * between GZIP and zlib decoding, then copies the decoded bytes into a byte array stream.
 */
package com.renriza.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.security.Key;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Opens packed rule files.
 */
public final class CryptoUtil
{
    private CryptoUtil()
    {
    }

    /**
     * Reads the whole packed stream and returns its unpacked bytes. With a null key the data is
     * only compressed (GZIP, or zlib when it lacks the GZIP header). Keyed packs are not
     * supported. The given stream is read to its end but not closed.
     */
    public static InputStream decryptCompressed(InputStream in, Key key) throws IOException
    {
        if (key != null)
        {
            throw new IOException("Keyed rule packs are not supported");
        }
        // Room for two bytes, so the peeked header can be pushed back and read again by the
        // decoder.
        PushbackInputStream pushback = new PushbackInputStream(in, 2);
        byte[] head = new byte[2];
        int read = 0;
        // read may return fewer bytes than asked for, so this loops until it has two bytes or
        // reaches the end of the stream.
        while (read < 2)
        {
            int n = pushback.read(head, read, 2 - read);
            if (n < 0)
            {
                break;
            }
            read += n;
        }
        if (read > 0)
        {
            pushback.unread(head, 0, read);
        }
        // 0x1F 0x8B is the GZIP magic number; a stream shorter than two bytes goes to the zlib
        // branch.
        boolean gzip = read == 2 && (head[0] & 0xFF) == 0x1F && (head[1] & 0xFF) == 0x8B;
        InputStream unpacked = gzip ? new GZIPInputStream(pushback) : new InflaterInputStream(pushback);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = unpacked.read(buffer)) != -1)
        {
            out.write(buffer, 0, n);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
