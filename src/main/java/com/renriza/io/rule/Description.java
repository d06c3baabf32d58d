/*
 * Holds the parts of a rule description, each wrapped in a small serializable type. The
 * constructor keeps whatever it is given, so any part may be null. Tips and References copy their
 * arrays on the way in and on the way out, so callers cannot change the stored lists.
 */
package com.renriza.io.rule;

import java.io.Serializable;

/**
 * The description of a rule: its abstract, explanation and recommendations, with optional tips
 * and references. Absent parts are null.
 */
public class Description implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ContentType contentType;
    private final Section abstractSection;
    private final Section explanation;
    private final Section recommendations;
    private final Tips tips;
    private final References references;

    /**
     * No argument is checked, so a null part simply comes back as null from its getter.
     */
    public Description(ContentType contentType, Section abstractSection, Section explanation,
            Section recommendations, Tips tips, References references) {
        this.contentType = contentType;
        this.abstractSection = abstractSection;
        this.explanation = explanation;
        this.recommendations = recommendations;
        this.tips = tips;
        this.references = references;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * Named getAbstract because abstract is a reserved word, which is also why the field is called
     * abstractSection.
     */
    public Section getAbstract() {
        return abstractSection;
    }

    public Section getExplanation() {
        return explanation;
    }

    public Section getRecommendations() {
        return recommendations;
    }

    public Tips getTips() {
        return tips;
    }

    public References getReferences() {
        return references;
    }

    /**
     * The MIME type of the description text, such as text/html.
     */
    public static class ContentType implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String value;

        public ContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One part of the description text.
     */
    public static class Section implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String content;

        public Section(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * The tips of a description, in order.
     */
    public static class Tips implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Tip[] tips;

        public Tips(Tip[] tips) {
            // A null array becomes an empty one, so getTip never returns null. Cloning means later
            // changes to the caller's array do not reach this object.
            this.tips = tips == null ? new Tip[0] : tips.clone();
        }

        public Tip[] getTip() {
            // Returns a new shallow copy on each call, so reordering it is harmless, but the Tip
            // objects themselves are shared.
            return tips.clone();
        }
    }

    /**
     * The references of a description, in order.
     */
    public static class References implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Reference[] references;

        public References(Reference[] references) {
            // Follows the same rule as Tips: null gives an empty array, and the caller's array is
            // copied.
            this.references = references == null ? new Reference[0] : references.clone();
        }

        public Reference[] getReference() {
            // Each call allocates a fresh copy that holds the same Reference objects.
            return references.clone();
        }
    }
}
