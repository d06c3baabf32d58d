/*
 * A read-only block whose values live on disk in persistedFile and in memory only through a weak
 * reference, so the garbage collector may drop the list whenever nothing else holds it. Every read
 * goes through getReference, which reloads the file after the list has been collected and wraps
 * the fresh list in a new weak reference. Adding and setting always throw, and isFull always
 * returns true, so callers treat this block as closed.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/*
 * A cached, read-only block of attribute values, held weakly and reread from disk when collected
 */
public class AttributeValueListWeakRef implements AttributeValueList {
    static ILogger logger = MessageManager.getLogger(AttributeValueListWeakRef.class);
    private final File persistedFile;
    /**
     * Not final because getReference replaces it with a new reference after each reload from disk.
     */
    private WeakReference<List<AttributeValue>> weakRef;

    public AttributeValueListWeakRef(File cacheFile, List<AttributeValue> attributeValues) {
        this.persistedFile = cacheFile;
        weakRef = new WeakReference<List<AttributeValue>>(attributeValues);
    }

    @Override
    public int addAttributeValue(AttributeValue attributeValue) throws FileNotFoundException, IOException {
        throw new IllegalArgumentException("Can't add an attribute value to a block that's already cached");
    }

    @Override
    public AttributeValue getAttributeValue(int index) {
        // There is no bounds check of its own, so an out-of-range index throws from List.get.
        return getReference().get(index);
    }

    /**
     * Get a hard reference to the values
     *
     * @return
     */
    private List<AttributeValue> getReference() {
        List<AttributeValue> block;
        // The list is first stored in a local variable, which holds it strongly; that way the
        // collector cannot clear it between the null check and the return.
        if ((block = weakRef.get()) == null) {
            block = readBlockFromDisk();
            // The local block keeps the freshly read list alive until the caller has it;
            // afterwards only the weak reference remains.
            weakRef = new WeakReference<List<AttributeValue>>(block);
        }
        return block;
    }

    @Override
    public boolean isFull() {
        return true;
    }

    /**
     * Read a block of objects from disk and return a list containing them.
     *
     * @return
     */
    private List<AttributeValue> readBlockFromDisk() {
        List<AttributeValue> block = null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(persistedFile));
            // This is an unchecked cast, so the file must hold one serialized List of attribute
            // values, as AttributeValueListHardRef.writeBlockToDisk produces.
            block = (List<AttributeValue>) in.readObject();
            in.close();
        } catch (ClassNotFoundException e) {
            // Errors are logged and the method returns null instead of throwing.
            MessageManager.logError("Exception reading cached attribute value block from disk", e);
        } catch (IOException e) {
            MessageManager.logError("Exception reading cached attribute value from disk", e);
        } finally {
            if (in != null) {
                // Closes the stream again because an exception may skip the close inside the try.
                FileUtil.closeAgain(in);
            }
        }
        return block;
    }

    @Override
    public void setAttributeValue(int index, AttributeValue value) {
        throw new UnsupportedOperationException("Cannot set an attribute value after it has been cached");
    }
}
