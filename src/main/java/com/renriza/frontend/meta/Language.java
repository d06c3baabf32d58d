package com.renriza.frontend.meta;

/**
 * The source languages the analysis front ends translate.
 */
public enum Language {
    C, CPP, CSHARP, GO, JAVA, JAVASCRIPT, PHP, PYTHON, SQL, VB, XML
}
