/*
 * Opens a new zip archive when constructed and writes each entry in full, opening it, copying the
 * data and closing it, before the next entry starts. close must be called last, because that is
 * when the archive's closing directory is written.
 */
package com.renriza.io;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes entries one after the other into a new zip file.
 */
public class ZipFileWriter implements Closeable {

    private final ZipOutputStream zipOutputStream;

    /**
     * Creates the zip file, replacing any file of that name.
     */
    public ZipFileWriter(File zipFile) throws IOException {
        // FileOutputStream truncates an existing file, and the buffer cuts down the number of
        // small writes to disk.
        zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
    }

    /**
     * Adds an entry holding everything left in the stream. The stream is read to its end but not
     * closed.
     */
    public void addFile(InputStream inputStream, String entryName) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        byte[] buffer = new byte[8192];
        int count;
        // Writes only the number of bytes actually read, since a read may fill just part of the
        // buffer.
        while ((count = inputStream.read(buffer)) != -1) {
            zipOutputStream.write(buffer, 0, count);
        }
        // The entry must be closed before the next putNextEntry, and reusing an entry name makes
        // putNextEntry throw.
        zipOutputStream.closeEntry();
    }

    /**
     * Adds an entry holding the given bytes.
     */
    public void addFile(String entryName, byte[] data) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        zipOutputStream.write(data);
        zipOutputStream.closeEntry();
    }

    /**
     * Finishes the zip file and closes it.
     */
    @Override
    public void close() throws IOException {
        zipOutputStream.close();
    }
}
