/*
 * Gathers static helpers for files and zip archives. Stream copies use a 64 KB buffer, and close
 * logs failures instead of throwing them, so a failed close never hides the error that ended the
 * work. Zip copying builds on copyZipEntry: copyZipArchive filters entries by name prefix, and
 * mergeArchives combines two archives in a temporary file that replaces the target only once it is
 * complete.
 */
package com.renriza.util;

import com.renriza.messaging.MessageManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File, stream and zip archive helpers.
 */
public final class FileUtil
{
    /**
     * Finds each character that must not appear in a file name: path separators, ':', '*', '?',
     * '"', '&lt;', '&gt;', '|' and control characters.
     */
    public static final Pattern filenameSafetyPattern = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1F]");

    private static final int BUFFER_SIZE = 64 * 1024;

    private FileUtil()
    {
    }

    /**
     * Closes the resource, logging a failure. Null is ignored.
     */
    public static void close(Closeable resource)
    {
        if (resource == null)
        {
            return;
        }
        try
        {
            resource.close();
        }
        catch (IOException e)
        {
            MessageManager.logWarn("Error closing resource", e);
        }
    }

    /**
     * Closes a resource that the normal path has usually closed already; any failure is ignored.
     * Null is ignored.
     */
    public static void closeAgain(Closeable resource)
    {
        if (resource == null)
        {
            return;
        }
        try
        {
            resource.close();
        }
        catch (IOException e)
        {
            // Logged at trace level, unlike close, which warns.
            MessageManager.logTrace("Ignored error closing resource again", e);
        }
    }

    /**
     * Copies the file's bytes to the target, replacing it.
     */
    public static void copy(File from, File to) throws IOException
    {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies everything from in to out, then closes both streams.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        copy(in, out, true);
    }

    /**
     * Copies everything from in to out and flushes out; closes both streams only when close is
     * true.
     */
    public static void copy(InputStream in, OutputStream out, boolean close) throws IOException
    {
        try
        {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            // Flushed even when close is false, so a caller that keeps out open still gets every
            // byte written through it.
            out.flush();
        }
        finally
        {
            // Runs even when the copy fails, so with close true both streams are released either
            // way; close logs its own failures instead of throwing.
            if (close)
            {
                close(in);
                close(out);
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String loadFileAsString(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two reads is still decoded correctly.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
        finally
        {
            close(in);
        }
    }

    /**
     * Copies the contents of the folder from into the folder to, creating folders as needed and
     * replacing files that exist.
     */
    public static void copyDirectoryStructure(File from, File to) throws IOException
    {
        // mkdirs runs only when to is not already a folder; a path that exists as a file fails
        // here.
        if (!to.isDirectory() && !to.mkdirs())
        {
            throw new IOException("Cannot create directory " + to);
        }
        File[] children = from.listFiles();
        if (children == null)
        {
            // listFiles returns null when from is not a readable folder.
            throw new IOException("Cannot list directory " + from);
        }
        for (File child : children)
        {
            // Each child keeps its name under the target, and subfolders recurse, so the whole
            // tree is copied; an exception stops the copy and leaves what was already copied in
            // place.
            File target = new File(to, child.getName());
            if (child.isDirectory())
            {
                copyDirectoryStructure(child, target);
            }
            else
            {
                copy(child, target);
            }
        }
    }

    /**
     * Deletes the file or folder with everything under it. Null or a missing path does nothing.
     */
    public static boolean deleteDirectoryStructure(File dir)
    {
        if (dir == null || !dir.exists())
        {
            return true;
        }
        boolean deleted = true;
        // A symbolic link to a folder is not entered, so only the link itself is deleted, not the
        // files it points to.
        if (dir.isDirectory() && !Files.isSymbolicLink(dir.toPath()))
        {
            File[] children = dir.listFiles();
            if (children != null)
            {
                for (File child : children)
                {
                    // &= keeps going after a child fails, deleting as much as possible, and
                    // remembers the failure.
                    deleted &= deleteDirectoryStructure(child);
                }
            }
        }
        // Children go first because a non-empty folder cannot be deleted; delete is called before
        // deleted is read, so the folder is still tried after a child failed.
        return dir.delete() && deleted;
    }

    /**
     * Creates the folder and its missing parents.
     */
    public static void ensurePathExists(String path)
    {
        File dir = new File(path);
        // mkdirs also returns false when the folder appeared after the first check, so isDirectory
        // is asked again before warning.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory())
        {
            MessageManager.logWarn("Cannot create directory " + path);
        }
    }

    /**
     * Creates the folder and its missing parents; true when it exists afterwards.
     */
    public static boolean mkdirs(File dir)
    {
        // Same double check as ensurePathExists, reported as a boolean instead of a warning.
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Creates a new empty folder whose name starts with prefix, in parent or, when parent is
     * null, in the system temp folder.
     */
    public static File makeTempDirectory(String prefix, File parent) throws IOException
    {
        if (parent == null)
        {
            // Files generates a unique name from prefix; nothing here deletes the folder later.
            return Files.createTempDirectory(prefix).toFile();
        }
        return Files.createTempDirectory(parent.toPath(), prefix).toFile();
    }

    /**
     * True when the path names an existing regular file.
     */
    public static boolean isExistingFile(String path)
    {
        return path != null && new File(path).isFile();
    }

    /**
     * True when the file exists and is a regular file.
     */
    public static boolean isExistingFile(File file)
    {
        return file != null && file.isFile();
    }

    /**
     * True when the file starts with a zip signature.
     */
    public static boolean isZipFile(String path)
    {
        return path != null && isZipFile(new File(path));
    }

    /**
     * True when the file starts with a zip signature ("PK" followed by 3,4 or the 5,6 of an
     * empty archive).
     */
    public static boolean isZipFile(File file)
    {
        if (file == null || !file.isFile())
        {
            return false;
        }
        InputStream in = null;
        try
        {
            in = new BufferedInputStream(new FileInputStream(file));
            // Reads exactly four bytes, looping because read may return fewer; a file shorter than
            // four bytes is not a zip.
            byte[] head = new byte[4];
            int read = 0;
            while (read < 4)
            {
                int n = in.read(head, read, 4 - read);
                if (n < 0)
                {
                    return false;
                }
                read += n;
            }
            // A local file header (3,4) or an end of central directory record (5,6); the latter
            // starts an archive that has no entries.
            return head[0] == 'P' && head[1] == 'K'
                    && ((head[2] == 3 && head[3] == 4) || (head[2] == 5 && head[3] == 6));
        }
        catch (IOException e)
        {
            // Read errors count as not a zip and are logged only at debug level.
            MessageManager.logDebug("Cannot read " + file, e);
            return false;
        }
        finally
        {
            close(in);
        }
    }

    /**
     * The last name of the path: the text after the last '/' or '\'.
     */
    public static String getShortFileName(String path)
    {
        // Both separators are checked so mixed paths work: C:\dir/a.fpr gives a.fpr; with no
        // separator the index is -1 and the whole path is returned.
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    /**
     * The text after the last '.' of the file's name, or "" when the name has no '.'.
     */
    public static String getExtension(String path)
    {
        // The folders are cut off first so a dot in a folder name is ignored: "my.dir/file" gives
        // "", and ".hidden" gives "hidden".
        String name = getShortFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The text after the last '.' of the file's name, or "" when the name has no '.'.
     */
    public static String getExtension(File file)
    {
        return getExtension(file.getName());
    }

    /**
     * The path without the last '.' of its file name and what follows: "dir/a.b.fpr" gives
     * "dir/a.b"; a name without '.' is returned unchanged.
     */
    public static String removeExtension(String path)
    {
        // nameStart is where the last name begins, and a dot before it belongs to a folder:
        // "my.dir/file" has nameStart 7 and its dot at 2, so it is returned unchanged.
        int nameStart = path.length() - getShortFileName(path).length();
        int dot = path.lastIndexOf('.');
        return dot < nameStart ? path : path.substring(0, dot);
    }

    /**
     * Turns every '\' into '/'.
     */
    public static String normalizeDirectorySeperators(String path)
    {
        return path.replace('\\', '/');
    }

    /**
     * Replaces each character that {@link #filenameSafetyPattern} finds with '_'.
     */
    public static String makeFilenameSafeString(String s)
    {
        // For example, "a:b?.txt" becomes "a_b_.txt"; each character found is replaced by one
        // underscore, so the length stays the same.
        return filenameSafetyPattern.matcher(s).replaceAll("_");
    }

    /**
     * Finds the last occurrence of a delimited token such as ".com." in s and returns the index
     * just past its leading delimiter, where the token's text starts: ("." + "com" + ".",
     * "a.com.b") gives 2. Returns -1 when the token does not occur.
     */
    public static int findLastIndex(String delimitedToken, String s)
    {
        int index = s.lastIndexOf(delimitedToken);
        // The +1 skips one character, so the leading delimiter must be a single character.
        return index < 0 ? -1 : index + 1;
    }

    /**
     * Writes the stream's bytes as a new entry of the archive. The stream is not closed.
     */
    public static void writeZipEntry(ZipOutputStream out, String name, InputStream in) throws IOException
    {
        // copy runs with close false, so the archive stays open for more entries and the caller's
        // stream is left to the caller.
        out.putNextEntry(new ZipEntry(name));
        copy(in, out, false);
        out.closeEntry();
    }

    /**
     * Copies one entry of the archive into out under a new name, keeping its time.
     */
    public static void copyZipEntry(ZipFile from, ZipOutputStream out, ZipEntry entry, String newName) throws IOException
    {
        ZipEntry copy = new ZipEntry(newName);
        // -1 means the entry has no time; the new entry then gets the time ZipOutputStream
        // assigns.
        if (entry.getTime() != -1)
        {
            copy.setTime(entry.getTime());
        }
        out.putNextEntry(copy);
        // Directory entries have no data to copy.
        if (!entry.isDirectory())
        {
            InputStream in = from.getInputStream(entry);
            try
            {
                copy(in, out, false);
            }
            finally
            {
                // Only the entry stream is closed; out stays open.
                close(in);
            }
        }
        out.closeEntry();
    }

    /**
     * Copies the entries of the archive into out. With include, only entries whose names start
     * with a match of it are copied; with exclude, entries whose names start with a match of it
     * are skipped. An entry whose name out already holds is skipped.
     */
    public static void copyZipArchive(ZipFile from, ZipOutputStream out, Pattern include, Pattern exclude) throws IOException
    {
        for (Enumeration<? extends ZipEntry> entries = from.entries(); entries.hasMoreElements();)
        {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            // lookingAt anchors a match at the start of the name but not at its end, so a pattern
            // such as "src/" selects everything under that folder.
            if (include != null && !include.matcher(name).lookingAt())
            {
                continue;
            }
            if (exclude != null && exclude.matcher(name).lookingAt())
            {
                continue;
            }
            copyZipEntrySkippingDuplicate(from, out, entry, name);
        }
    }

    private static void copyZipEntrySkippingDuplicate(ZipFile from, ZipOutputStream out, ZipEntry entry, String name) throws IOException
    {
        try
        {
            copyZipEntry(from, out, entry, name);
        }
        catch (ZipException e)
        {
            // ZipOutputStream rejects a second entry with the same name by throwing a ZipException
            // whose message starts with "duplicate entry"; only that case is skipped, and every
            // other failure is rethrown.
            if (e.getMessage() != null && e.getMessage().startsWith("duplicate entry"))
            {
                MessageManager.logDebug("Skipped duplicate zip entry " + name);
            }
            else
            {
                throw e;
            }
        }
    }

    /**
     * Writes to out every entry of second, and every entry of first whose name second does not
     * hold. out may be one of the two inputs: the result is written beside it first.
     */
    public static void mergeArchives(File first, File second, File out) throws IOException
    {
        // getAbsoluteFile gives a parent even for a bare file name, and a temp file beside out
        // keeps the final move on one file system.
        File parent = out.getAbsoluteFile().getParentFile();
        File temp = File.createTempFile("merge", ".zip", parent);
        ZipFile firstZip = null;
        ZipFile secondZip = null;
        ZipOutputStream zos = null;
        boolean done = false;
        try
        {
            firstZip = new ZipFile(first);
            secondZip = new ZipFile(second);
            zos = new ZipOutputStream(new FileOutputStream(temp));
            // The names in second are collected first, so its entries win over same-named entries
            // of first.
            Set<String> secondNames = new HashSet<String>();
            for (Enumeration<? extends ZipEntry> entries = secondZip.entries(); entries.hasMoreElements();)
            {
                secondNames.add(entries.nextElement().getName());
            }
            for (Enumeration<? extends ZipEntry> entries = firstZip.entries(); entries.hasMoreElements();)
            {
                ZipEntry entry = entries.nextElement();
                if (!secondNames.contains(entry.getName()))
                {
                    // Duplicates within first itself are skipped too.
                    copyZipEntrySkippingDuplicate(firstZip, zos, entry, entry.getName());
                }
            }
            // Second is copied after first, whole and unfiltered.
            copyZipArchive(secondZip, zos, null, null);
            // The output and both inputs are closed before the move, so the archive is complete
            // and out may be replaced even when it is first or second.
            zos.close();
            close(firstZip);
            close(secondZip);
            Files.move(temp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            done = true;
        }
        finally
        {
            // After success these repeat closes that already happened; after a failure they
            // release whatever was opened.
            closeAgain(zos);
            close(firstZip);
            close(secondZip);
            if (!done)
            {
                // Only on failure; after the move the temp file no longer exists under its name.
                temp.delete();
            }
        }
    }
}
