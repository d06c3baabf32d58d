/*
 * Defines a user-defined tag attribute. The name and id come from UserDefinedAttribute, and this
 * class adds extensibility, description, restriction, source, object version and value type. The
 * constructors chain from the fullest down to the three-argument one that calls the superclass,
 * each layer filling one more field. As a result, defaults apply wherever an argument is omitted
 * or null: restriction NONE, object version 1, and value type LIST. toString falls back to the id
 * when the name is empty, and visitors dispatch on this exact type.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.util.TagDefinitionInfo;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.util.StringUtil;

/**
 * Represents a CustomTag attribute definition.
 *
 */
public class CustomTag extends UserDefinedAttribute implements Displayable {
    public static final String RESTRICTION_NONE = "NONE";
    public static final String RESTRICTION_RESTRICTED = "RESTRICTED";
    public static final String RESTRICTION_READONLY = "READONLY";

    /**
     * Lists the three known restriction values; neither the constructors nor setRestriction check
     * input against this array.
     */
    public static final String[] RESTRICTIONS = {RESTRICTION_NONE, RESTRICTION_RESTRICTED, RESTRICTION_READONLY};

    public static final String ANALYSIS_TAG_ID = "87f2364f-dcd4-49e6-861d-f8d3f351686b";
    public static final String SOURCE_AUDIT_ASSISTANT = "AuditAssistant";

    // the tag restriction, one of RESTRICTIONS
    private String restriction = RESTRICTION_NONE;
    private String source;
    /**
     * Defaults to 1 for constructors that take no version; the constructor that does take one
     * turns null into 0.
     */
    private Integer objectVerion = 1;
    private TagDefinitionInfo.ValueType valueType = TagDefinitionInfo.ValueType.LIST;

    public CustomTag(String tagName, String id, boolean extensibility, String description, String restriction) {
        this(tagName, id, extensibility, description);
        // Both null and "NONE" become RESTRICTION_NONE; any other string is stored as given, even
        // one not in RESTRICTIONS.
        this.restriction = restriction == null || RESTRICTION_NONE.equals(restriction) ? RESTRICTION_NONE : restriction;
    }

    public CustomTag(String tagName, String id, boolean extensibility, String description, String restriction,
                     Integer objectVersion) {
        this(tagName, id, extensibility, description, restriction);
        // A null version passed here becomes 0, which differs from the default of 1 used when no
        // version is passed at all.
        this.objectVerion = objectVersion == null ? 0 : objectVersion;
    }

    public CustomTag(String tagName, String id, boolean extensibility, String description, String restriction,
                     String source, Integer objectVersion, TagDefinitionInfo.ValueType type) {
        // Chains through the version constructor, so a null objectVersion ends up as 0; a null
        // type keeps LIST.
        this(tagName, id, extensibility, description, restriction, objectVersion);
        this.source = source;
        if (type != null) {
            valueType = type;
        }
    }

    public CustomTag(String tagName, String id, boolean extensibility, String description, String restriction,
        TagDefinitionInfo.ValueType type) {
        // Passes version 1 explicitly, matching the field default, so this path never produces
        // version 0.
        this(tagName, id, extensibility, description, restriction, 1);
        if (type != null) {
            valueType = type;
        }
    }

    /**
     * Create an object with the supplied name, internal id and description.
     *
     * @param tagName
     * @param id
     * @param description
     */
    public CustomTag(String tagName, String id, boolean extensibility, String description) {
        this(tagName, id, extensibility);
        // A null description is stored as an empty string.
        this.description = description == null ? "" : description;
    }

    public CustomTag(String tagName, String id, boolean extensibility) {
        super(tagName, id);
        this.extensible = extensibility;
    }

    /**
     * Get the object version for this custom tag.
     */
    public Integer getObjectVersion() {
        return objectVerion;
    }

    /**
     * @return the tag restriction e.g. NONE, RESTRICTED etc.
     */
    public String getRestriction() {
        return restriction;
    }

    public TagDefinitionInfo.ValueType getValueType() {
        return valueType;
    }

    public void setRestriction(String restriction) {
        // Unlike the constructor, this setter does not normalize, so null or any other string is
        // stored as given.
        this.restriction = restriction;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String toString() {
        // When the name is null or empty by StringUtil.isEmpty, the id is shown instead.
        if (StringUtil.isEmpty(myName)) {
            return id;
        }
        return myName;
    }

    @Override
    public Object accept(final ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
}
