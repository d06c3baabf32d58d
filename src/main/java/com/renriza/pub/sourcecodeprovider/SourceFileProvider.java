package com.renriza.pub.sourcecodeprovider;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Supplies the source files of a scan for rendering.
 */
public interface SourceFileProvider {

    /**
     * Identifies one source file: the project version and scan it belongs to, and its path
     * relative to the scan's source root.
     */
    public interface Request {

        long getProjectVersionIdentifier();

        long getScanIdentifier();

        String getRelativePath();
    }

    /**
     * Opens the requested file; the caller closes the stream.
     *
     * @throws FileNotFoundException when the file is not available
     */
    InputStream retrieveSourceFile(Request request) throws FileNotFoundException;

    /**
     * Tells whether {@link #getEncodingForFile(Request)} decides the encoding of the files.
     */
    boolean overrideEncoding();

    /**
     * Returns the charset name to read the requested file with, or null for the default.
     */
    String getEncodingForFile(Request request);
}
