/*
 * Maps one Issue of a written report. The identity and rule are the iid and ruleID attributes, and
 * everything else is a child element, written in propOrder sequence from Category through Source.
 * Tags and comments are lists, created lazily and returned live, while the external category, each
 * tag and each comment use small nested holder types. Primary is the only element marked required.
 */
package com.renriza.jaxb.reportdefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One issue of a written report, flattened: identity, classification, abstract, tag values,
 * comments and its primary and optional source locations. Also marshalled alone as a root.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "category",
    "folder",
    "kingdom",
    "_abstract",
    "abstractCustom",
    "friority",
    "externalCategory",
    "tag",
    "comment",
    "primary",
    "source"
})
@XmlRootElement(name = "Issue")
public class Issue {

    @XmlElement(name = "Category")
    protected String category;
    @XmlElement(name = "Folder")
    protected String folder;
    @XmlElement(name = "Kingdom")
    protected String kingdom;
    // The underscore is needed because abstract is a Java keyword.
    @XmlElement(name = "Abstract")
    protected String _abstract;
    @XmlElement(name = "AbstractCustom")
    protected String abstractCustom;
    @XmlElement(name = "Friority")
    protected String friority;
    @XmlElement(name = "ExternalCategory")
    protected Issue.ExternalCategory externalCategory;
    // Tags keep the order they were added in; a tag without a Value element reads with value null.
    @XmlElement(name = "Tag")
    protected List<Issue.Tag> tag;
    // Comments keep list order, and an empty list writes no Comment element.
    @XmlElement(name = "Comment")
    protected List<Issue.Comment> comment;
    // The required flag affects only a generated schema; reading an Issue without Primary leaves
    // this field null.
    @XmlElement(name = "Primary", required = true)
    protected PathElement primary;
    // Null when the issue has no separate source location.
    @XmlElement(name = "Source")
    protected PathElement source;
    // Both attributes are null when absent, and each is left off the written element while it
    // stays null.
    @XmlAttribute(name = "iid")
    protected String iid;
    @XmlAttribute(name = "ruleID")
    protected String ruleID;

    // Category, Folder, Kingdom and Friority are plain optional strings, each null when its
    // element is absent.
    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String value) {
        this.folder = value;
    }

    public String getKingdom() {
        return kingdom;
    }

    public void setKingdom(String value) {
        this.kingdom = value;
    }

    // The accessors drop the underscore, but propOrder must name the field _abstract, because
    // FIELD access binds fields, not properties.
    public String getAbstract() {
        return _abstract;
    }

    public void setAbstract(String value) {
        this._abstract = value;
    }

    public String getAbstractCustom() {
        return abstractCustom;
    }

    public String getFriority() {
        return friority;
    }

    public void setFriority(String value) {
        this.friority = value;
    }

    public Issue.ExternalCategory getExternalCategory() {
        return externalCategory;
    }

    public void setExternalCategory(Issue.ExternalCategory value) {
        this.externalCategory = value;
    }

    // The list getters create their list on first call and return it live, never null.
    public List<Issue.Tag> getTag() {
        if (tag == null) {
            tag = new ArrayList<Issue.Tag>();
        }
        return this.tag;
    }

    public List<Issue.Comment> getComment() {
        if (comment == null) {
            comment = new ArrayList<Issue.Comment>();
        }
        return this.comment;
    }

    public PathElement getPrimary() {
        return primary;
    }

    public void setPrimary(PathElement value) {
        this.primary = value;
    }

    public PathElement getSource() {
        return source;
    }

    public void setSource(PathElement value) {
        this.source = value;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String value) {
        this.iid = value;
    }

    // Sets the ruleID attribute that is written on the Issue element.
    public void setRuleID(String value) {
        this.ruleID = value;
    }


    /**
     * The issue's category in an external list: the list name as type, the category as text.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class ExternalCategory {

        // @XmlValue makes the category the element's text, so only attributes such as type can sit
        // beside it; type "X" with value "Y" writes as <ExternalCategory
        // type="X">Y</ExternalCategory>.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "type")
        protected String type;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String value) {
            this.type = value;
        }

    }


    /**
     * The value of one tag on the issue.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "name",
        "value"
    })
    public static class Tag {

        // Marked required only for schema generation; name and value each read as null when their
        // element is absent.
        @XmlElement(name = "Name", required = true)
        protected String name;
        @XmlElement(name = "Value")
        protected String value;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }


    /**
     * One comment: who wrote it and when, then its text.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "userInfo",
        "comment"
    })
    public static class Comment {

        @XmlElement(name = "UserInfo")
        protected String userInfo;
        // The inner element reuses the name Comment, so a full comment writes as
        // <Comment><UserInfo>u</UserInfo><Comment>text</Comment></Comment>.
        @XmlElement(name = "Comment")
        protected String comment;

        public String getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(String value) {
            this.userInfo = value;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String value) {
            this.comment = value;
        }

    }

}
