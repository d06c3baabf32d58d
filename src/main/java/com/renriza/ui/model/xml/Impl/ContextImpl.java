/*
 * Represents the program location of a finding: namespace, class, function, declaring file and
 * start line, each wrapped as an attribute value that a factory builds for the requested value
 * type. convert builds an instance from a parsed report context. The getters unwrap the values,
 * and the search methods test a query against all five of them. getString joins the names into a
 * dotted string that is cached after first use, and sizeOf gives a rough memory estimate.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.jaxb.fvdl.ClassIdent;
import com.renriza.jaxb.fvdl.Context;
import com.renriza.jaxb.fvdl.Function;
import com.renriza.jaxb.fvdl.NamespaceIdent;
import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.parsers.IContext;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

public final class ContextImpl implements IContext, HasSize {
    private StringAttributeValue namespace;
    private StringAttributeValue className;
    private StringAttributeValue functionName;
    private StringAttributeValue filename;
    private FloatAttributeValue startLine;

    /**
     * Cache for getString. The fields have no setters, so a cached value cannot go stale; when all
     * three names are null the result is null and is rebuilt on each call.
     */
    private String contextString =null;

    static final long serialVersionUID = -3627976565631257518L;

    public static final String SEPARATOR = ".";

    public ContextImpl(String namespace, String className, String functionName,
            String filename, int startLine, AttributeValueFactory.AttributeValueType type) {
        this.namespace = AttributeValueFactory
                .getStringAttributeValue(namespace, type);
        this.className = AttributeValueFactory
                .getStringAttributeValue(className, type);
        this.functionName = AttributeValueFactory
                .getStringAttributeValue(functionName, type);
        this.filename = AttributeValueFactory
                .getStringAttributeValue(filename, type);
        this.startLine = AttributeValueFactory
                .getAttributeValue(startLine, type);
    }

    /**
     * Later sources override earlier ones. The function supplies namespace, class and function
     * name, a class identifier then replaces namespace and class, and a namespace identifier
     * replaces the namespace again. The declaration's source location gives the file and line,
     * with 0 for a missing line.
     */
    public static ContextImpl convert (Context context,
            AttributeValueFactory.AttributeValueType type) {
        String namespace = null;
        String className = null;
        String functionName = null;
        String filename = null;
        int startLine = 0;
        Function f = context.getFunction();
        if (f != null) {
            namespace = f.getNamespace();
            className = f.getEnclosingClass();
            functionName = f.getName();
        }
        ClassIdent ci = context.getClassIdent();
        if (ci != null) {
            namespace = ci.getNamespace();
            className = ci.getName();
        }
        NamespaceIdent ni = context.getNamespaceIdent();
        if (ni != null)
            namespace = ni.getName();

        SourceLocationType loc = context.getFunctionDeclarationSourceLocation();
        if (loc != null) {
            filename = loc.getPath();
            startLine = (loc.getLine() == null) ? 0 : loc.getLine().intValue();
        }
        // Returns null when all four strings are null or empty, whatever the start line, so
        // callers must handle the case of no context.
        if ((ContextImpl.isEmpty(namespace)) && (ContextImpl.isEmpty(className)) && 
                (ContextImpl.isEmpty(functionName)) && (ContextImpl.isEmpty(filename))) {
                    return null;
                }
        return new ContextImpl(namespace,className,functionName,filename,startLine,type);

    }

    private static boolean isEmpty(String value) {
        return value==null || "".equals(value);
    }

    @Override
    public String getString() {
        if (contextString == null) {
            contextString = constructString();
        }
        return contextString;
    }

    /**
     * Appends each non-null name with a trailing separator and then cuts the last separator off:
     * namespace "a", class null and function "f" give "a.f". Returns null when nothing was
     * appended.
     */
    private String constructString() {
        StringBuffer buf = new StringBuffer();
        // Joins the non-null namespace, class and function names with the separator
        if (getNamespace() != null) {
            buf.append(getNamespace());
            buf.append(SEPARATOR);
        }
        if (getClassName() != null) {
            buf.append(getClassName());
            buf.append(SEPARATOR);
        }
        if (getFunctionName() != null) {
            buf.append(getFunctionName());
            buf.append(SEPARATOR);
        }
        if (buf.length() == 0) return null;
        buf.setLength(buf.length() - SEPARATOR.length());
        return buf.toString();
    }

    /**
     * Tests filename first, then class, namespace, function and start line, and stops at the first
     * hit; absent values count as no match. matchesString and matchesPattern use the same order.
     */
    @Override
    public boolean containsString(String match) {
        return contains(match,filename) || contains(match,className) || 
        contains(match,namespace) || contains(match,functionName) || contains(match,startLine);
    }

    private boolean contains(String match, AttributeValue value) {
        return ((value != null) && value.containsString(match));
    }

    @Override
    public boolean matchesString(String match) {
        return (matches(match,filename) || matches(match,className) || 
        matches(match,namespace) || matches(match,functionName) || matches(match,startLine));
    }

    private boolean matches(String match, AttributeValue value) {
        return (value != null) && value.matchesString(match);
    }

    @Override
    public boolean matchesPattern(Pattern match) {
        return (pattern(match,filename) || pattern(match,className) || 
        		pattern(match,namespace) || pattern(match,functionName) || pattern(match,startLine));
    }

    private boolean pattern(Pattern match, AttributeValue value) {
        return (value != null) && value.matchesPattern(match);
    }

    /**
     * Filename and start line are left out of this form.
     */
    @Override
    public String toString() {
        return "{n=" + StringUtil.toJavaAsciiLiteral(getNamespace()) +
        ", c=" + StringUtil.toJavaAsciiLiteral(getClassName()) +
        ", f=" + StringUtil.toJavaAsciiLiteral(getFunctionName()) +
        "}";
    }

    // ------------------------------------------------------------------------
    // Getters

    @Override
    public String getNamespace() {
        return namespace == null ? null : namespace.getString();
    }

    @Override
    public String getClassName() {
        return className == null ? null : className.getString();
    }

    @Override
    public String getFunctionName() {
        return functionName == null ? null : functionName.getString();
    }

    @Override
    public String getFilename() {
        return filename == null ? null : filename.getString();
    }

    /**
     * Returns -1 when no line value is held, while convert stores 0 for a missing source line.
     */
    @Override
    public int getStartLine() {
        return startLine == null ? -1 : startLine.toInt();
    }
    
    // ------------------------------------------------------------------------
    // Wrapped Value Getters
    
    /**
     * Gets the wrapped AttributeValue object for the functionName attribute.
     * @return the wrapped AttributeValue object for the functionName attribute.
     */
    public AttributeValue getFunctionNameValue() {
        return functionName;
    }

    /**
     * Gets the wrapped AttributeValue object for the className attribute.
     * @return the wrapped AttributeValue object for the className attribute.
     */
    public AttributeValue getClassNameValue() {
        return className;
    }

    /**
     * Gets the wrapped AttributeValue object for the namespace attribute.
     * @return the wrapped AttributeValue object for the namespace attribute.
     */
    public AttributeValue getNamespaceValue() {
        return namespace;
    }
    
    /**
     * Default serialization writes every non-static, non-transient field, including the cached
     * string.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException,
    ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * Rough byte estimate: 4 plus a fixed 4, then two bytes per character of each name and of the
     * filename, or 4 when that value is absent. Namespace "ab", no class, function "f" and
     * filename "x.c" give 4+4+4+4+2+6 = 24.
     */
    @Override
    public long sizeOf() {
        return 1*4
        + (namespace==null?4:namespace.getString().length()*2)
        + 4
        + (className==null?4:className.getString().length()*2)
        + (functionName==null?4:functionName.getString().length()*2)
        + (filename==null?4:filename.getString().length()*2);
    }


}
