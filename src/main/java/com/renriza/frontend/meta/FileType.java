package com.renriza.frontend.meta;

/**
 * The role of a scanned file in the project. toString gives the name shown for an issue's file
 * type.
 */
public enum FileType {
    SOURCE("Source"),
    HEADER("Header"),
    TEMPLATE("Template"),
    CONFIGURATION("Configuration");

    private final String displayName;

    FileType(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
