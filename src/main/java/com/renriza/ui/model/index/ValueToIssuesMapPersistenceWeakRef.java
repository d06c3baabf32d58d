/*
 * Wraps a ValueToIssuesMapHardRef so that it can be dropped from memory and read back from disk
 * when needed. The constructor serializes the given map to the cache file, then keeps it only
 * through a weak reference. Each read-style method goes through getHardRef, which returns the
 * in-memory map while the garbage collector has not cleared it, and otherwise deserializes it
 * again from the file and reattaches the index collections. Adding values is rejected, since the
 * file is written once, at construction.
 */
package com.renriza.ui.model.index;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.search.SearchComparer;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * this class maintains a composite cache, a physical one on the disk and a heap based one held through a weak reference.
 * immutable because its merely used for displaying previously persisted data, any additions
 * would have been added before the cache was created
 */
public class ValueToIssuesMapPersistenceWeakRef implements ValueToIssuesMap {

	static ILogger logger = com.renriza.messaging.MessageManager.getLogger(ValueToIssuesMapPersistenceWeakRef.class);
	
	/**
	 * File written once by the constructor and read again by each reload; it must stay in place
	 * for the life of this object.
	 */
	private final File persistedFile;
	private transient IndexCollections indexCollections; 
	/**
	 * Replaced with a fresh reference after every reload, so later calls reuse the reloaded map
	 * until it is collected again.
	 */
	private WeakReference<ValueToIssuesMapHardRef> weakRef;
	
	public ValueToIssuesMapPersistenceWeakRef(ValueToIssuesMapHardRef hardRef,File cacheFile,IndexCollections indexCollections ) throws Exception{
		this.persistedFile = cacheFile;
		this.indexCollections = indexCollections;
		// Written before the weak reference is set, so a failed write throws out of the
		// constructor and no half-built wrapper exists.
		writeMapToDisk(hardRef);
		weakRef = new WeakReference<ValueToIssuesMapHardRef>(hardRef); 
	}

	@Override
	public void add(AttributeValue attributeValue, AttributeValue previousValue, String iid, AttributeValue defaultValue) {
		// Always throws; new entries would never reach the cache file, which is written only once.
		throw new UnsupportedOperationException("Cannot add an issue to an immutable attribute value after cache has been created");
	}


	@Override
	public void remove(AttributeValue value) {
		// Acts on whatever map getHardRef returns, which may be one just read back from disk.
		getHardRef().remove(value);
	}


	@Override
	public List<AttributeValue> getAllAttributeValues() {
		return getHardRef().getAllAttributeValues();
	}


	@Override
	public Set<String> getIssues(AttributeValue value) {
		return getHardRef().getIssues(value);
	}


	@Override
	public Set<String> searchFor(SearchComparer searchStringComparer) {
		return getHardRef().searchFor(searchStringComparer);
	}
	/**
	 * write the map to disk. 
	 * @param hardRef
	 */
	private void writeMapToDisk(ValueToIssuesMapHardRef hardRef) throws Exception{
		// Any open or write failure is held in exception until the finally block has closed the
		// stream, then rethrown to the caller.
		ObjectOutputStream out = null;
		Exception exception = null;
        try{
        	out = new ObjectOutputStream(new FileOutputStream(persistedFile));
        	out.writeObject(hardRef);
            out.close();
        }catch(FileNotFoundException e){
        	exception = e; 
        } catch(IOException e){
        	exception = e;
        }finally{
            if(out !=null){
            	FileUtil.closeAgain(out);
            }
        }
        if(exception!=null){
        	throw exception;
        }
	}
	/**
	 * read the map from disk.
	 * @return attributeValues
	 */
	private ValueToIssuesMapHardRef readMapFromDisk(){
		ValueToIssuesMapHardRef attributeStore = null;
		ObjectInputStream in = null;
        try
        {
	        in = new ObjectInputStream(new FileInputStream(persistedFile)); 
	        	attributeStore = (ValueToIssuesMapHardRef)in.readObject();
	        in.close();
			// The map is handed this wrapper's indexCollections after deserialization, so a
			// reloaded map shares the caller's collections.
			attributeStore.setIndexCollections(indexCollections);
        }catch(ClassNotFoundException e){
        	MessageManager.logError("Exception reading ValueToIssuesMap cache from disk",e);
        }catch(IOException e){
        	MessageManager.logError("Exception reading ValueToIssuesMap cache from disk",e);
        }finally{
        	try{
        		if(in!=null){
        			in.close();
        		}
        	}catch (IOException e){
        		MessageManager.logError("Error closing value to issues map cache inputstream", e);
        	}
        
        }
        // Stays null when opening, reading or casting fails; the error is logged, not thrown.
        return attributeStore;
	}
	
	private ValueToIssuesMapHardRef getHardRef(){
		// Null here means the collector has cleared the map since the last call, so it is rebuilt
		// from persistedFile.
		ValueToIssuesMapHardRef hardRef = weakRef.get();
		if(hardRef == null){
			hardRef = readMapFromDisk();
			weakRef = new WeakReference<ValueToIssuesMapHardRef>(hardRef);
		} 
		return hardRef;
	}
}
