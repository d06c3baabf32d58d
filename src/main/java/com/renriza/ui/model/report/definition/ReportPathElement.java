/*
 * Holds one step of an issue's trace path for a report: file name, full path, line number, target
 * function and a few lines of source around the step. One constructor builds it from an analysis
 * PathElement, taking the snippet text from the project's SCA info by full path and cutting a
 * window of lines around the step. The other copies values already stored in a JAXB
 * report-definition element. snipLine is the zero-based line inside snippet that the step points
 * at.
 */
package com.renriza.ui.model.report.definition;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.util.SystemUtil;

import java.util.Map;

public class ReportPathElement {

    // usually shortfilename -- source file
    // or function name to call
    private String shortFileName;

    // path to file
    private String fullPath;

    // line number
    private int lineNumber;

    // text to display
    private String snippet = null;

    // line of the snippet that needs to be pointed to
    private int snipLine;
    private String targetFunction;

    public ReportPathElement(PathElement source, Project proj) {
        shortFileName = source.getShortFileName();
        fullPath = source.getFullPath();
        lineNumber = source.getLineNumber();

        targetFunction = SCAPrettyPrinter.buildQualifiedFunctionName(source);

        // Without SCA project info, snippet stays null and snipLine stays 0.
        FVDLInfo fvdlInfo = proj.getProjectInfo(Product.SCA);

        if (fvdlInfo != null) {
            int numSnippetLines = 3;
            Integer numSnippetLinesProperty = SystemUtil.getIntegerProperty(ModelConstants.PK_NUM_REPORT_SNIPPET_LINES);
            if (numSnippetLinesProperty != null) {
                numSnippetLines = numSnippetLinesProperty.intValue();
            }
            // After this, numSnippetLines counts the lines on each side of the step, so a property
            // value N gives up to 2N-1 lines in total.
            numSnippetLines--;

            // construct snippet
            Map<String, StringRef> snippets = fvdlInfo.getSnippets();
            // Snippets are looked up by the full path, so a null path or a missing entry leaves
            // snippet null.
            if (snippets != null && fullPath != null) {


                StringRef persistableSnippet = snippets.get(fullPath);

                String snip = persistableSnippet == null ? null : persistableSnippet.getString();
                if (snip != null) {
                    String[] lines = snip.split("\n");
                    int startLine = Math.max(0, lineNumber - numSnippetLines - 1);
                    int endLine = Math.min(lines.length - 1, lineNumber + numSnippetLines - 1);
                    // if the range doesn't jive just use the single line
                    if (startLine >= endLine) {
                        // This branch is reached when the property is 1 (start equals end) or when
                        // lineNumber lies past the text. For example, with 20 lines and lineNumber
                        // 50, start is 47 and end is 19. An index out of range then falls back to
                        // the first line.
                        int i = lineNumber - 1;
                        i = i < 0 || i > lines.length - 1 ? 0 : i;
                        // String.split drops trailing empty strings, so text made only of newlines
                        // yields zero lines and the constructor returns with snippet still null.
                        if (lines.length == 0) {
                            return;
                        }
                        snippet = lines[i];
                        snipLine = 0;
                    } else {
                        // Lines are rejoined with "\n" between them and no trailing newline.
                        StringBuilder snippetBuilder = new StringBuilder();
                        for (int i = startLine; i <= endLine; i++) {
                            snippetBuilder.append(lines[i]);
                            if (i != endLine) {
                                snippetBuilder.append("\n");
                            }
                        }
                        snippet = snippetBuilder.toString();
                        snipLine = lineNumber - 1 - startLine;
                    }
                }

            }

        }
    }

    public ReportPathElement(com.renriza.jaxb.reportdefinition.PathElement element) {
        shortFileName = element.getFileName();
        fullPath = element.getFilePath();
        lineNumber = Integer.valueOf(element.getLineStart());
        snippet = element.getSnippet();
        // A missing snippet line becomes 0, the first line of the stored snippet.
        this.snipLine = element.getSnippetLine() == null ? 0 : element.getSnippetLine();
        targetFunction = element.getTargetFunction();
    }

    public String getShortFileName() {
        return shortFileName;
    }

    public String getFullPath() {
        return fullPath;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getSnipLine() {
        return snipLine;
    }

    public String getTargetFunction() {
        return targetFunction;
    }
}
