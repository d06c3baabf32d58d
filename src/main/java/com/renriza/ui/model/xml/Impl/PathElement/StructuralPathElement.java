/*
 * Builds a path element for a structural result, or for a tree of structural matches. Both
 * constructors fill this element's fields through PathElementParser and tag it with the given
 * working class ID as its rule ID. The match constructor also keeps the match text as the
 * additional tag and builds children from the nested matches.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.Structural;
import com.renriza.jaxb.fvdl.StructuralMatch;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.parsers.PathElementFactory;
import com.renriza.ui.model.xml.parsers.PathElementParser;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StructuralPathElement extends PathElementBase  {

	  static final long serialVersionUID = -4003408628479747277L;


  /**
   * Builds an element from the source location and context
   * of a structural result.
   * 
   * @param _structural
   * @param workingClassID
   * @param fvdl
   */
  public StructuralPathElement(Structural _structural, String workingClassID, FVDLInfoConstructor fvdl) 
  {
    PathElementParser.processSourceLocation(_structural.getSourceLocation(), this, fvdl );
    // Unlike the match constructor, this one also reads the context and sets no tag or children.
    PathElementParser.processContext(_structural.getContext(), this );
    setRuleID(workingClassID);
  }
/**
 * Used to display structural matches
 * 
 * @param _structuralMatch
 * @param workingClassID
 * @param fvdl
 */
  public StructuralPathElement(StructuralMatch _structuralMatch, String workingClassID, FVDLInfoConstructor fvdl)
  {
    setRuleID(workingClassID);
    setAdditionalTag(_structuralMatch.getText());
    PathElementParser.processSourceLocation(_structuralMatch.getSourceLocation(), this, fvdl );
    // The factory builds the nested matches with the same fvdl and working class ID as this
    // element, and the result replaces the inherited children list.
    children = PathElementFactory.addStructuralMatchList(_structuralMatch.getStructuralMatch(), fvdl, workingClassID);
  }

  public Object accept(ModelObjectVisitor renderer)
  {
    return renderer.visit(this);
  }
  

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException  {
    in.defaultReadObject();
  }
}
