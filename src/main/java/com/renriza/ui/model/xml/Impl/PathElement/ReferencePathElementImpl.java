package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.util.NodeType;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A {@link PathElement} that is a place holder
 * for a reference to another {@link PathElement}.
 * All calls are forwarded to the delegate, or to a dummy element
 * while no delegate has been set.
 */
public class ReferencePathElementImpl implements PathElement 
{
  /**
   * Stays null until setDelegate is called, and isNull reports this state. Every accessor reads it
   * through getDelegate, never directly.
   */
  private PathElement delegate = null;
  /**
   * Static, so one dummy instance answers for every reference that has no delegate yet. Static
   * fields are not serialized with an instance.
   */
  protected static PathElement dummyDelegate = new DummyDelegate();  
  static final long serialVersionUID = 5738023149517678694L;

  /**
   * Check if the delegate is set
   */
  public boolean isNull()
  {
    // True only while no delegate is set. Forwarding calls still work in this state because they
    // go to the dummy.
    return (delegate == null);
  }

  /**
   * Set the delegate method
   * @param delegateElement
   */
  public void setDelegate(PathElement delegateElement)
  {
    // Passing null returns this reference to the dummy. The delegate must not be this object or a
    // chain leading back to it, or every forwarded call recurses without end.
    delegate  = delegateElement;
  }
  
  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getAdditionalInfo()
   */
  public String getAdditionalInfo()
  {
    return getDelegate().getAdditionalInfo();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#setChildren(java.util.List)
   */
  public void setChildren(List<PathElement> children)
  {
    // While no delegate is set, the children go to the shared dummy. They are not handed on to a
    // delegate that is set later.
    getDelegate().setChildren(children);
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getChildren()
   */
  public List<PathElement> getChildren()
  {
    return getDelegate().getChildren();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#hasSubNodes()
   */
  public boolean hasSubNodes()
  {
    return getDelegate().hasSubNodes();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getShortFileName()
   */
  public String getShortFileName()
  {
    return getDelegate().getShortFileName();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#containsString(java.lang.String)
   */
  public boolean containsString(String match)
  {
    return getDelegate().containsString(match);
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#matchesString(java.lang.String)
   */
  public boolean matchesString(String match)
  {
    return getDelegate().matchesString(match);
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#matchesPattern(java.util.regex.Pattern)
   */
  public boolean matchesPattern(Pattern regex)
  {
    return getDelegate().matchesPattern(regex);
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getSiblingChildren()
   */
  public List<PathElement> getSiblingChildren()
  {
    return getDelegate().getSiblingChildren();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#isDetailsOnly()
   */
  public boolean isDetailsOnly()
  {
    return getDelegate().isDetailsOnly();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getSecondayLocation()
   */
  public SourceLocationStore getSecondayLocation()
  {
    return getDelegate().getSecondayLocation();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getFacts()
   */
  public List getFacts()
  {
    return getDelegate().getFacts();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getSourceLocationStore()
   */
  public SourceLocationStore getSourceLocationStore()
  {
    return getDelegate().getSourceLocationStore();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getTaintFlags()
   */
  public String getTaintFlags()
  {
    return getDelegate().getTaintFlags();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getLineNumber()
   */
  public int getLineNumber()
  {
    return getDelegate().getLineNumber();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getColStart()
   */
  public int getColStart()
  {
    return getDelegate().getColStart();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getColEnd()
   */
  public int getColEnd()
  {
    return getDelegate().getColEnd();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getNodeType()
   */
  public NodeType getNodeType()
  {
    return getDelegate().getNodeType();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getTargetFunctionName()
   */
  public String getTargetFunctionName()
  {
    return getDelegate().getTargetFunctionName();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getSourceRefID()
   */
  public String getSourceRefID()
  {
    return getDelegate().getSourceRefID();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getRuleId()
   */
  public String getRuleId()
  {
    return getDelegate().getRuleId();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getEventId()
   */
  public String getEventId()
  {
    return getDelegate().getEventId();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getFullPath()
   */
  public String getFullPath()
  {
    return getDelegate().getFullPath();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#toString()
   */
  public String toString()
  {
    // An unset reference prints whatever the dummy prints.
    return getDelegate().toString();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getCallType()
   */
  public String getCallType()
  {
    return getDelegate().getCallType();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getDomainType()
   */
  public String getDomainType()
  {
    return getDelegate().getDomainType();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getContext()
   */
  public String getContext()
  {
    return getDelegate().getContext();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getTargetPackage()
   */
  public String getTargetPackage()
  {
    return getDelegate().getTargetPackage();
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getTargetClassName()
   */
  public String getTargetClassName()
  {
    return getDelegate().getTargetClassName();
  }

  
  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.PathElement#getMinVirtualCallConfidence()
   */
  public float getMinVirtualCallConfidence() {
    return getDelegate().getMinVirtualCallConfidence();
  }

  /**
   * @return the delegate, or the dummy element when none is set
   */
  public PathElement getDelegate()
  {
    // Every forwarding method goes through here, so none of them has to check for null.
    if (delegate == null)
      return dummyDelegate;
    return delegate;
  }

  public Object accept(ModelObjectVisitor renderer)
  {
    // The delegate's own accept does the dispatch, so the visitor is called by the delegate rather
    // than with this wrapper.
    return getDelegate().accept(renderer);
  }

  /*
   *  (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.Renderable#sizeOf()
   */
  public long sizeOf()
  {
    // Reports only the delegate's size. The wrapper adds nothing of its own.
    return getDelegate().sizeOf();
  }

}
