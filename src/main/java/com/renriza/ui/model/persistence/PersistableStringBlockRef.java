/*
 * A StringRef whose string lives in one slot of a shared PersistableBlock, read and written
 * through the block on every call.
 */
package com.renriza.ui.model.persistence;

public class PersistableStringBlockRef extends StringRef {
	private PersistableBlock<String> block;
	private int blockIndex = -1;
	
	public PersistableStringBlockRef(PersistableBlock<String> block, int blockIndex) {
		this.block = block;
		this.blockIndex = blockIndex;
	}
	
	@Override
	public String getString() {
		return block.getValue(blockIndex);
	}
	
	public void setString(String newStringVal) {
		block.setValue(blockIndex, newStringVal);
	}	
}
