package com.renriza.ui.model.util.fpr;

import com.renriza.jaxb.filtertemplate.FilterTemplate;
import com.renriza.jaxb.filtertemplate.TagDefinition;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.filter.FilterTemplateLoader;
import com.renriza.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Holds migration settings in public fields. loadState and writeState round-trip these settings
 * through a Properties file.
 */
public class MigrationState {

	static ILogger logger = MessageManager.getLogger(MigrationState.class);

	/**
	 * The singleton instance for this class.
	 */
	private static MigrationState instance = new MigrationState();

	// state
	public String auditLabelsPath = null;
	public String templatePath = null;
	public static String currentBackupPath = null;
	public List<String> newAnalysisValues = new LinkedList<String>();
	/**
	 * This is the default eight-entry mapping. Positions 3 to 5 share the value 3, and positions 6
	 * and 7 share the value 4.
	 */
	public int[] analysisMapping = { 0, 1, 2, 3, 3, 3, 4, 4 };

	public int[] statusMapping = { 0, 1, 2 };
	public int[] impactMapping = { 0, 1, 2, 3 };

	public String statusTagName = "Status";
	public String impactTagName = "Impact";
	public boolean addStatusTag = false;
	public boolean addImpactTag = false;
	public boolean addStatusComments = true;
	public boolean addImpactComments = true;

	private static final String auditLabelPathKey = "auditLabelPath";
	private static final String templatePathKey = "templatePath";
	private static final String newAnalysisValueKey = "newAnalysisValues";
	private static final String analysisMappingKey = "analysisMapping";
	private static final String statusMappingKey = "statusMapping";
	private static final String impactMappingKey = "impactMapping";
	private static final String statusTagNameKey = "statusTagName";
	private static final String impactTagNameKey = "impactTagName";
	public static final String addStatusTagKey = "addStatusTag";
	public static final String addImpactTagKey = "addImpactTag";
	private static final String addStatusCommentsKey = "addStatusComments";
	private static final String addImpactCommentsKey = "addImpactComments";

	/**
	 * Indicates whether the migration is currently running
	 */
	public static boolean isMigrating = false;

	// do not instantiate this class
	private MigrationState() {

	}

	/**
	 * Returns the singleton instance for this class.
	 * 
	 * @return the singleton instance
	 */
	public static MigrationState getInstance() {
		return instance;
	}

	/**
	 * Clears the singleton state. This also sets isMigrating to false.
	 */
	public static void clearState() {
		isMigrating = false;
		// The instance is replaced rather than reset, so references taken earlier from getInstance
		// keep their old values.
		instance = new MigrationState();
	}

