/*
 * A growable in-memory block that collects attribute values until it holds blockSize of them. Each
 * add returns the new value's index. Once the block is complete, writeBlockToDisk serializes the
 * whole list as one object to a file. That single-list file is the form AttributeValueListWeakRef
 * reads back with one readObject call.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttributeValueListHardRef implements AttributeValueList, Serializable {
	static ILogger logger = MessageManager.getLogger(AttributeValueListHardRef.class);
	private static final long serialVersionUID = 1L;
	private List<AttributeValue> attributeValues;
	int blockSize;

	public AttributeValueListHardRef(int blockSize) {
		this.blockSize = blockSize;
		// blockSize only sets the initial capacity of the ArrayList; the limit itself is enforced
		// by isFull.
		attributeValues = new ArrayList<AttributeValue>(this.blockSize);
	}

	public int addAttributeValue(AttributeValue attributeValue) throws FileNotFoundException, IOException {
		if (isFull()) {
			throw new IllegalArgumentException("Can't add an attribute value to a block that's already full");
		}

		attributeValues.add(attributeValue);
		// The new value is the last element, so its index is size - 1; for example, the third add
		// returns 2.
		return attributeValues.size() - 1;
	}

	public AttributeValue getAttributeValue(int index) {

		if (index < 0 || index >= attributeValues.size()) {
			throw new IllegalArgumentException("Illegal index: " + index);
		}
		return attributeValues.get(index);
	}

	public void setAttributeValue(int index, AttributeValue value) {
		// There is no range check here, so ArrayList.set throws IndexOutOfBoundsException unless 0
		// <= index < size, which means only slots already filled can be replaced.
		attributeValues.set(index, value);
	}

	public boolean isFull() {
		// With a blockSize of 0 or less the block counts as full from the start, and every add
		// throws.
		return (attributeValues.size() >= blockSize);
	}

	public void writeBlockToDisk(File cacheFile) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(cacheFile));
			// The list object itself is written, so the file holds exactly one serialized List of
			// the values in index order.
			out.writeObject(attributeValues);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			// Failures are logged rather than thrown, so the caller gets no signal when the file
			// was not written.
			MessageManager.logError("Error caching attribute value block", e);
		} catch (IOException e) {
			MessageManager.logError("Error caching attribute value block", e);
		} finally {
			if (out != null) {
				// Closes the stream again here because an exception may leave it open before the
				// close inside the try is reached.
				FileUtil.closeAgain(out);
			}
		}

	}

	public List<AttributeValue> getAttributeValues() {
		return attributeValues;
	}
}
