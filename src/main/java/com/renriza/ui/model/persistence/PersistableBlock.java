package com.renriza.ui.model.persistence;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.util.CollectionUtil;
import com.renriza.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An object that can be designated to hold a block of persistable values. You
 * can add values to this object, until it is full; at that point, when it is
 * swapped to disk, the disk representation is the list of values. Hence, even
 * small objects, if created in very large numbers, that may thereby require swapping to disk, can be swapped out
 * using very little disk space and very efficiently.
 * 
 *
 * @param <T>
 */
public class PersistableBlock<T> implements Persistable, Serializable {

  static ILogger logger = MessageManager.getLogger(PersistableBlock.class);
    
  /**
   * The file written by persistToDisk and read back by readBlockFromDisk.
   */
  private File persistedFile;
  /**
   * Holds the values until they are persisted, and is null afterwards.
   */
  private List<T> hardRef;
  /**
   * Transient, so it is null after deserialization, and getHardRef then reads the values from
   * disk.
   */
  private transient WeakReference<List<T>> weakRef;
  // Once a block reaches this size, it's considered ready to persist to disk.
  int blockSize;

  public static final String TEMP_FILE_SUFFIX = "Block";

  public PersistableBlock(int blockSize) {
    this.blockSize = blockSize;
    hardRef = new ArrayList<T>(this.blockSize);
  }

  /**
   * Add a value to a block. Once the number of values hit the block size, the
   * block is full. No more values can be added, and once its contents are
   * persisted, the block keeps them only through a weak reference.
   * 
   * @param persistableValue
   */
  public int addValue(T persistableValue) {
    // After persisting, hardRef is null, so adding throws even if the block is not yet full.
    if (!isFull() && hardRef != null) {
      hardRef.add(persistableValue);
      return hardRef.size() - 1;
    }
    throw new IllegalArgumentException("Can't add a value to a block that's already full");
  }

  /**
   * Is a persistable block full?
   * 
   * @return
   */
  public boolean isFull() {
    // May trigger a read from disk if the block was swapped out.
    return getHardRef().size() >= blockSize;
  }

  /**
   * Get a value from the block, reading the block back from disk if its
   * contents were swapped out and collected.
   * 
   * @param index
   * @return T
   * @throws IllegalArgumentException
   *             if the index is not a valid, previously cached index
   */
  public T getValue(int index) {
    List<T> ref = getHardRef();
    // Bounded by the number of values added, not by blockSize. With 3 values, only indexes 0 to 2
    // are valid.
    if (index < 0 || index >= ref.size()) {
      throw new IllegalArgumentException("Illegal index: " + index);
    }
    return ref.get(index);
  }

  /**
   * Set a value to whatever is passed, regardless of type and any previous
   * value.
   * 
   * @param index
   * @param newValue
   */
  public void setValue(int index, T newValue) {
    List<T> ref = getHardRef();
    ref.set(index, newValue);
    if (hardRef == null) {
      // The block was persisted, so write the changed values back to its file.
      try {
        writeBlockToDisk(ref);
      } catch (Exception e) {
        MessageManager.logError("Error persisting block", e);
        hardRef = ref;
      }
    }
  }

  @Override
  public void persistToDisk(File file) throws IOException {
    // The passed File is the data file itself, not a directory.
    this.persistedFile = file;
    try {
      // Order matters: the weak reference is taken and hardRef cleared only after a successful
      // write. If writing fails, the values stay strongly held.
      writeBlockToDisk(hardRef);
      weakRef = new WeakReference<List<T>>(hardRef);
      hardRef = null;
    } catch (Exception e) {
      MessageManager.logError("Error persisting block", e);
    }
  }

  @Override
  public String getTempFileSuffix() {
    // The suffix is the simple class name of the first value followed by "Block". For example, a
    // first value of class Foo gives "FooBlock".
    return (CollectionUtil.isEmpty(hardRef) ? "" : hardRef.get(0).getClass().getSimpleName()) + TEMP_FILE_SUFFIX;
  }

  @SuppressWarnings("unchecked")
  private List<T> readBlockFromDisk() {
    List<T> block = null;
    ObjectInputStream in = null;
    try {
      in = new ObjectInputStream(new FileInputStream(persistedFile));
      block = (List<T>) in.readObject();
      in.close();
    } catch (ClassNotFoundException e) {
      MessageManager.logError("Exception reading block from disk", e);
    } catch (IOException e) {
      MessageManager.logError("Exception reading block from disk", e);
    } finally {
      if (in != null)
        FileUtil.closeAgain(in);
    }
    // Null on any read or class-resolution failure.
    return block;
  }

  private void writeBlockToDisk(List<T> hardRef) throws Exception {
    ObjectOutputStream out = null;
    Exception exception = null;
    try {
      out = new ObjectOutputStream(new FileOutputStream(persistedFile));

      out.writeObject(hardRef);
      out.flush();
      out.close();
    } catch (FileNotFoundException e) {
      exception = e;
    } catch (IOException e) {
      exception = e;
    } finally {
      if (out != null) {
        out.flush();
        FileUtil.closeAgain(out);
      }
    }
    if (exception != null)
      throw exception;
  }  

  /**
   * There are three states: values still held strongly, values collected but still weakly
   * reachable, or values read back from disk.
   */
  @SuppressWarnings("null")
  private List<T> getHardRef() {
    if (hardRef != null)
      return hardRef;
    List<T> block;
    if (weakRef == null || ((block = weakRef.get()) == null)) {
      // If the weak ref got GC'd, then read the block back in from disk (but only hold a
      // weak ref to it again).
      block = readBlockFromDisk();
      // Values read back from disk are held only weakly again, so under memory pressure they may
      // be read from disk repeatedly.
      weakRef = new WeakReference<List<T>>(block);
    }
    return block;
  }


}
