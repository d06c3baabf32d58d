/*
 * Wraps an IssueDescription so that its content can be written to disk and reloaded when it is
 * needed again. The wrapped object is held strongly until persistToDisk serializes it to the given
 * file. After that only a weak reference is kept, so the garbage collector may drop it. getHardRef
 * returns the strong object, or the weakly held one while it is still reachable, or else
 * deserializes it again from the file. Nearly every IssueDescription method forwards through
 * getHardRef, so any of them can cause a disk read.
 */
package com.renriza.ui.model.persistence;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.IssueReference;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A proxy for a potentially persistable description object that is designed so
 * that the original may get swapped out.
 * 
 */
public class PersistableDescription implements IssueDescription, Persistable {
  
  static ILogger logger = MessageManager.getLogger(PersistableDescription.class);
  
  /**
   * Set by persistToDisk before the write is attempted, and read again by every later reload from
   * disk.
   */
  private File persistedFile;
  /**
   * Non-null from construction until a successful persistToDisk; while it is set, getHardRef
   * returns it without touching weakRef or the file.
   */
  private IssueDescription hardRef;
  /**
   * Stays null until persistToDisk succeeds, and is replaced on each reload from disk.
   */
  private WeakReference<IssueDescription> weakRef;
  
  /**
   * @param hardRef
   */
  public PersistableDescription(IssueDescription hardRef) {
    this.hardRef = hardRef;
  }
  
  private final static String PERSISTABLE_SUFFIX = "Description";
  
  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.persistence.Persistable#persistToDisk(java.io.File)
   */
  @Override
  public void persistToDisk(File file) throws IOException {
    this.persistedFile = file;
    try
    {
      // The strong reference is cleared only after the write returns normally, so a failed write
      // leaves the description fully in memory.
      writeDescriptionToDisk(hardRef);
      weakRef = new WeakReference<IssueDescription>(hardRef);
      this.hardRef = null;
    }
    catch(Exception e)
    {
      // Failures are logged, not rethrown, so the caller cannot tell whether the description was
      // swapped out.
      MessageManager.logError("Error persisting description", e);
    }
  }

  /* (non-Javadoc)
   * @see com.renriza.ui.model.persistence.Persistable#getTempFileSuffix()
   */
  @Override
  public String getTempFileSuffix() {
    // Unlike PersistableBlock, the suffix is the same for every instance and does not depend on
    // the wrapped content.
    return PERSISTABLE_SUFFIX;
  }


  private void writeDescriptionToDisk(IssueDescription hardRef) throws Exception {
    
    ObjectOutputStream out = null;
    
    // I/O failures are held here so the stream can be closed in the finally block before the
    // original exception is rethrown to persistToDisk.
    Exception exception = null;
    try
    {
      out = new ObjectOutputStream(new FileOutputStream(persistedFile));

      out.writeObject(hardRef);
      out.flush();
      out.close();
    }
    catch(FileNotFoundException e)
    {
      exception = e;

    }
    catch (IOException e)
    {
      exception = e;
    }
    finally
    {
      if (out != null)
      {
        out.flush();
        FileUtil.closeAgain(out);
      }
    }
    
    if (exception != null)
      throw exception;
    
  }

  /**
   * Returns null when the file can't be opened or its class can't be resolved, logging the error
   * instead of throwing.
   */
  private IssueDescription readDescriptionFromDisk() {
    IssueDescription description = null;
    ObjectInputStream in = null;
    try {
      in = new ObjectInputStream(new FileInputStream(persistedFile));
      description = (IssueDescription) in.readObject();
      
      in.close();
    } catch (ClassNotFoundException e) {
      MessageManager.logError("Exception reading description from disk", e);
    } catch (IOException e) {
      MessageManager.logError("Exception reading description from disk", e);
    } finally {
      if (in != null)
        FileUtil.close(in);
    }
    return description;
  }

