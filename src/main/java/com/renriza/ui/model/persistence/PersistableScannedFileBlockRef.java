/*
 * A ScannedFile that forwards every getter to the value stored at blockIndex in a shared
 * PersistableBlock, as made by PersistableScannedFileBlockFactory.
 */
package com.renriza.ui.model.persistence;

import com.renriza.ui.model.xml.interfaces.ScannedFile;

public class PersistableScannedFileBlockRef implements ScannedFile {
	private PersistableBlock<ScannedFile> block;
	private int blockIndex = -1;
	
	public PersistableScannedFileBlockRef(PersistableBlock<ScannedFile> block, int blockIndex) {
		this.block = block;
		this.blockIndex = blockIndex;
	}

	/**
	 * Fetched from the block on each call; getters throw NullPointerException if the slot is null.
	 */
	public ScannedFile getValue() {
		return block.getValue(blockIndex);
	}

	/**
	 * Every ref to this slot sees the replacement.
	 */
	public void setValue(ScannedFile sf) {
		block.setValue(blockIndex, sf);
	}

	@Override
	public String getSize() {
		return getValue().getSize();
	}

	@Override
	public String getName() {
		return getValue().getName();
	}

	@Override
	public String getTime() {
		return getValue().getTime();
	}

	@Override
	public String getType() {
		return getValue().getType();
	}

	@Override
	public int getLOC() {
		return getValue().getLOC();
	}

	@Override
	public String getEncoding() {
		return getValue().getEncoding();
	}
}
