/*
 * Issue whose state lives in a shared IssueIndex, keyed by the instance ID. The object holds only
 * the index, the ID and a cached short file name. Every attribute read or write, threaded value,
 * listener and custom-tag call is forwarded to the index with that ID. Two IssueBase objects with
 * the same ID therefore see the same data.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.FileUtil;

import java.util.List;
import java.util.Map;

public abstract class IssueBase implements Issue
{
  
  /**
   * Computed lazily on first request and never refreshed, so a later change to the FILE_NAME
   * attribute is not reflected here.
   */
  private String shortFileName = null;
  private IssueIndex index;
  protected String instanceID;

  /**
   * Assumes the trace attribute is stored as a VulnTrace. When the index returns null, the cast
   * also yields null.
   */
  public VulnTrace getVulnTraceList()
  {
    return (VulnTrace) getAttribute(ImmutableAttributes.ANALYSIS_TRACE);
  }

  public String getShortFileName()
  {
    if (shortFileName == null)
    {
      shortFileName = FileUtil.getShortFileName(IssueUtil.getStringAttribute(this, ImmutableAttributes.FILE_NAME));
    }
    return shortFileName;
  }

  /**
   * Frees the trace by storing null for it in the index. The change is tagged as a system-fired
   * event.
   */
  public void dumpVulnTrace()
  {
    setAttribute(ImmutableAttributes.ANALYSIS_TRACE, null, IssueChangeType.SystemFiredEvent);
  }

  public AttributeValue getAttribute(IssueAttribute key)
  {
    return index.getAttributeForIssue(instanceID, key);
  }

  public void addThreadedAttributeValue(MutableAttribute threadedAttribute, ThreadedSubValue subValue, IssueChangeType eventType)
  {
    index.addThreadedAttributeValue(instanceID, threadedAttribute, subValue, eventType);
  }

  public void setAttribute(IssueAttribute key, AttributeValue value, IssueChangeType issueChangeType)
  {
    index.setAttributeForIssue(instanceID, key, value, issueChangeType);
  }

  public Map<MutableAttribute, AttributeValue> getMutableAttributes()
  {
    return index.getMutableAttributes(instanceID);
  }

  public String getInstanceID()
  {
    return instanceID;
  }

  public void registerListener(IssueChangeListener listener)
  {
    index.registerIssueListener(instanceID, listener);
  }

  public void removeListener(IssueChangeListener listener)
  {
    index.removeIssueListener(instanceID, listener);
  }

  /**
   * The index must be non-null, because every delegating method dereferences it.
   */
  public IssueBase(IssueIndex index, String instanceID)
  {
    this.index = index;
    this.instanceID = instanceID;
  }
  
  /**
   * Despite the parameter name, any mutable attribute can be passed. The threaded value comes from
   * the index for this issue.
   */
  public ThreadedValue getThreadedValue(MutableAttribute comments)
  {
    return index.getThreadedValue(instanceID, comments);
  }
  
  public void cleanCustomTagValues(List<String> tagGuids)
  {
      this.index.cleanCustomTagValues(instanceID, tagGuids);
  }

}
