package com.renriza.ui.model.persistence;

import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValueRef;

/**
 * This class connects the index of an attribute value within the block
 * referenced by the persistable attribute value block to this object,
 * so that callers don't have to keep track of the block or its index.
 *
 */
public class PersistableAttributeValueBlockRef implements AttributeValueRef {

  private PersistableBlock<AttributeValue> block;
  /**
   * -1 until setBlockAndIndex is called. Before that, block is null and both accessors throw
   * NullPointerException.
   */
  private int blockIndex = -1;
  
 
  public PersistableAttributeValueBlockRef() {}


  /**
   * @param block
   * @param blockIndex
   */
  public void setBlockAndIndex(PersistableBlock<AttributeValue> block, int blockIndex) {
    // This reference keeps the block reachable after the factory has dropped it.
    this.block = block;
    this.blockIndex = blockIndex;
  }


  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.AttributeValueRef#getAttributeValue()
   */
  public AttributeValue getAttributeValue() {
    // May read the whole block back from disk if its values were swapped out and collected.
    return block.getValue(blockIndex);
  }


  /* (non-Javadoc)
   * @see com.renriza.ui.model.xml.interfaces.AttributeValueRef#setAttributeValue(com.renriza.ui.model.xml.interfaces.AttributeValue)
   */
  public void setAttributeValue(AttributeValue value) {
    block.setValue(blockIndex, value);
  }
}
