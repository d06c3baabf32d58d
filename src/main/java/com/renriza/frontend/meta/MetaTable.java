package com.renriza.frontend.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The symbols of an analyzed program and the types of its files, as stored in the metatable entry
 * of a project file.
 */
public class MetaTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<FunctionSymbol> functions;
    private final List<ClassSymbol> classes;
    private final Map<String, FileType> fileTypes;

    /**
     * @param functions the functions; member functions of the classes are added when missing
     * @param classes the classes
     * @param fileTypes the type of each file, by path
     */
    public MetaTable(Collection<FunctionSymbol> functions, Collection<ClassSymbol> classes,
            Map<String, FileType> fileTypes) {
        Set<FunctionSymbol> all = new LinkedHashSet<FunctionSymbol>(functions);
        for (ClassSymbol c : classes) {
            all.addAll(c.getMemberFunctions());
        }
        this.functions = new ArrayList<FunctionSymbol>(all);
        this.classes = new ArrayList<ClassSymbol>(classes);
        this.fileTypes = new HashMap<String, FileType>(fileTypes);
    }

    /**
     * @return every function, free functions and member functions alike
     */
    public Collection<? extends FunctionSymbol> getAllFunctions() {
        return Collections.unmodifiableList(functions);
    }

    public Collection<? extends ClassSymbol> getAllClasses() {
        return Collections.unmodifiableList(classes);
    }

    /**
     * @return the type of the file at that path, or null when the table does not know it
     */
    public FileType getFileType(String path) {
        return fileTypes.get(path);
    }
}
