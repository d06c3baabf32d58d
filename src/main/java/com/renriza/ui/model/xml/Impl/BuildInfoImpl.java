/*
 * Holds the metadata of one build as plain fields filled by setters. Classpath and library
 * directory lists arrive as single strings and are split into arrays of string references. The
 * separator is chosen by guessing whether the string uses Windows conventions. Setting the scanned
 * files also infers the language from their file extensions.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.persistence.StringRefImpl;
import com.renriza.ui.model.xml.interfaces.BuildInfo;
import com.renriza.ui.model.xml.interfaces.ScannedFile;
import com.renriza.ui.model.xml.util.internalInterfaces.BuildInfoConstructor;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

public class BuildInfoImpl implements BuildInfo, BuildInfoConstructor {
	private String buildID = "";
	private String sourceBasePath = "";
	private BigInteger scanTime;

	private int numberFiles;
	private int executable_loc;

	/**
	 * Defaults are empty arrays and strings, so these getters return non-null values before any
	 * setter runs; projectName, version and scanTime stay null until set.
	 */
	private StringRef[] javaClasspath = new StringRef[0];
	private List<ScannedFile> scannedFiles = Collections.emptyList();
	private String language = "";
	private StringRef[] libdirs = new StringRef[0];
	private String buildLabel = "";
	private int loc;
	private String projectName;
	private String version;

	private int fortifyAnnotationsLoc;

	/**
	 * A string counts as Windows style if it holds any semicolon or starts with a letter followed
	 * by a colon: "C:\lib\a.jar" does, "/usr/lib:/opt/lib" does not.
	 */
	private static boolean isWindowsClasspath(String rawClasspath) {
		if (rawClasspath.indexOf(";") != -1) {
			return true;
		}
		// charAt runs only when the colon sits at index 1, so the string has at least two
		// characters there.
		if (rawClasspath.indexOf(":") == 1 && Character.isLetter(rawClasspath.charAt(0))) {
			return true;
		}
	    return false;
	}

	@Override
	public int getNumberFiles() {
		return numberFiles;
	}

	@Override
	public int getLoc() {
		return loc;
	}

	@Override
	public int getExecutableLOC() {
		return executable_loc;
	}

	@Override
	public int getFortifyAnnotationsLoc() {
		return fortifyAnnotationsLoc;
	}

	@Override
	public StringRef[] getJavaClasspath() {
		if (javaClasspath == null) {
			return new StringRef[0];
		}
		return javaClasspath;
	}

	@Override
	public StringRef[] getLibDirs() {
		if (libdirs == null) {
			return new StringRef[0];
		}
		return libdirs;
	}

	@Override
	public List<ScannedFile> getScannedFiles() {
		return scannedFiles;
	}

	@Override
	public void setProjectName(String projectName) {
	    this.projectName = projectName;
    }

	@Override
	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public void setSourceBasePath(String sourceBasePath) {
		this.sourceBasePath = sourceBasePath;
	}

	@Override
	public String getSourceBasePath() {
		return sourceBasePath;
	}

	@Override
	public String getBuildID() {
		return buildID;
	}

	@Override
	public void setFilesScanned(int numberFiles) {
		this.numberFiles = numberFiles;
	}

	@Override
	public void setExecutableLOC(int loc) {
		this.executable_loc = loc;
	}

	@Override
	public void setFortifyAnnotationsLoc(int fortifyAnnotationsLoc) {
		this.fortifyAnnotationsLoc = fortifyAnnotationsLoc;
	}

	/**
	 * An element becomes a block reference from the persistence manager's string block factory
	 * while persisting is on, and a plain in-memory reference otherwise. The check is repeated for
	 * each element.
	 */
	private StringRef[] convertToStringRefs(String[] strings) {
		if (strings == null)
			return null;
		if (strings.length == 0)
			return new StringRef[0];
		StringRef[] stringRefs = new StringRef[strings.length];
		for (int i = 0; i < strings.length; i++) {
			if (PersistenceManager.getInstance().persisting()) {
				stringRefs[i] = PersistenceManager.getInstance().getStringBlockFactory().createBlockRef(strings[i]);
			} else {
				stringRefs[i] = new StringRefImpl(strings[i]);
			}
		}
		return stringRefs;
	}

	/**
	 * A null argument leaves the current classpath unchanged. String.split drops trailing empty
	 * parts, so "a:b:" yields two entries, while "" yields one empty entry.
	 */
	@Override
	public void setClasspath(String rawClasspath) {
		if (rawClasspath == null) {
			return;
		}
		// A Windows-style string is split only on semicolons, so a single drive path such as
		// "C:\x.jar" stays one entry instead of breaking at its colon.
		if (isWindowsClasspath(rawClasspath)) {
			javaClasspath = convertToStringRefs(rawClasspath.split(";"));
		} else {
			javaClasspath = convertToStringRefs(rawClasspath.split(":"));
		}
	}

	@Override
	public void setLibdirs(String libdirs) {
		if (libdirs == null) {
			return;
		}
		if (isWindowsClasspath(libdirs)) {
			this.libdirs = convertToStringRefs(libdirs.split(";"));
        } else {
        	this.libdirs = convertToStringRefs(libdirs.split(":"));
        }
	}

	@Override
	public void setBuildLabel(String label) {
		buildLabel = label;
	}

	@Override
	public void setLOC(int value) {
		this.loc = value;
	}

	@Override
	public void setBuildId(String buildID) {
		this.buildID = buildID;
	}

	@Override
	public void setBuildVersion(String version) {
		this.version = version;
	}

	@Override
	public String getVersion() {
		return version;
	}

	/**
	 * The list is stored as given and scanned in order. A .java file sets "Java" and stops the
	 * scan, while C/C++ and C# matches keep going, so the last of these wins unless a Java file
	 * comes later: [a.c, b.cs] gives "C#", [a.cs, b.java] gives "Java". Without any matching file
	 * the language keeps its previous value.
	 */
	@Override
	public void setScannedFiles(List<ScannedFile> scannedFiles) {
		this.scannedFiles = scannedFiles;

		for (ScannedFile file : scannedFiles) {
			// set language based on extension
			if (file.getName().endsWith(".java")) {
				setLanguage("Java");
				return;
			} else if (file.getName().endsWith(".cpp")
					|| file.getName().endsWith(".cc")
					|| file.getName().endsWith(".c++")
					|| file.getName().endsWith(".cp")
					|| file.getName().endsWith(".c")) {
				setLanguage("C/C++");
			} else if (file.getName().endsWith(".cs")) {
				setLanguage("C#");
			}
        }
	}

	@Override
	public BigInteger getScanTime() {
		return scanTime;
	}

	@Override
	public void setScanTime(BigInteger scanTime) {
		this.scanTime = scanTime;
	}

	@Override
	public String getLanguage() {
	    return language;
    }

	@Override
	public String getBuildLabel() {
	    return buildLabel;
    }

	@Override
	public String getProject() {
	    return projectName;
    }
}
