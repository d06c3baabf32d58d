package com.renriza.ui.model.xml.util;

import com.renriza.pub.util.StreamProvider;
import com.renriza.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides an array of bytes as an InputStream. It handles calls to
 * getInputStream not closing the old connection.
 * 
 * Note that streams should be closed after they are opened and manipulated
 */
public class ByteArrayStreamProvider implements StreamProvider {
    /**
     * The bytes to send back to the client
     */
    protected byte[] bytes;

    /**
     * The most recently opened InputStream to read the bytes
     */
    private InputStream ins;

    /**
     * Simple constructor
     */
    public ByteArrayStreamProvider(byte[] bytes) {
        // Null is rejected here, so getInputStream never wraps a null array.
        if (bytes == null) {
            throw new RuntimeException("Parameter bytes can not be null");
        }
        this.bytes = bytes;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Opening a new stream first closes the previous one, so only the latest stream stays
        // open. Every stream reads the same byte array from the start.
        if (ins != null) {
            closeStream();
        }
        ins = new ByteArrayInputStream(this.bytes);
        return ins;
    }

    public void closeStream() {
        FileUtil.close(ins);
    }
}
