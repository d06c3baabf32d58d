/*
 * Keeps the ordered array of folder keys (buckets) and the chosen default folder, and tells the
 * filter manager after each change. initializeBuckets has to run first, because every other method
 * reads BUCKETS_KEY and fails while it is null. Adding or removing buckets builds a new array
 * instead of editing the old one. Lookups fall back to the shared all-folder key.
 */
package com.renriza.ui.model.util.attribute.managers;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BucketManager {
	FilterManager filterManager;
	
	public BucketManager(FilterManager filterManager) {
		this.filterManager = filterManager;
	}

	public FolderKey[] BUCKETS_KEY;
	public int PUBLIC_BUCKETS = 0;
	/**
	 * Shared by every instance; returned by getDefaultFolder when no default is set and matched by
	 * getBucketForID.
	 */
	public static FolderKey allFolder = new FolderKey(ModelMessages.getRES_ALL(), "80A958",
			"f599639d-f500-e046-2fd1-d82b5e9b26b4", "", "false");
	private FolderKey folderKey;

	
	
	public FolderKey getDefaultFolder() {		if (folderKey == null) return allFolder;
		return folderKey;
	}

	/**
	 * @param bucketNamesColorsIDs
	 *            [][0] is the bucket name, [][1] is the bucket html
	 *            color (null for the default color), [][2] is the bucket uuid,
	 *            [][3] and [][4] are further folder attributes, an optional
	 *            [][5] defaults to "false"
	 */
	public void addBuckets(List<String[]> bucketNamesColorsIDs) {
		// Existing buckets keep their slots and new rows are appended. For example, 3 existing and
		// 2 new give size 5: slots 0 to 2 are copied and slot 3 takes row 0.
		int size = BUCKETS_KEY.length + bucketNamesColorsIDs.size();

		FolderKey[] ret = new FolderKey[size];
		for (int i = 0; i < size; i++) {
			if (i < BUCKETS_KEY.length) {
				ret[i] = BUCKETS_KEY[i];
			} else {
				String[] nameColor = bucketNamesColorsIDs
						.get(i - BUCKETS_KEY.length);
				ret[i] = new FolderKey(nameColor[0],
						nameColor[1] == null ? "669FD5" : nameColor[1],
						nameColor[2], nameColor[3], nameColor[4],
						nameColor.length > 5 ? nameColor[5] : "false");
			}
		}
		BUCKETS_KEY = ret;
		refreshBucketConsumers();
	}

	/**
	 * @param bucketNamesColorsIDs
	 *            [][0] is the bucket name, [][1] is the bucket html
	 *            color, [][2] is the bucket uuid
	 */
	public void initializeBuckets(List<String[]> bucketNamesColorsIDs) {
		// Every row here needs six entries, since index 5 is read without the length check used in
		// addBuckets.
		BUCKETS_KEY = new FolderKey[bucketNamesColorsIDs.size()];
		for (int i = 0; i < bucketNamesColorsIDs.size(); i++) {
			String[] nameColor = bucketNamesColorsIDs.get(i);
			BUCKETS_KEY[i] = new FolderKey(nameColor[0],
					nameColor[1] == null ? "669FD5" : nameColor[1],
					nameColor[2], nameColor[3], nameColor[4], nameColor[5]);
		}
		refreshBucketConsumers();
	}

	public FolderKey getBucketForID(String guid) {
		for (int i = 0; i < BUCKETS_KEY.length; i++) {
			FolderKey folderKey = BUCKETS_KEY[i];
			// The match is case-sensitive, unlike setDefaultFolder.
			if (guid.equals(folderKey.getGuid()))
				return folderKey;
		}
		if (guid.equals(allFolder.getGuid())) {
			return allFolder;
		}
		throw new FortifyException(new Message(4, "Program accessing invalid bucket GUID" + guid));
	}

	public String addBucket(String[] namesColors) {
		// get a new guid to associate with this bucket
		String guid = UUID.randomUUID().toString();
		// The fourth attribute is empty, the fifth is "true", and addBuckets supplies "false" for
		// the sixth.
		String[] nameColorID = new String[] { namesColors[0], namesColors[1],
			guid, "", "true" };

		addBuckets(Arrays.asList(new String[][] { nameColorID }));
		return guid;
	}
	
	public void setDefaultFolder(String defaultFolderID) {
		for (int i = 0; i < BUCKETS_KEY.length; i++) {
			FolderKey value = BUCKETS_KEY[i];
			// If no GUID matches, all flags are cleared but the previous default key stays stored.
			// If several match, the last one wins.
			if (value.getGuid().equalsIgnoreCase(defaultFolderID)) {
				value.setDefault(true);
				folderKey=value;
			}
			else {
				value.setDefault(false);
			}
			
		}
		refreshBucketConsumers();

	}

	public void refreshBucketConsumers() {
		filterManager.notifyFoldersChanged();

	}

	public void removeBucket(FolderKey folderKey) {
		List<FolderKey> newKey= new ArrayList<FolderKey>();
		for (int i= 0; i < BUCKETS_KEY.length; i++) {
			FolderKey attributeValue = BUCKETS_KEY[i];
			// Compares by reference, so only the same instance is removed. An unknown key leaves
			// the array unchanged but still triggers a refresh.
			if (attributeValue!=folderKey) newKey.add(attributeValue);
		}
		BUCKETS_KEY = newKey.toArray(new FolderKey[newKey.size()]);
		refreshBucketConsumers();

		
	}


}
