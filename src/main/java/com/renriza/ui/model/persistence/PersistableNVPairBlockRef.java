package com.renriza.ui.model.persistence;

import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.NVPair;

import java.util.regex.Pattern;

/**
 * This class connects the index of a name/value pair within its
 * persistable block to this object, so that callers don't have to
 * keep track of the block or its index.
 *
 */
public class PersistableNVPairBlockRef implements NVPair {

  /**
   * This reference keeps the block reachable after the factory has dropped it.
   */
  private PersistableBlock<NVPair> block;
  private int blockIndex = -1;

  public PersistableNVPairBlockRef(PersistableBlock<NVPair> block, int blockIndex) {
    this.block = block;
    this.blockIndex = blockIndex;
  }

  public NVPair getNVPair() {
    // Each call goes through the block and may read it back from disk, so getName followed by
    // getValue can cause two reads.
    return block.getValue(blockIndex);
  }

  public void setNVPair(NVPair value) {
    block.setValue(blockIndex, value);
  }

  @Override
  public String getName() {
    return getNVPair().getName();
  }

  @Override
  public String getValue() {
    return getNVPair().getValue();
  }

  @Override
  public void setValue(String value, AttributeValueFactory.AttributeValueType type) {
    // Changes the pair object held inside the block's list rather than replacing it in the list.
    getNVPair().setValue(value, type);
  }

  @Override
  public boolean containsString(String match) {
    return getNVPair().containsString(match);
  }

  @Override
  public boolean matchesString(String match) {
    return getNVPair().matchesString(match);
  }

  @Override
  public boolean matchesPattern(Pattern regex) {
    return getNVPair().matchesPattern(regex);
  }
  
  
  
}
