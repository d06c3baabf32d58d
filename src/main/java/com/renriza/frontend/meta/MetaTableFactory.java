package com.renriza.frontend.meta;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 * Reads a meta table from its stored form, a Java object stream holding one MetaTable.
 */
public class MetaTableFactory {

    /**
     * Only the meta table's own classes and the JDK types they hold may appear in the stream.
     */
    private static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
            "maxdepth=64;com.renriza.frontend.meta.*;java.lang.*;java.util.*;!*");

    private MetaTableFactory() {
        // Static utility class; not instantiable.
    }

    /**
     * Reads the table; the stream is left open.
     * @throws java.io.StreamCorruptedException if the stream is not a Java object stream
     * @throws InvalidClassException if the stream holds an incompatible or foreign class, or an
     *         object other than a MetaTable
     * @throws ClassNotFoundException if a class in the stream is unknown
     */
    public static MetaTable create(InputStream is) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(is);
        in.setObjectInputFilter(FILTER);
        Object o = in.readObject();
        if (!(o instanceof MetaTable)) {
            throw new InvalidClassException(o == null ? "null" : o.getClass().getName(), "not a meta table");
        }
        return (MetaTable) o;
    }
}
