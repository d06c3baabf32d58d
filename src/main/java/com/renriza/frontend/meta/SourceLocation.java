package com.renriza.frontend.meta;

import java.io.Serializable;

/**
 * A place in a source file: the file path and the line where it starts.
 */
public class SourceLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String file;
    private final int lineStart;

    /**
     * @param file the path of the source file, or null when the source is unknown
     * @param lineStart the 1-based line number
     */
    public SourceLocation(String file, int lineStart) {
        this.file = file;
        this.lineStart = lineStart;
    }

    public String getFile() {
        return file;
    }

    public int getLineStart() {
        return lineStart;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SourceLocation)) {
            return false;
        }
        SourceLocation other = (SourceLocation) o;
        return lineStart == other.lineStart && (file == null ? other.file == null : file.equals(other.file));
    }

    @Override
    public int hashCode() {
        return (file == null ? 0 : file.hashCode()) * 31 + lineStart;
    }

    @Override
    public String toString() {
        return file + ":" + lineStart;
    }
}
