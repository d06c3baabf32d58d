/*
 * Read-only view of the build behind a scan: file and line counts, classpath and library
 * locations, scanned files, base path, identifiers, scan time, language and project labels. The
 * three constants are language name strings that `getLanguage` results can be compared with.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.persistence.StringRef;

import java.math.BigInteger;
import java.util.List;

public interface BuildInfo {
    static final String JAVA = "Java";
    static final String CSHARP = "C#";
    static final String C_CPP = "C/C++";

    public int getNumberFiles();

    public int getLoc();

    public int getExecutableLOC();

    public int getFortifyAnnotationsLoc();

    public StringRef[] getJavaClasspath();

    public StringRef[] getLibDirs();

    public List<ScannedFile> getScannedFiles();

    public String getSourceBasePath();

    public String getBuildID();

    public BigInteger getScanTime();

    public String getLanguage();

    public String getBuildLabel();

    public String getProject();

    public String getVersion();

}
