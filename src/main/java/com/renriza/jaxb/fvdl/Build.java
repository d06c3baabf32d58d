/*
 * Binds the Build element of a scan result: project naming, counts, paths, scan time and the
 * source file list, each read into its own field. The class can be unmarshalled as a document root
 * or as a child, and it exposes getters only because JAXB sets the fields directly.
 */
package com.renriza.jaxb.fvdl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * How the scanned project was built: names, file and line counts, paths, scan time and
 * the source files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Build")
public class Build
{
    @XmlElement(name = "Project")
    protected String project;

    @XmlElement(name = "Label")
    protected String label;

    @XmlElement(name = "Version")
    protected String version;

    @XmlElement(name = "BuildID")
    protected String buildID;

    /**
     * Integer rather than int leaves an absent NumberFiles null instead of 0.
     */
    @XmlElement(name = "NumberFiles")
    protected Integer numberFiles;

    /**
     * Several LOC elements may appear, and each becomes one entry, in document order.
     */
    @XmlElement(name = "LOC")
    protected List<LOC> loc;

    /**
     * The classpath and the library dirs are each kept as a single raw string, unsplit.
     */
    @XmlElement(name = "JavaClasspath")
    protected String javaClasspath;

    @XmlElement(name = "Libdirs")
    protected String libdirs;

    @XmlElement(name = "SourceBasePath")
    protected String sourceBasePath;

    @XmlElement(name = "ScanTime")
    protected Build.ScanTime scanTime;

    @XmlElement(name = "SourceFiles")
    protected FileList sourceFiles;

    public String getProject()
    {
        return project;
    }

    public String getLabel()
    {
        return label;
    }

    public String getVersion()
    {
        return version;
    }

    public String getBuildID()
    {
        return buildID;
    }

    public Integer getNumberFiles()
    {
        return numberFiles;
    }

    /**
     * Live list of the LOC children; changes to it change this object.
     */
    public List<LOC> getLOC()
    {
        // The field is null until a LOC element is read or this getter runs.
        if (loc == null)
        {
            loc = new ArrayList<LOC>();
        }
        return loc;
    }

    public String getJavaClasspath()
    {
        return javaClasspath;
    }

    public String getLibdirs()
    {
        return libdirs;
    }

    public String getSourceBasePath()
    {
        return sourceBasePath;
    }

    public Build.ScanTime getScanTime()
    {
        return scanTime;
    }

    public FileList getSourceFiles()
    {
        return sourceFiles;
    }

    /**
     * The scan time, as a number.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ScanTime
    {
        /**
         * XmlValue binds the element's text, and BigInteger holds any number of digits, so a large
         * scan time cannot overflow.
         */
        @XmlValue
        protected BigInteger value;

        public BigInteger getValue()
        {
            return value;
        }
    }
}
