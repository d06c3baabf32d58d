package com.renriza.pub.issueparsing;

import com.renriza.pub.util.StreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Reads the issues of one analysis result file of a kind other than FVDL. The caller first asks
 * {@link #accept(String, InputStream)}, then reads the scan, its date and its issues, each from a
 * fresh stream over the same file.
 */
public interface AnalysisSingleFileParser {

    /**
     * Tells whether this parser reads the file.
     */
    boolean accept(String filename, InputStream inputStream) throws IOException;

    /**
     * Reads the scan-wide information of the file.
     */
    Scan parseAnalysisInformation(InputStream inputStream, String entryName) throws IOException;

    /**
     * Reads when the scan was run.
     */
    Date getAnalysisDate(InputStream inputStream) throws IOException;

    /**
     * The product name the issues are loaded under.
     */
    String getAnalyzerName();

    /**
     * Hands every issue of the file to the handler and records its instance id in the scan.
     */
    void parseIssueInformation(StreamProvider streamProvider, IssueHandler handler, boolean currentScan, Scan scan) throws IOException;
}
