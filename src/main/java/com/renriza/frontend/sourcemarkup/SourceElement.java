package com.renriza.frontend.sourcemarkup;

import com.renriza.frontend.meta.SourceLocation;

/**
 * One lexical element of a source file: its text, its kind and where it lies. Lines and offsets
 * are 1-based; an offset is the column of a character within its line, and the end offset is the
 * column of the element's last character on its end line (0 when the element ends with a line
 * break, which makes its end line the next one).
 */
public class SourceElement {

    /**
     * The kinds of comment.
     */
    public enum CommentKind {
        /** A documentation comment, such as one opened by "/**". */
        DOC_COMMENT,
        /** A markup comment, "&lt;!-- ... --&gt;". */
        HTML_COMMENT,
        /** A comment that runs to the end of its line. */
        LINE_END_COMMENT,
        /** A delimited comment that may span lines, such as "/* ... *&#47;". */
        MULTI_LINE_COMMENT
    }

    enum Kind {
        CHAR_LITERAL, COMMENT, IDENTIFIER, INCLUDE_FILE, KEYWORD, NUMBER, OPERATOR, STRING_LITERAL, WHITESPACE
    }

    private final Kind kind;
    private final CommentKind commentKind;
    private final String image;
    private final int beginLine;
    private final int beginOffset;
    private final int endLine;
    private final int endOffset;
    private SourceLocation declarationLocation;

    SourceElement(Kind kind, CommentKind commentKind, String image, int beginLine, int beginOffset, int endLine,
            int endOffset) {
        this.kind = kind;
        this.commentKind = commentKind;
        this.image = image;
        this.beginLine = beginLine;
        this.beginOffset = beginOffset;
        this.endLine = endLine;
        this.endOffset = endOffset;
    }

    /**
     * @return the element's text exactly as in the file, line breaks included
     */
    public String getImage() {
        return image;
    }

    public int getBeginLine() {
        return beginLine;
    }

    public int getBeginOffset() {
        return beginOffset;
    }

    public int getEndLine() {
        return endLine;
    }

    public int getEndOffset() {
        return endOffset;
    }

    /**
     * @return where the symbol this element refers to is declared, or null when it refers to
     *         nothing known
     */
    public SourceLocation getDeclarationLocation() {
        return declarationLocation;
    }

    void setDeclarationLocation(SourceLocation declarationLocation) {
        this.declarationLocation = declarationLocation;
    }

    public boolean isCharLiteral() {
        return kind == Kind.CHAR_LITERAL;
    }

    public boolean isComment() {
        return kind == Kind.COMMENT;
    }

    /**
     * @return the kind of comment, or null when this element is not a comment
     */
    public CommentKind getCommentKind() {
        return commentKind;
    }

    public boolean isIdentifier() {
        return kind == Kind.IDENTIFIER;
    }

    /**
     * @return whether this element names a file that the source includes, as in
     *         "#include &lt;stdio.h&gt;"
     */
    public boolean isIncludeFile() {
        return kind == Kind.INCLUDE_FILE;
    }

    public boolean isKeyword() {
        return kind == Kind.KEYWORD;
    }

    public boolean isOperator() {
        return kind == Kind.OPERATOR;
    }

    public boolean isStringLiteral() {
        return kind == Kind.STRING_LITERAL;
    }

    /**
     * @return whether this element is blank space: a run of blanks within one line, a single line
     *         break, or the empty element that starts a file
     */
    public boolean isWhitespace() {
        return kind == Kind.WHITESPACE;
    }

    @Override
    public String toString() {
        return kind + (commentKind != null ? "/" + commentKind : "") + "@" + beginLine + ":" + beginOffset + "-"
                + endLine + ":" + endOffset;
    }
}
