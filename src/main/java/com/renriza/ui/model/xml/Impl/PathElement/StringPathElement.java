/*
 * Holds a plain text label as a path element with node type NONE. The label goes in as the
 * additional tag, and the three matching methods test the text returned by getAdditionalInfo.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.util.NodeType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

/**
 * Used to store String elements
 * 
 *
 */
public class StringPathElement extends PathElementBase
{

  
  static final long serialVersionUID = -6821487075903676626L;

  public StringPathElement(String label) {
    setAdditionalTag(label);
  }

  public NodeType getNodeType()
  {
    return NodeType.NONE;
  }

  public boolean matchesString(String match) {
    return getAdditionalInfo().equals(match);
  }

  public boolean containsString(String match) {
    return (getAdditionalInfo().indexOf(match) != -1); 
  }

  public boolean matchesPattern(Pattern regex) {
    // find accepts a match anywhere, so pattern ab matches text xaby. matchesString instead needs
    // exact equality, and containsString a plain substring.
    return regex.matcher(getAdditionalInfo()).find();
  }

  public Object accept(ModelObjectVisitor translator)
  {
    return translator.visit(this);
  }
  
  
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException  {
    in.defaultReadObject();
  }
}
