package com.renriza.ui.model.persistence;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.xml.util.NVPair;
import com.renriza.util.SystemUtil;

/**
 * A factory for creating persistable blocks to store the persistable name/value pairs (which are repetitive)
 * into. Each value is assigned a block index. It's the block reference that will be available to the clients,
 * i.e. you will never have to deal with accessing persistable blocks directly.
 * 
 */
public class PersistableNVPairBlockFactory implements ProjectStateListener {

  static ILogger logger = MessageManager.getLogger(PersistableNVPairBlockFactory.class);
  
  
  /**
   * A single open block shared by all name/value pairs. Null means the next pair starts a new
   * block.
   */
  private PersistableBlock<NVPair> currentPersistenceBlock;
  private int blockSize = 250;
  
  public PersistableNVPairBlockFactory() {

    // Uses the same block-size property as the other block factories and must be at least 1, or
    // the first addValue throws.
    Integer blockSizeProperty = SystemUtil.getIntegerProperty(ModelConstants.PK_PERSISTENCE_BLOCK_SIZE);
    if (blockSizeProperty != null)
      blockSize = blockSizeProperty;
    
  }

  /**
   * Store the passed name/value pair in the current persistable block and
   * return a reference to it.
   * 
   * @param nvPair
   */
  public PersistableNVPairBlockRef createBlockRef(NVPair nvPair) {
    if (currentPersistenceBlock == null)
    {
      currentPersistenceBlock = new PersistableBlock<NVPair>(blockSize);
    }
    // The index is the pair's position in the current block, from 0 to blockSize - 1.
    int blockIndex = currentPersistenceBlock.addValue(nvPair);
    // Grab the new block index when adding to the block
    // and add it to the persistable reference 
    // that is constructed here.
    PersistableNVPairBlockRef blockRef = new PersistableNVPairBlockRef(currentPersistenceBlock, blockIndex);
  
    // A full block is detached from the factory whether or not it was queued. While not
    // persisting, it stays in memory through its refs.
    if (currentPersistenceBlock.isFull())
    {
      try
      {
        if (PersistenceManager.getInstance().persisting())
          PersistenceManager.getInstance().persistRightAway(currentPersistenceBlock);
      }
      catch (InterruptedException e)
      {
        MessageManager.logError("Error adding block to queue", e);
      }
      currentPersistenceBlock = null;
    }
    return blockRef;
  }

  @Override
  public void notify( Project project, ProjectChangeEvent pce)
  {
    // Writes out the partially filled block left after parsing.
    if (pce == ProjectChangeEvent.OPENED && PersistenceManager.getInstance().persisting() && currentPersistenceBlock != null)
    {
        
      try
      {
        PersistenceManager.getInstance().persistRightAway(currentPersistenceBlock);
        // Cleared only after queueing succeeds. If interrupted, the block stays open and keeps
        // receiving pairs.
        currentPersistenceBlock = null;
      }
      catch (InterruptedException e)
      {
        MessageManager.logError("Error persisting attribute value block on project open event", e);
      }          
        
    }
  }
  

}
