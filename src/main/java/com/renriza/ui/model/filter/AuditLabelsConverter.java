/*
 * Loads audit label, bucket-name and icon settings from a properties file into static arrays, then
 * pushes bucket names and optional status and impact tags into a filter manager.
 * initializeFilterTemplate calls loadLabelProperties first, because the bucket names it copies
 * exist only after a load. All of this state is static and shared, and each load replaces it. When
 * reading or parsing fails, the converter falls back to built-in localized bucket names and a
 * default set of eight labels.
 */
package com.renriza.ui.model.filter;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.util.attribute.managers.CustomTagManager;
import com.renriza.ui.model.util.fpr.MigrationState;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This class contains a set of utilities used to extract information from audit labels
 */
public class AuditLabelsConverter {
	static ILogger logger = MessageManager.getLogger(AuditLabelsConverter.class);
	
	/**
	 * Fixed GUIDs passed as the IDs of the status and impact tags created in
	 * initializeFilterTemplate.
	 */
	public static final String statusGuid = "ff93a467-272b-445f-84be-9cb78c75cae8";
	public static final String impactGuid = "4a9bcce5-1769-46cf-bc98-c4799655bc37";
	public static final String classicBucketGuid = "b9e0f7aa-bbc5-4733-abb3-09310ff52df2";
	
	public static final String[] statusValues = {
		ModelMessages.getSTATUS_UNREVIEWED(), ModelMessages.getSTATUS_UNDER_REVIEW(), ModelMessages.getSTATUS_REVIEWED()
	};
	
	public static final String[] impactValues = {
		ModelMessages.getANALYSIS2(), ModelMessages.getRES_LOW(),
		ModelMessages.getRES_MEDIUM(), ModelMessages.getRES_HIGH()
	};
	
	/**
	 * Filled by loadLabelProperties; labels and iconKey are index-aligned, so iconKey[i] is the
	 * icon for labels[i].
	 */
	private static String[] labels;
	public static String[] buckets;
	private static Properties auditProperties;
	private static int[] iconKey;
	
	public static void initializeFilterTemplate(String auditLabelsPath, FilterManager filterManager){
		MigrationState state = MigrationState.getInstance();
		
		loadLabelProperties(auditLabelsPath);
		
		// Copies one name per loaded bucket (three after any load), so the bucket manager's
		// BUCKETS_KEY array must have at least that many entries.
		for(int i=0; i< buckets.length; i++){
			filterManager.getBucketManager().BUCKETS_KEY[i].setName(buckets[i]);
		}
		
		CustomTagManager tags = filterManager.getCustomTagManager();
		
		// MigrationState flags decide whether each tag is created; the status tag gets the three
		// localized status values and the impact tag the four impact values.
		if(state.addStatusTag){
			tags.createNewTag(state.statusTagName, statusGuid, Arrays.asList(statusValues), true);
		}
		if(state.addImpactTag){
			tags.createNewTag(state.impactTagName, impactGuid, Arrays.asList(impactValues), true);
		}
	}
	
	/**
	 * Opens the given path, or the old audit labels file when the path is null or not found, then
	 * reads buckets, labels and icons. Any exception during parsing, including lookups on a
	 * properties object that was never loaded, lands in the outer catch, which restores the
	 * default buckets and labels.
	 */
	public static void loadLabelProperties(String auditLabelsPath){
		InputStream stream = null;
		
		try {
			try {
				if(auditLabelsPath != null) {
					stream = new FileInputStream(auditLabelsPath);
				}
			} catch (FileNotFoundException ex) {
				// fall back to the old audit labels file below
			}
			try {
				if(stream == null) {
					stream = new FileInputStream(ModelPathManager.getOldAuditLabelsFile());
				}
				auditProperties = new Properties();
				auditProperties.load(stream);
			} catch (IOException e) {
				MessageManager.logError("Exception: ",e);
			}
			
			try{
				String key;
				String temp;
				Vector<String> labelVector = new Vector<String>();
				boolean notDone = true;
				int count = 0;
				
				// Starts from the localized defaults so each of the keys BUCKET prefix + 0..2
				// overrides only the names it actually defines.
				buckets = new String[] {
					ModelMessages.getRES_HOT(), ModelMessages.getRES_WARN(), ModelMessages.getRES_INFO()
				};
				
				for(int i=0; i < 3; i++){
					key = ModelMessages.getBUCKET() + i;
					buckets[i] = auditProperties.getProperty(key, buckets[i]);
				}
				
				// Reads consecutive keys ANALYSIS prefix + 0, 1, 2 and stops at the first missing
				// one, detected by the sentinel default; with keys 0, 1 and 3 present, only two
				// labels are kept.
				while(notDone){
					key = ModelMessages.getANALYSIS() + count;
					temp = auditProperties.getProperty(key,"NOT A VALID LABEL");
					if(temp.equals("NOT A VALID LABEL")){
						notDone = false;
					}
					else{
						labelVector.add(temp);
					}
					count++;
				}
				
				setLabels(new String[labelVector.size()]);
				iconKey = new int[labelVector.size()];
				count = 0;
				for(Iterator<String> it = labelVector.iterator(); it.hasNext();){
					getLabels()[count] = it.next();
					key = ModelMessages.getANALYSIS_ICON() + count;
					// A missing or negative icon entry maps to icon 3; a non-numeric entry throws
					// NumberFormatException, which sends the whole load to the default labels.
					int icon = Integer.parseInt(auditProperties.getProperty(key, "-1"));
					if(icon >= 0){
						iconKey[count] = icon;
					}
					else{
						iconKey[count] = 3;
					}
					
					count++;
				}
							
				// A file with no label keys still yields usable labels by falling back to the
				// defaults.
				if(getLabels().length == 0){
					initializeDefaultLabels();
				}
			}catch(Exception ex){
				MessageManager.logError("Error loading audit labels",ex);
				buckets = new String[] {
					ModelMessages.getRES_HOT(), ModelMessages.getRES_WARN(), ModelMessages.getRES_INFO()
				};
				initializeDefaultLabels();
			}
		} finally {
			// Runs on every exit path; the stream can be null here when neither file could be
			// opened.
			FileUtil.close(stream);
		}
	}


	/**
	 * Installs eight localized labels with icon keys 0 to 7, so each default label uses the icon
	 * of its own index.
	 */
	private static void initializeDefaultLabels() {
		setLabels(new String[] { 
			ModelMessages.getANALYSIS0(), ModelMessages.getANALYSIS1(), ModelMessages.getANALYSIS2(), ModelMessages.getANALYSIS3(),
			ModelMessages.getANALYSIS4(), ModelMessages.getANALYSIS5(), ModelMessages.getANALYSIS6(), ModelMessages.getANALYSIS7(), });
		
		iconKey = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
	}

	/**
	 * Lazily installs the defaults, so callers never get null even before any load.
	 */
	public static String[] getLabels() {
		if (labels == null)
			initializeDefaultLabels();

		return labels;
	}

	public static void setLabels(String[] labels) {
		AuditLabelsConverter.labels = labels;
	}
}
