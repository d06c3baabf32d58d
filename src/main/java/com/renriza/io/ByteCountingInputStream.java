/*
 * Wraps another stream and adds to a running total only the bytes that each read or skip actually
 * consumed, so end-of-stream results and zero-length reads never change it. Mark and reset are
 * turned off because bytes replayed after a reset would be counted a second time.
 */
package com.renriza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a stream through and counts the bytes read or skipped from it. The count may be read
 * from another thread while the stream is being read, for instance to show progress.
 */
public class ByteCountingInputStream extends FilterInputStream {

    /**
     * Volatile so that a thread polling getBytesRead sees the latest total without taking a lock.
     */
    private volatile long bytesRead;

    public ByteCountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // -1 marks the end of the stream and is not a byte, so it is not counted.
        if (b != -1) {
            bytesRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        // Leaves out both -1 at the end of the stream and 0 from a zero-length request.
        if (count > 0) {
            bytesRead += count;
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(n);
        if (skipped > 0) {
            bytesRead += skipped;
        }
        return skipped;
    }

    /**
     * Mark and reset are not offered, so that no byte is counted twice.
     */
    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void mark(int readlimit) {
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("mark/reset not supported");
    }

    /**
     * The number of bytes read or skipped so far.
     */
    public long getBytesRead() {
        return bytesRead;
    }
}
