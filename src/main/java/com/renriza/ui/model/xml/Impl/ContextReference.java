package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.xml.parsers.IContext;

import java.util.regex.Pattern;

public class ContextReference implements IContext {

    /**
     * Index of the referenced context, set in the constructor and exposed through getRefIndex.
     */
    protected int refIndex;

    static final long serialVersionUID = 1008785047884702541L;
    private ContextImpl delegate;

    public ContextReference(int refIndex) {
        this.refIndex = refIndex;
    }

    @Override
    public String getString() {
        return getDelegate().getString();
    }

    @Override
    public boolean containsString(String match) {
        return getDelegate().containsString(match);
    }

    @Override
    public boolean matchesString(String match) {
        return getDelegate().matchesString(match);
    }

    @Override
    public boolean matchesPattern(Pattern regex) {
        return getDelegate().matchesPattern(regex);
    }

    @Override
    public String getNamespace() {
        return getDelegate().getNamespace();
    }

    @Override
    public String getClassName() {
        return getDelegate().getClassName();
    }

    @Override
    public String getFunctionName() {
        return getDelegate().getFunctionName();
    }

    @Override
    public String getFilename() {
        return getDelegate().getFilename();
    }

    @Override
    public int getStartLine() {
        return getDelegate().getStartLine();
    }
    
    /**
     * Passing null detaches the context again and sends later calls back to the placeholder.
     */
    public void setDelegate(ContextImpl context) {
        this.delegate = context;
    }
    
    /**
     * Every public query goes through here and picks the attached context or, when none is set,
     * the placeholder.
     */
    private IContext getDelegate() {
        if (delegate == null) return dummy;
        return delegate;
    }

    // used when no context has been set for this reference
    protected static IContext dummy = new IContext() {

        private static final long serialVersionUID = 1L;

        @Override
        public String getString() {
            return "";
        }
        @Override
        public String getNamespace() {
            return "";
        }
        @Override
        public String getClassName() {
            return "";
        }
        @Override
        public String getFunctionName() {
            return "";
        }
        @Override
        public String getFilename() {
            return "";
        }
        @Override
        public int getStartLine() {
            return 0;
        }
        @Override
        public boolean containsString(String match) {
            return false;
        }
        @Override
        public boolean matchesString(String match) {
            return false;
        }
        @Override
        public boolean matchesPattern(Pattern regex) {
            return false;
        }
    };

    
    public int getRefIndex() {
        return refIndex;
    }

}
