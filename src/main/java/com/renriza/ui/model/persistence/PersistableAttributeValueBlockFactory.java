package com.renriza.ui.model.persistence;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.SystemUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A factory for creating persistable blocks to store the persistable attribute values (which are repetitive)
 * into. Each block is assigned with a block index. It's the block index that will be available to the clients,
 * i.e. you will never have to deal with accessing persistable blocks directly.
 * 
 */
public class PersistableAttributeValueBlockFactory implements ProjectStateListener {

  /**
   * Values of each attribute are grouped into blocks of blockSize, with one open block per
   * attribute.
   */
  static ILogger logger = MessageManager.getLogger(PersistableAttributeValueBlockFactory.class);
  
  /**
   * Full blocks of these attributes are queued with persistAfterParsing instead of being written
   * at once.
   */
  private final static List<ImmutableAttributes> persistAfterParsingAttributes;
  /**
   * This factory never hands blocks of these attributes to the PersistenceManager, so their values
   * stay in memory.
   */
  private final static List<ImmutableAttributes> dontPersistAttributes;
  
  static
  {
    persistAfterParsingAttributes = new LinkedList<ImmutableAttributes>();
    persistAfterParsingAttributes.add(ImmutableAttributes.PRIMARY_CLASS_ID);
    persistAfterParsingAttributes.add(ImmutableAttributes.CONFIDENCE);
    persistAfterParsingAttributes.add(ImmutableAttributes.ANALYZER);
    persistAfterParsingAttributes.add(ImmutableAttributes.CATEGORY);
  }
  
  static
  {
    dontPersistAttributes = new LinkedList<ImmutableAttributes>();
    dontPersistAttributes.add(ImmutableAttributes.DESCRIPTION);
    dontPersistAttributes.add(ImmutableAttributes.ANALYSIS_TRACE);
    dontPersistAttributes.add(ImmutableAttributes.FILE_NAME);
    dontPersistAttributes.add(ImmutableAttributes.LINE_NUMBER);
    dontPersistAttributes.add(ImmutableAttributes.SOURCE_FILE);
    dontPersistAttributes.add(ImmutableAttributes.SOURCE_LINE);
  }
  
  /**
   * Indexed by ImmutableAttributes.getIndex(), so every index must be below attributes.size(). A
   * null slot means there is no open block, and the next value for that attribute starts a new
   * one.
   */
  private PersistableBlock<AttributeValue>[] currentPersistenceBlocks;
  private int blockSize = 250;
  
  @SuppressWarnings("unchecked")
  public PersistableAttributeValueBlockFactory() {
    
    // Create an array of Persistable blocks (1 for each attribute).
    currentPersistenceBlocks = new PersistableBlock[ImmutableAttributes.attributes.size()];
    
    // The property must be at least 1. With 0 or less, a new block already counts as full and
    // addValue throws on its first value.
    Integer blockSizeProperty = SystemUtil.getIntegerProperty(ModelConstants.PK_PERSISTENCE_BLOCK_SIZE);
    if (blockSizeProperty != null)
      blockSize = blockSizeProperty;
    
  }

  /**
   * Create a persistable attribute value in a persistable block corresponding to the passed
   * attribute.
   * 
   * @param blockRef
   * @param issueAttribute
   * @param attributeValue
   * @throws IOException 
   * @throws FileNotFoundException 
   */
  public void updateAttributeValueBlockRef(PersistableAttributeValueBlockRef blockRef, ImmutableAttributes issueAttribute, AttributeValue attributeValue) throws FileNotFoundException, IOException {
    int attributeIndex = issueAttribute.getIndex();
    PersistableBlock<AttributeValue> currentBlock = currentPersistenceBlocks[attributeIndex];
    if (currentBlock == null)
    {
      currentBlock = new PersistableBlock<AttributeValue>(blockSize);
      currentPersistenceBlocks[attributeIndex] = currentBlock;
    }
    // The returned index is the value's position in this block. For example, with a block size of
    // 250 the indexes run from 0 to 249.
    int blockIndex = currentBlock.addValue(attributeValue);
    // Grab the new block index when adding to the block
    // and add those values to the persistable reference 
    // that was just constructed.
    blockRef.setBlockAndIndex(currentBlock,  blockIndex);
    // Once full, the block is detached from the factory. The refs set above keep it reachable
    // whether or not it was handed to the manager.
    if (currentBlock.isFull())
    {
      try
      {
        // Blocks of certain attributes (like analyzer or category) are only persisted once parsing is done.
        if (PersistenceManager.getInstance().persisting() && persistAfterParsingAttributes.contains(issueAttribute))
        {
          PersistenceManager.getInstance().persistAfterParsing(currentBlock);
        }
        else if (PersistenceManager.getInstance().persisting() && !dontPersistAttributes.contains(issueAttribute))
        {
          PersistenceManager.getInstance().persistRightAway(currentBlock);
        }
      }
      catch (InterruptedException e)
      {
        MessageManager.logError("Error adding block to queue", e);
      }
      // Cleared even if queueing was interrupted, so the next value for this attribute never goes
      // into a full block.
      currentPersistenceBlocks[attributeIndex] = null;
    }
  }

  @Override
  public void notify( Project project, ProjectChangeEvent pce)
  {
    // Once the project is open, the partially filled blocks left over from parsing are written
    // out.
    if (pce == ProjectChangeEvent.OPENED && PersistenceManager.getInstance().persisting())
    {
      for (int i = 0; i < ImmutableAttributes.attributes.size(); i++)
      {
        PersistableBlock<AttributeValue> block = currentPersistenceBlocks[i];
        
        // The partially filled block is dropped from the factory either way.
        currentPersistenceBlocks[i] = null;
        
        //get the relevant issue attribute. There will never be many values here
        //so doing a linear search is not bad.
        IssueAttribute attribute = null;
        // Reverse lookup from slot index to attribute. If no attribute has this index, attribute
        // stays null and the block is persisted.
        for(IssueAttribute immutableAttribute : ImmutableAttributes.attributes) {
          if(((ImmutableAttributes)immutableAttribute).getIndex() == i) {
            attribute = immutableAttribute;
            break;
          }
        }
        //don't persist blocks of the attributes that are never persisted
        
        if (!dontPersistAttributes.contains(attribute) && block != null)
        {
          try
          {
            // Partial blocks of persistAfterParsing attributes are also written right away here,
            // unlike full ones.
            PersistenceManager.getInstance().persistRightAway(block);
          }
          catch (InterruptedException e)
          {
            MessageManager.logError("Error persisting attribute value block on project open event", e);
          }          
        }        
      }
    }
  }
  

  
}
