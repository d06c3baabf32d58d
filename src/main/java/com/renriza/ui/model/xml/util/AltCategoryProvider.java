/*
 * Loads mapping property files from the legacy mapping directory once, at construction, and
 * answers lookups of a category key within one chosen file. Each loaded file is keyed by its own
 * "altcategory" property, so the impact, probability, accuracy and remediation getters select a
 * file by that name. Lookups return null when the file or key is absent and, by default, when the
 * stored value is "None".
 */
package com.renriza.ui.model.xml.util;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AltCategoryProvider {
	static ILogger logger = MessageManager.getLogger(AltCategoryProvider.class);
	 private Map<String, Properties> legacyMappingFiles;

	public AltCategoryProvider() {
		legacyMappingFiles = new HashMap<String, Properties>();

		// load the legacy mapping properties files, keyed by their "altcategory" property
		File dir = ModelPathManager.getLegacyMappingDir();
		// Without the directory the map stays empty and every lookup returns null.
		if (!dir.exists()) {
			return;
		}
		File[] props = dir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				// Any name ending in "properties" matches, with or without a dot before it.
				if (name.endsWith("properties")) {
					return true;
				}
				return false;
			}

		});
		if (props != null) {
			for (int i = 0; i < props.length; i++) {
				File prop = props[i];
				FileInputStream ins = null;
				try {
					ins = new FileInputStream(prop);
					Properties p = new Properties();
					p.load(ins);
					String type = p.getProperty("altcategory");
					// Files without an altcategory are skipped; if two files share one, the file
					// listed later replaces the earlier.
					if (type == null) {
						continue;
					}
					legacyMappingFiles.put(type, p);
				} catch (IOException e) {
					// A file that fails to load is logged and skipped, so the remaining files
					// still load.
					MessageManager.logError("Error loading prop file: "
							+ prop, e);
				} finally {
					FileUtil.close(ins);
				}
			}
		}

	}
	


	public String getRemediationConstant(String analyzerDotCategory) {
		return getLegacyMappingValue(analyzerDotCategory, "RemediationEffort");
	}

	public String getImpact(String analyzerDotCategory) {
		return getLegacyMappingValue(analyzerDotCategory, "Impact");
	}
	
	public String getProbability(String analyzerDotCategory) {
		return getLegacyMappingValue(analyzerDotCategory, "Probability");
	}
	
	public String getAccuracy(String analyzerDotCategory) {
		return getLegacyMappingValue(analyzerDotCategory, "Accuracy");
	}
	
	public String getLegacyMappingValue(String key, String legacyMappingFileKey) {
		return getLegacyMappingValue(key, legacyMappingFileKey, true);
	}

	/**
	 * With nullForNone false, a stored "None" is returned as-is instead of being turned into null.
	 */
	public String getLegacyMappingValue(String key, String legacyMappingFileKey,
			boolean nullForNone) {

		Properties legacyMappingsFile = legacyMappingFiles
				.get(legacyMappingFileKey);

		return legacyMappingsFile == null ? null : getValue(key,
				legacyMappingsFile, nullForNone);
	}

	private String getValue(String category, Properties properties, boolean nullForNone) {
		if (properties == null) {
			return null;
		}
		String s = (String) properties.get(category);
		if (!nullForNone) {
			return s;
		}
		// For a category mapped to "None", this returns null; a value such as "High" is returned
		// unchanged.
		return "None".equals(s) ? null : s;
	}
}
