/*
 * Drains an input stream on its own daemon thread so that a child process writing to it cannot
 * stall on a full pipe. The constructor only stores the stream. start() runs run(), which appends
 * every chunk it reads to a shared buffer while holding that buffer's lock. getOutput copies the
 * buffer under the same lock. Callers should join() the thread before relying on getOutput to hold
 * everything.
 */
package com.renriza.system;

import com.renriza.messaging.MessageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A thread that reads a stream to its end, such as the output of a child process, so the
 * process never blocks on a full pipe. The text read is kept and can be taken once the thread
 * has ended.
 */
public class InputEater extends Thread {

    /**
     * Consumed and closed by run().
     */
    private final InputStream stream;

    /**
     * Guarded by its own monitor, since run() appends on this thread while getOutput may read it
     * from another.
     */
    private final StringBuilder output = new StringBuilder();

    public InputEater(InputStream stream) {
        super("InputEater");
        this.stream = stream;
        // A daemon thread does not keep the JVM alive if the stream never reaches its end.
        setDaemon(true);
    }

    /**
     * Reads the stream in the platform encoding until its end, then closes it. A read error ends
     * the reading and is logged; the text read before it is kept.
     */
    @Override
    public void run() {
        Reader reader = new InputStreamReader(stream);
        char[] buffer = new char[4096];
        try {
            int count;
            // read returns -1 only at end of stream; each pass appends up to 4096 characters.
            while ((count = reader.read(buffer)) != -1) {
                synchronized (output) {
                    output.append(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            MessageManager.logWarn("Error reading process output", e);
        } finally {
            try {
                // Closing the reader also closes the wrapped stream.
                reader.close();
            } catch (IOException e) {
                MessageManager.logDebug("Error closing process output", e);
            }
        }
    }

    /**
     * The text read so far; complete once the thread has ended (see join()).
     */
    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }
}
