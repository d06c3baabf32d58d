/*
 * Extends IssueBase with the scan data of a removed issue. JAXB reads and writes these fields
 * through field access and emits them in the propOrder sequence. The setters let code fill in an
 * instance before marshalling. Category and File are marked required, which affects the generated
 * schema, while an unmarshal without schema validation still accepts them missing and leaves the
 * field null. Line is a primitive int, so it has no absent state and is always written out.
 */
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The audit.xml RemovedIssue element: an issue no longer in the latest scan, which keeps the scan
 * data needed to show it. The risk values stay null when their element is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "category",
    "product",
    "file",
    "line",
    "confidence",
    "severity",
    "probability",
    "accuracy",
    "impact",
    "removeScanDate"
})
@XmlRootElement(name = "RemovedIssue")
public class RemovedIssue extends IssueBase {

    // Without schema validation, a RemovedIssue lacking Category unmarshals with this field null
    // rather than failing.
    @XmlElement(name = "Category", required = true)
    protected String category;
    @XmlElement(name = "Product")
    protected String product;
    @XmlElement(name = "File", required = true)
    protected String file;
    @XmlElement(name = "Line")
    protected int line;
    // The risk values are boxed so absence stays visible; writing float f = getConfidence() throws
    // NullPointerException when the element was missing.
    @XmlElement(name = "Confidence")
    protected Float confidence;
    @XmlElement(name = "Severity")
    protected Float severity;
    @XmlElement(name = "Probability")
    protected Float probability;
    @XmlElement(name = "Accuracy")
    protected Float accuracy;
    @XmlElement(name = "Impact")
    protected Float impact;
    // Parsed from xs:dateTime text; null when the element is absent.
    @XmlElement(name = "RemoveScanDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar removeScanDate;

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String value) {
        this.product = value;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String value) {
        this.file = value;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int value) {
        this.line = value;
    }

    public Float getConfidence() {
        return confidence;
    }

    public void setConfidence(Float value) {
        this.confidence = value;
    }

    public Float getSeverity() {
        return severity;
    }

    public void setSeverity(Float value) {
        this.severity = value;
    }

    public Float getProbability() {
        return probability;
    }

    public void setProbability(Float value) {
        this.probability = value;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float value) {
        this.accuracy = value;
    }

    public Float getImpact() {
        return impact;
    }

    public void setImpact(Float value) {
        this.impact = value;
    }

    public XMLGregorianCalendar getRemoveScanDate() {
        return removeScanDate;
    }

    public void setRemoveScanDate(XMLGregorianCalendar value) {
        this.removeScanDate = value;
    }

}
