/*
 * Packs strings into shared PersistableBlocks of blockSize slots and returns a
 * PersistableStringBlockRef for each string. A block that becomes full is queued with
 * PersistenceManager when persistence is on, then dropped so the next call starts a new block. On
 * project OPENED, any partly filled block is queued too.
 */
package com.renriza.ui.model.persistence;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.util.SystemUtil;

public class PersistableStringBlockFactory implements ProjectStateListener {
	static ILogger logger = MessageManager.getLogger(PersistableStringBlockFactory.class);
	private PersistableBlock<String> currentPersistenceBlock;
	/**
	 * Defaults to 250 unless the block-size system property is set.
	 */
	private int blockSize = 250;
	
	public PersistableStringBlockFactory() {
		Integer blockSizeProperty = SystemUtil.getIntegerProperty(ModelConstants.PK_PERSISTENCE_BLOCK_SIZE);
		if (blockSizeProperty != null) blockSize = blockSizeProperty.intValue();
	}
	
	public PersistableStringBlockRef createBlockRef(String newStringVal) {
		if (currentPersistenceBlock == null) currentPersistenceBlock = new PersistableBlock<String>(blockSize);
		
		int idx = currentPersistenceBlock.addValue(newStringVal);
		
		PersistableStringBlockRef stringRef = new PersistableStringBlockRef(currentPersistenceBlock, idx);
		
		// After the add that fills the block, it is released here even if queuing was skipped or
		// interrupted.
		if (currentPersistenceBlock.isFull()) {
			try {
				if (PersistenceManager.getInstance().persisting()) {
					PersistenceManager.getInstance().persistRightAway(currentPersistenceBlock);
				}
			} catch (InterruptedException e) {
				MessageManager.logError("Error adding block to queue", e);
			}
			currentPersistenceBlock = null;
		}
		return stringRef;
	}

	@Override
	public void notify(Project p, ProjectChangeEvent pce) {
		if (pce == ProjectChangeEvent.OPENED && PersistenceManager.getInstance().persisting()) {
			// An interrupted put leaves the block current, so later strings keep filling it.
			if (currentPersistenceBlock != null) {
				try {
					PersistenceManager.getInstance().persistRightAway(currentPersistenceBlock);
					currentPersistenceBlock = null;
				} catch (InterruptedException e) {
					MessageManager.logError("Error persisting attribute value block on project open event",e);
				}
			}
		}
	}
}
