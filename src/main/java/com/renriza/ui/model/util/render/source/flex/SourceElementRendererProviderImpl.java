/*
 * Chooses how each kind of parsed source element is decorated when rendered as HTML, and supplies
 * the writer wrapper that escapes text and frames files and lines. The constructor sets up escape
 * rules, span renderers keyed by a name, and the declaration link renderer. getElementRenderer
 * picks a renderer per element from these fields, and wrapWriter hands the escape list and the
 * file and line renderers to each new WriterWrapper. Setters replace single fields, so they act on
 * later calls only.
 */
package com.renriza.ui.model.util.render.source.flex;

import com.renriza.frontend.sourcemarkup.SourceElement;
import com.renriza.ui.model.util.render.source.RenderedSourceDestination;
import com.renriza.ui.model.util.render.source.SourceElementRendererProvider;
import com.renriza.ui.model.util.render.source.WriterWrapper;
import com.renriza.ui.model.util.render.source.renderer.EscapeDefintion;
import com.renriza.ui.model.util.render.source.renderer.MultiSourceElementRenderer;
import com.renriza.ui.model.util.render.source.renderer.SourceElementRenderer;
import com.renriza.ui.model.util.render.source.renderer.SpanTagSourceElementRenderer;
import com.renriza.ui.model.util.render.source.renderer.TagSourceElementRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class SourceElementRendererProviderImpl implements
        SourceElementRendererProvider {

    private SourceElementRenderer charLiteralRenderer;
    private SourceElementRenderer keyWordRenderer;
    private SourceElementRenderer stringLiteralRenderer;
    private SourceElementRenderer declarationRenderer;
    private SourceElementRenderer includeFileRenderer;
    private SourceElementRenderer docCommentRenderer;
    private SourceElementRenderer htmlCommentRenderer;
    private SourceElementRenderer lineCommentRenderer;
    private SourceElementRenderer identifierRenderer;
    private SourceElementRenderer operatorRenderer;
    private SourceElementRenderer whitespaceRenderer;
    private SourceElementRenderer multiLineCommentRenderer;

    /**
     * Text escape rules, each pairing a pattern with its replacement.
     */
    private List<EscapeDefintion> escapeDefinitions = new ArrayList<EscapeDefintion>();

    private SourceElementRenderer lineRenderer;
    private SourceElementRenderer fileRenderer;

    public SourceElementRendererProviderImpl() {
        // Order matters if the rules run in list order. Ampersands go first so the entities added
        // below are not escaped again. Carriage returns are dropped. Tabs come before \s, which
        // also matches a tab, so a tab becomes four &nbsp; entities rather than one. For example,
        // a<b becomes a&lt;b.
        escapeDefinitions.add(new EscapeDefintion(Pattern.compile("&"), "&amp;"));
        escapeDefinitions.add(new EscapeDefintion(Pattern.compile("\\r"), ""));
        escapeDefinitions.add(new EscapeDefintion(Pattern.compile("\\t"), "&nbsp;&nbsp;&nbsp;&nbsp;"));
        escapeDefinitions.add(new EscapeDefintion(Pattern.compile("\\s"), "&nbsp;"));
        escapeDefinitions.add(new EscapeDefintion(Pattern.compile(">"), "&gt;"));
        escapeDefinitions.add(new EscapeDefintion(Pattern.compile("<"), "&lt;"));

        charLiteralRenderer = new SpanTagSourceElementRenderer("str");

        keyWordRenderer = new SpanTagSourceElementRenderer("language");

        lineCommentRenderer = new SpanTagSourceElementRenderer("comment");

        declarationRenderer = new FlexDeclarationRenderer();

        // These fields share instances rather than copies: string literals render like char
        // literals, and every comment kind renders like line comments. A later setter replaces
        // only its own field, leaving the others on the constructor's instance.
        includeFileRenderer = declarationRenderer;
        multiLineCommentRenderer = lineCommentRenderer;
        docCommentRenderer = lineCommentRenderer;
        htmlCommentRenderer = lineCommentRenderer;
        stringLiteralRenderer = charLiteralRenderer;

        // With no renderer of their own, identifiers, operators and whitespace get null from
        // getElementRenderer unless a declaration location brings in declarationRenderer.
        identifierRenderer = null;

        operatorRenderer = null;
        whitespaceRenderer = null;

        // Handed to WriterWrapper as its line renderer: a multi renderer combining a pre tag pair,
        // closed by a line break tag, with a sourceFile span.
        lineRenderer = new MultiSourceElementRenderer(Arrays.asList(new SourceElementRenderer[] {
                new TagSourceElementRenderer("<pre>", "</pre><br>"), new SpanTagSourceElementRenderer("sourceFile") }));

        fileRenderer = new SpanTagSourceElementRenderer("sourceFile");

    }

    /**
     * Tests the element's kind in a fixed order and takes the first match: char literal, comment,
     * identifier, include file, keyword, operator, string literal, whitespace. A comment kind not
     * in the switch, or an element matching no kind, leaves the renderer null.
     */
    @Override
    public SourceElementRenderer getElementRenderer(SourceElement nextElement) {
        SourceElementRenderer renderer = null;
        if (nextElement.isCharLiteral()) {
            renderer = charLiteralRenderer;
        } else if (nextElement.isComment()) {
            switch (nextElement.getCommentKind()) {
                case DOC_COMMENT:
                    renderer = docCommentRenderer;
                    break;

                case HTML_COMMENT:
                    renderer = htmlCommentRenderer;
                    break;
                case LINE_END_COMMENT:
                    renderer = lineCommentRenderer;
                    break;
                case MULTI_LINE_COMMENT:
                    renderer = multiLineCommentRenderer;
                    break;
                default:
                    break;
            }
        } else if (nextElement.isIdentifier()) {
            renderer = identifierRenderer;
        } else if (nextElement.isIncludeFile()) {
            renderer = includeFileRenderer;
        } else if (nextElement.isKeyword()) {
            renderer = keyWordRenderer;
        } else if (nextElement.isOperator()) {
            renderer = operatorRenderer;
        } else if (nextElement.isStringLiteral()) {
            renderer = stringLiteralRenderer;
        } else if (nextElement.isWhitespace()) {
            renderer = whitespaceRenderer;
        }

        // Any element with a declaration location also gets the link renderer. A keyword that
        // refers to a declaration yields a new MultiSourceElementRenderer holding the keyword span
        // and declarationRenderer. An identifier, having no renderer, gets declarationRenderer
        // alone.
        if (nextElement.getDeclarationLocation() != null) {
            if (renderer != null) {
                renderer = new MultiSourceElementRenderer(Arrays.asList(new SourceElementRenderer[] { renderer,
                        declarationRenderer }));
            } else {
                renderer = declarationRenderer;
            }
        }
        return renderer;
    }

    /**
     * Each call builds a new wrapper from the current escape list and the current file and line
     * renderers. Setting those after this call does not change wrappers already made.
     */
    @Override
    public WriterWrapper wrapWriter(RenderedSourceDestination outs) {
        return new WriterWrapper(outs, escapeDefinitions, fileRenderer, lineRenderer);
    }

    public void setCharLiteralRenderer(SourceElementRenderer charLiteralRenderer) {
        this.charLiteralRenderer = charLiteralRenderer;
    }

    public void setKeyWordRenderer(SourceElementRenderer keyWordRenderer) {
        this.keyWordRenderer = keyWordRenderer;
    }

    public void setStringLiteralRenderer(SourceElementRenderer stringLiteralRenderer) {
        this.stringLiteralRenderer = stringLiteralRenderer;
    }

    /**
     * Affects every element with a declaration location in getElementRenderer. It does not touch
     * includeFileRenderer, which keeps the instance it was given.
     */
    public void setDeclarationRenderer(SourceElementRenderer declarationRenderer) {
        this.declarationRenderer = declarationRenderer;
    }

    public void setIncludeFileRenderer(SourceElementRenderer includeFileRenderer) {
        this.includeFileRenderer = includeFileRenderer;
    }

    public void setDocCommentRenderer(SourceElementRenderer docCommentRenderer) {
        this.docCommentRenderer = docCommentRenderer;
    }

    public void setHtmlCommentRenderer(SourceElementRenderer htmlCommentRenderer) {
        this.htmlCommentRenderer = htmlCommentRenderer;
    }

    public void setLineCommentRenderer(SourceElementRenderer lineCommentRenderer) {
        this.lineCommentRenderer = lineCommentRenderer;
    }

    public void setIdentifierRenderer(SourceElementRenderer identifierRenderer) {
        this.identifierRenderer = identifierRenderer;
    }

    public void setOperatorRenderer(SourceElementRenderer operatorRenderer) {
        this.operatorRenderer = operatorRenderer;
    }

    public void setWhitespaceRenderer(SourceElementRenderer whitespaceRenderer) {
        this.whitespaceRenderer = whitespaceRenderer;
    }

    public void setMultiLineCommentRenderer(SourceElementRenderer multiLineCommentRenderer) {
        this.multiLineCommentRenderer = multiLineCommentRenderer;
    }

    /**
     * Replaces the list used by wrappers created afterwards. The constructor's default rules are
     * dropped, not merged.
     */
    public void setEscapeDefinitions(List<EscapeDefintion> escapeDefinitions) {
        this.escapeDefinitions = escapeDefinitions;
    }

    public void setLineRenderer(SourceElementRenderer lineRenderer) {
        this.lineRenderer = lineRenderer;
    }

    public void setFileRenderer(SourceElementRenderer fileRenderer) {
        this.fileRenderer = fileRenderer;
    }
}
