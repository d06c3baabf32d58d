/*
 * Packs ScannedFile values into shared PersistableBlocks of blockSize slots and returns one ref
 * per value. createBlockRef fills the current block, and once the block reports full it is queued
 * with PersistenceManager when persistence is on. On project OPENED, a partly filled block is
 * queued as well.
 */
package com.renriza.ui.model.persistence;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.xml.interfaces.ScannedFile;
import com.renriza.util.SystemUtil;

public class PersistableScannedFileBlockFactory implements ProjectStateListener {
	static ILogger logger = MessageManager.getLogger(PersistableScannedFileBlockFactory.class);
	private PersistableBlock<ScannedFile> currentPersistenceBlock;
	/**
	 * Defaults to 250 unless the block-size system property is set.
	 */
	private int blockSize = 250;
	
	public PersistableScannedFileBlockFactory() {
		Integer blockSizeProperty = SystemUtil.getIntegerProperty(ModelConstants.PK_PERSISTENCE_BLOCK_SIZE);
		if (blockSizeProperty != null) blockSize = blockSizeProperty.intValue();
	}
	
	public PersistableScannedFileBlockRef createBlockRef(ScannedFile newScannedFile) {
		// A new block is created lazily on the first add after the previous block was let go.
		if (currentPersistenceBlock == null) currentPersistenceBlock = new PersistableBlock<ScannedFile>(blockSize);
		
		int idx = currentPersistenceBlock.addValue(newScannedFile);
		
		PersistableScannedFileBlockRef fileRef = new PersistableScannedFileBlockRef(currentPersistenceBlock, idx);
		
		// Whether or not the block was queued, the factory drops it, while refs already handed out
		// keep pointing at it.
		if (currentPersistenceBlock.isFull()) {
			try {
				if (PersistenceManager.getInstance().persisting()) {
					// This can block the caller, because the manager's ready queue is bounded and
					// put waits while it is full.
					PersistenceManager.getInstance().persistRightAway(currentPersistenceBlock);
				}
			} catch (InterruptedException e) {
				MessageManager.logError("Error adding block to queue", e);
			}
			currentPersistenceBlock = null;
		}
		return fileRef;
	}

	@Override
	public void notify(Project p, ProjectChangeEvent pce) {
		// If the put is interrupted, the block stays current and keeps receiving values.
		if (pce == ProjectChangeEvent.OPENED && PersistenceManager.getInstance().persisting()) {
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