	/**
	 * Load any persisted state, overwriting default values. This method logs
	 * an error and returns false if the file at the path cannot be read.
	 * 
	 * @param path location of the stored state
	 * @return True if the file existed, was not empty and was successfully loaded.
	 */
	public boolean loadState(String path) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			props.load(in);
			in.close();
		} catch (IOException e) {
			MessageManager.logError("Error loading stored state", e);
			return false;
		} finally {
			FileUtil.close(in);
		}

		// An empty file is treated as nothing stored. The fields keep their current values and
		// false is returned.
		if (props.isEmpty()) {
			return false;
		}

		// Each missing key falls back to the field's current value, so only keys present in the
		// file overwrite state.
		auditLabelsPath = props.getProperty(auditLabelPathKey, auditLabelsPath);
		templatePath = props.getProperty(templatePathKey, templatePath);
		newAnalysisValues = loadList(props, newAnalysisValueKey, newAnalysisValues);
		analysisMapping = loadIntArray(props, analysisMappingKey, analysisMapping);
		statusMapping = loadIntArray(props, statusMappingKey, statusMapping);
		impactMapping = loadIntArray(props, impactMappingKey, impactMapping);
		statusTagName = props.getProperty(statusTagNameKey, statusTagName);
		impactTagName = props.getProperty(impactTagNameKey, impactTagName);

		// Boolean.valueOf yields false for any text other than "true", ignoring case.
		addImpactTag = Boolean.valueOf(props.getProperty(addImpactTagKey, Boolean.toString(addImpactTag)));
		addStatusTag = Boolean.valueOf(props.getProperty(addStatusTagKey, Boolean.toString(addStatusTag)));
		addImpactComments = Boolean.valueOf(props.getProperty(addImpactCommentsKey, Boolean.toString(addImpactComments)));
		addStatusComments = Boolean.valueOf(props.getProperty(addStatusCommentsKey, Boolean.toString(addStatusComments)));

		return true;
	}

	/**
	 * Round-trips the current array through strings so that loadList's fallback applies. A
	 * non-numeric entry makes Integer.valueOf throw NumberFormatException out of loadState.
	 */
	private int[] loadIntArray(Properties props, String key, int[] defaultValues) {
		List<String> defMapping = convertToStringList(defaultValues);
		List<String> loaded = loadList(props, key, defMapping);
		return convertToInts(loaded);

	}

	private int[] convertToInts(List<String> loaded) {
		int[] ret = new int[loaded.size()];
		int i = 0;
		for (String intStr : loaded) {
			ret[i] = Integer.valueOf(intStr);
			i++;
		}
		return ret;
	}

	private List<String> convertToStringList(int[] values) {
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			int value = values[i];
			strings.add(Integer.toString(value));
		}
		return strings;
	}

	/**
	 * Splits on commas without trimming. An empty value gives one empty element rather than the
	 * default, and "," gives an empty array, so the default is returned. The result is copied
	 * into an ArrayList, so it can be added to or cleared afterwards.
	 */
	private List<String> loadList(Properties props, String key, List<String> defaultValues) {
		String commaSeperated = props.getProperty(key);
		if (commaSeperated == null) {
			return defaultValues;
		}
		List<String> ret = new ArrayList<String>(Arrays.asList(commaSeperated.split(",")));
		if (ret.isEmpty()) {
			return defaultValues;
		}
		return ret;

	}

	/**
	 * Persists all state to the given path.
	 * 
	 * @param path location to store the state
	 */
	public boolean writeState(String path) {
		Properties props = new Properties();
		// Properties.setProperty throws NullPointerException on a null value, so auditLabelsPath
		// and templatePath, which start as null, must be set before writing.
		props.setProperty(auditLabelPathKey, auditLabelsPath);
		props.setProperty(templatePathKey, templatePath);
		// Entries are joined with commas and not escaped, so an entry containing a comma comes
		// back as two entries. For example, {0, 1, 2} is stored as "0,1,2".
		props.setProperty(newAnalysisValueKey, getCommaSeperated(newAnalysisValues));
		props.setProperty(analysisMappingKey, getCommaSeperated(analysisMapping));
		props.setProperty(statusMappingKey, getCommaSeperated(statusMapping));
		props.setProperty(impactMappingKey, getCommaSeperated(impactMapping));
		props.setProperty(statusTagNameKey, statusTagName);
		props.setProperty(impactTagNameKey, impactTagName);
		props.setProperty(addStatusTagKey, Boolean.toString(addStatusTag));
		props.setProperty(addImpactTagKey, Boolean.toString(addImpactTag));
		props.setProperty(addStatusCommentsKey, Boolean.toString(addStatusComments));
		props.setProperty(addImpactCommentsKey, Boolean.toString(addImpactComments));
		OutputStream out = null;
		try {

			out = new FileOutputStream(path);
			props.store(out, "");
			out.close();
		} catch (IOException e) {
			MessageManager.logError("Error peristing migration state", e);
			return false;

		} finally {
			FileUtil.closeAgain(out);
		}
		return true;
	}

	private String getCommaSeperated(int[] values) {
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			int value = values[i];
			strings.add(Integer.toString(value));
		}
		return getCommaSeperated(strings);
	}

	private String getCommaSeperated(List<String> values) {
		StringBuffer buf = new StringBuffer();
		for (Iterator<String> iterator = values.iterator(); iterator.hasNext();) {
			String val = iterator.next();
			buf.append(val);
			if (iterator.hasNext()) {
				buf.append(",");
			}
		}
		return buf.toString();
	}

	/**
	 * Loads the tag values from the selected template into the state.
	 * 
	 * @throws FileNotFoundException
	 */
	public void loadTemplate() throws FileNotFoundException {
		FileInputStream stream = null;
		try {
			// If the template file is absent, FileNotFoundException reaches the caller. The stream
			// is closed in the finally block either way.
			stream = new FileInputStream(templatePath);
			FilterTemplate filters = FilterTemplateLoader.loadFilterTemplate(stream);
			if (filters.getTagDefinition() != null) {
				for (TagDefinition tag : filters.getTagDefinition()) {
					// isIsIconTag returns a Boolean that may be null, and null counts as not an
					// icon tag.
					boolean isIconTag = tag.isIsIconTag() != null && tag.isIsIconTag();
					if (isIconTag) {
						// Only the first tag flagged as an icon tag is used. Its values replace
						// the list and the method returns without looking at later tags. If no
						// such tag exists, the list is left unchanged.
						newAnalysisValues.clear();
						for (TagDefinition.Value value : tag.getValue()) {
							newAnalysisValues.add(value.getValue());
						}
						return;

					}

				}
			}
		} finally {
			FileUtil.close(stream);
		}
	}

}