  /**
   * The checks run in order from cheapest to most costly: the strong reference, then the weak one,
   * then the file. This means the file is read only after a persisted description has been
   * collected.
   */
  private IssueDescription getHardRef()
  {
    if (hardRef != null)
      return hardRef;
    IssueDescription issueDescription;
    // Dereferences weakRef only after hardRef is null, which persistToDisk guarantees by setting
    // weakRef before clearing hardRef.
    if ((issueDescription = weakRef.get()) == null)
    {
      issueDescription = readDescriptionFromDisk();
      // The reloaded description is again held only weakly, so reading it does not pin it in
      // memory; a later access after another collection reads the file again.
      weakRef = new WeakReference<IssueDescription>(issueDescription);
    }
    return issueDescription;
  }
  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getExplanation(com.renriza.ui.model.issue.Issue, com.renriza.ui.model.xml.interfaces.ReplacementStore)
   */
  @Override
  public String getExplanation(Issue issue, ReplacementStore store) {
    // Each forwarding method like this one may block on a file read if the description has been
    // swapped out and collected.
    return getHardRef().getExplanation(issue, store);
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getAbstractText(com.renriza.ui.model.issue.Issue, com.renriza.ui.model.xml.interfaces.ReplacementStore)
   */
  @Override
  public String getAbstractText(Issue issue, ReplacementStore store) {
    return getHardRef().getAbstractText(issue, store);
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getFix()
   */
  @Override
  public String getFix() {
    return getHardRef().getFix();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getRecommendations(com.renriza.ui.model.issue.Issue, com.renriza.ui.model.xml.interfaces.ReplacementStore)
   */
  @Override
  public String getRecommendations(Issue issue, ReplacementStore store) {
    return getHardRef().getRecommendations(issue, store);
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getDetails(com.renriza.ui.model.issue.Issue, com.renriza.ui.model.xml.interfaces.ReplacementStore)
   */
  @Override
  public String getDetails(Issue issue, ReplacementStore store) {
    return getHardRef().getDetails(issue, store);
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getTips()
   */
  @Override
  public List<String> getTips() {
    return getHardRef().getTips();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getTipsString()
   */
  @Override
  public String getTipsString() {
    return getHardRef().getTipsString();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getReferences()
   */
  @Override
  public List<IssueReference> getReferences() {
    return getHardRef().getReferences();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getReferencesString()
   */
  @Override
  public String getReferencesString() {
    return getHardRef().getReferencesString();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getContentType()
   */
  @Override
  public String getContentType() {
    return getHardRef().getContentType();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getMotivation()
   */
  @Override
  public String getMotivation() {
    return getHardRef().getMotivation();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getExplanationString()
   */
  @Override
  public String getExplanationString() {
    return getHardRef().getExplanationString();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getAbstractString()
   */
  @Override
  public String getAbstractString() {
    return getHardRef().getAbstractString();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getRecommendationString()
   */
  @Override
  public String getRecommendationString() {
    return getHardRef().getRecommendationString();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getDetailString()
   */
  @Override
  public String getDetailString() {
    return getHardRef().getDetailString();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getString()
   */
  @Override
  public String getString() {
    return getHardRef().getString();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getValueChangeType()
   */
  @Override
  public ValueChangeType getValueChangeType() {
    // Answered from a constant without calling getHardRef, so this never loads the description
    // from disk.
    return ValueChangeType.SYSTEM;
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#containsString(java.lang.String)
   */
  @Override
  public boolean containsString(String match) {
    return getHardRef().containsString(match);
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#matchesString(java.lang.String)
   */
  @Override
  public boolean matchesString(String match) {
    return getHardRef().matchesString(match);
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#matchesPattern(java.util.regex.Pattern)
   */
  @Override
  public boolean matchesPattern(Pattern regex) {
    return getHardRef().matchesPattern(regex);
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#isCustomDescription()
   */
  @Override
  public boolean isCustomDescription() {
    return getHardRef().isCustomDescription();
  }


  
  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getCustomDescriptions()
   */
  @Override
  public List<IssueDescription> getCustomDescriptions() {
    return getHardRef().getCustomDescriptions();
  }

  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.IssueDescription#getRuleID()
   */
  @Override
  public String getRuleID()
  {
    return getHardRef().getRuleID();
  }

  @Override
  public String getCustomHeader() {
    return getHardRef().getCustomHeader();
  }

  @Override
  public long sizeOf()
  {
    // Estimates size without calling getHardRef, so it never reloads the description. In memory, a
    // wrapped size of 100 gives 104; once persisted, it returns 4 + 4 = 8.
    return 4L + (hardRef == null ? 4L : hardRef.sizeOf());
  }


  
  
  
}
