package com.renriza.ui.model.index;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.persistence.PersistableAttributeValueBlockRef;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValueRef;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All the attribute values of a single issue.
 */
public class IssueAttributeStore
{

	/**
	 * Logger object.
	 */
	static ILogger logger = MessageManager.getLogger(IssueAttributeStore.class);

	/**
	 * Immutable attribute values, or references to persisted blocks of them.
	 */
	protected AttributeValueRef[] attributes = new AttributeValueRef[ImmutableAttributes.attributes.size()];

	/**
	 * Storage for mutable attributes
	 */
	protected AttributeValue[] mutableAttributes = new AttributeValue[10];

	/**
	 * The issue index that assigns the indexes of mutable attributes.
	 */
	private IssueIndexImpl issueIndex;

	/**
	 * true until an immutable attribute value has been set
	 */
	private boolean immutableAttributesEmpty = true;

	/**
	 * Constructor - set up the issueIndex.
	 * @param issueIndex
	 */
	public IssueAttributeStore(IssueIndexImpl issueIndex)
	{
		this.issueIndex = issueIndex;
	}

	/**
	 * Return the value for the attribute.
	 * @param key
	 */
	public AttributeValue getAttribute(IssueAttribute key)
	{
		int index;
		if (key instanceof MutableAttribute)
		{
			// The index comes from the issue index and may exceed the array, so the array is grown
			// before reading; an unset slot reads as null.
			index = issueIndex.getIndexForMutableAttribute((MutableAttribute) key);
			ensureCapacity(index);
			return mutableAttributes[index];
		}
		else if (key instanceof ImmutableAttributes)
		{
			index = ((ImmutableAttributes) key).getIndex();
			return getImmutableAttributeValue(index);
		}

		return null;
	}

	private void ensureCapacity(int index)
	{
		// Grows to index + 5, so a few more new attributes fit without another copy. Example:
		// length 10 and index 12 give length 17.
		if (mutableAttributes.length <= index)
		{
			AttributeValue[] newArr = new AttributeValue[index + 5];
			System.arraycopy(mutableAttributes, 0, newArr, 0,
					mutableAttributes.length);
			mutableAttributes = newArr;
		}
	}

	/**
	 * Set the attribute to the given value.  Null values are ignored for
	 * immutable attributes.
	 *
	 * @param key
	 * @param value
	 * @return the previous value (the new value for persisted attributes), null on error
	 */
	public AttributeValue setAttribute(IssueAttribute key, AttributeValue value)
	{
		// A null key returns null, the same result as a write error.
		if (key == null)
			return null;

		AttributeValue oldValue = null;
		int index;
		// For a mutable attribute a null value clears the slot; for an immutable attribute it is
		// ignored.
		if (key instanceof MutableAttribute)
		{
			index = issueIndex.getIndexForMutableAttribute((MutableAttribute) key);
			ensureCapacity(index);
			oldValue = mutableAttributes[index];
			mutableAttributes[index] = value;
		}
		else if (key instanceof ImmutableAttributes && value != null)
		{
			// Set before the write, so the store counts as non-empty even if the write fails.
			immutableAttributesEmpty = false;
			ImmutableAttributes immAttr = (ImmutableAttributes) key;
			index = immAttr.getIndex();
			try
			{
				if (attributes[index] == null)
				{
					oldValue = null;
					// The slot's form is fixed on first set. Later sets while persisting cast the
					// slot to a block ref, so they rely on it having been created as one.
					if (PersistenceManager.getInstance().persisting())
					{
						attributes[index] = new PersistableAttributeValueBlockRef();
						PersistenceManager.getInstance()
								.getAttributeValueBlockFactory().updateAttributeValueBlockRef(
										(PersistableAttributeValueBlockRef) attributes[index],
										immAttr, value);
					}
					else
					{
						attributes[index] = value;
					}
				}
				else
				{
					if (PersistenceManager.getInstance().persisting())
					{
						oldValue = value;
						PersistenceManager.getInstance()
								.getAttributeValueBlockFactory().updateAttributeValueBlockRef(
										(PersistableAttributeValueBlockRef) attributes[index],
										immAttr, value);
					}
					else
					{
						oldValue = getImmutableAttributeValue(index);
						attributes[index] = value;
					}
				}
			}
			catch (FileNotFoundException e)
			{
				MessageManager.logError(
						"Error writing persisted ValueToIssuesMap", e);
				return null;
			}
			catch (IOException e)
			{
				MessageManager.logError(
						"Error writing persisted ValueToIssuesMap", e);
				return null;
			}
		}

		return oldValue;
	}

	/**
	 * Return defensive copy of all of the mutable attributes.
	 */
	public Map<MutableAttribute, AttributeValue> getMutableAttributes()
	{
		HashMap<MutableAttribute, AttributeValue> ret = new HashMap<MutableAttribute, AttributeValue>();
		ArrayList<MutableAttribute> list = issueIndex.getMattributes();
		// Position i in getMattributes() is taken as the slot index i in mutableAttributes.
		for (int i = 0; i < list.size(); i++)
		{
			AttributeValue value = null;
			// The array can be shorter than the list when later attributes were never read or set.
			if (i < mutableAttributes.length)
				value = mutableAttributes[i];
			if (value != null)
			{
				ret.put(list.get(i), value);
			}
		}
		return ret;
	}

	/**
	 * Check whether no immutable attribute value has been set yet.
	 */
	public boolean isEmpty()
	{
		return immutableAttributesEmpty;
	}

	/**
	 * Return the immutable attribute value at the given index, reading it
	 * from its persisted block if needed.
	 * @param index
	 */
	private AttributeValue getImmutableAttributeValue(int index)
	{
		// A slot holds a plain AttributeValue, a persisted block ref, or null.
		if (attributes[index] == null)
		{
			return null;
		}
		else if (attributes[index] instanceof AttributeValue)
		{
			return (AttributeValue) attributes[index];
		}
		else if (attributes[index] instanceof PersistableAttributeValueBlockRef)
		{
			return ((PersistableAttributeValueBlockRef) attributes[index]).getAttributeValue();
		}

		return null;
	}
}
