/*
 * Presents the secondary source location of a wrapped primary path element as an element of its
 * own. The constructor reads the primary's secondary location once. Line, columns, full path and
 * short file name come from that stored location, and fall back to 0 or an empty string when the
 * primary had none. All other queries, and setChildren, go to the primary, while accept passes
 * this wrapper to the visitor.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.util.NodeType;

import java.util.List;
import java.util.regex.Pattern;

public class SecondaryLocationPathElement implements PathElement {

  
  private static final long serialVersionUID = 7168983007989246147L;
  /**
   * The wrapped element. The constructor dereferences it at once, so it must not be null.
   */
  private PathElement prinaryPathElement;
  /**
   * Snapshot of the primary's secondary location, taken at construction. It may be null, and every
   * location getter checks for that.
   */
  private SourceLocationStore secLocation;
  
  public SecondaryLocationPathElement(PathElement prinaryPathElement){
    this.prinaryPathElement = prinaryPathElement;
    secLocation = this.prinaryPathElement.getSecondayLocation();
  }

  public boolean hasSubNodes() {
    return prinaryPathElement.hasSubNodes();
  }

  public int getLineNumber() {
    // With no secondary location the line is 0, and the column getters below likewise return 0.
    return      (secLocation == null)?0: secLocation.getLineNumber();
    
  }

  public int getColStart() {
    return      (secLocation == null)?0: secLocation.getColStart();
  }

  public int getColEnd() {
    return      (secLocation == null)?0: secLocation.getColEnd();
  }

  public NodeType getNodeType() {
    return prinaryPathElement.getNodeType();
  }

  public String getTargetFunctionName() {
    return prinaryPathElement.getTargetFunctionName();
  }

  public String getSourceRefID() {
    return prinaryPathElement.getSourceRefID();
  }

  public String getRuleId() {
    return prinaryPathElement.getRuleId();
  }

  public String getEventId() {
    return prinaryPathElement.getEventId();
  }

  public String toString() {
    return prinaryPathElement.toString();
  }

  public String getFullPath() {
    // The full path is the secondary location's file name, not the primary's path, and it is empty
    // when there is none.
    return      (secLocation == null)?"": secLocation.getFileName();
  }

  public String getAdditionalInfo() {
    return prinaryPathElement.getAdditionalInfo();
  }

  public void setChildren(List<PathElement> children) {
    prinaryPathElement.setChildren(children);
  }

  public List<PathElement> getChildren() {
    return prinaryPathElement.getChildren();
  }

  public String getCallType() {
    return prinaryPathElement.getCallType();
  }

  public String getDomainType() {
    return prinaryPathElement.getDomainType();
  }

  public String getContext() {
    return prinaryPathElement.getContext();
  }

  public String getTargetPackage() {
    return prinaryPathElement.getTargetPackage();
  }

  public String getTargetClassName() {
    return prinaryPathElement.getTargetClassName();
  }

  public String getShortFileName() {
    return      (secLocation == null)?"": secLocation.getShortFileName();
  }

  public boolean containsString(String match) {
    return prinaryPathElement.containsString(match);
  }

  public boolean matchesString(String match) {
    return prinaryPathElement.matchesString(match);
  }

  public boolean matchesPattern(Pattern regex) {
    return prinaryPathElement.matchesPattern(regex);
  }

  public List<PathElement> getSiblingChildren() {
    return prinaryPathElement.getSiblingChildren();
  }

  public boolean isDetailsOnly() {
    return prinaryPathElement.isDetailsOnly();
  }

  public SourceLocationStore getSecondayLocation() {
    // Returns null, so wrapping this element again gives one whose location getters fall back to 0
    // and empty strings.
    return null;
  }

  public List<AttributeValue> getFacts() {
    return prinaryPathElement.getFacts();
  }

  public SourceLocationStore getSourceLocationStore() {
    // Asks the primary afresh on each call rather than returning the snapshot that the line and
    // column getters read.
    return prinaryPathElement.getSecondayLocation();
  }

  public String getTaintFlags() {
    return prinaryPathElement.getTaintFlags();
  }

  public boolean isNull() {
    return prinaryPathElement.isNull();
  }

  public float getMinVirtualCallConfidence() {
    return prinaryPathElement.getMinVirtualCallConfidence();
  }

  public Object accept(ModelObjectVisitor renderer) {
    // Passes this wrapper, not the primary, to the visitor.
    return renderer.visit(this);
  }

  public long sizeOf() {
    return prinaryPathElement.sizeOf();
  }

}
