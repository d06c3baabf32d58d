/*
 * Loads the display names of taint flags once, in a static initializer, and the blacklist of flag
 * names from a system property. It then answers three kinds of lookup against them: the list of
 * flags, whether a flag is public, and a flag's display name.
 */
package com.renriza.ui.model.index;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.FileUtil;
import com.renriza.util.SystemUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * This class keeps information about taint flags which has public meaning.
 *
 */
public class TaintFlagManager {

	static ILogger logger = MessageManager.getLogger(TaintFlagManager.class);
	/**
	 * Maps a flag name to its display name; filled only by the static initializer.
	 */
	private static Properties taintFlagNames = new Properties();
	/**
	 * Stays empty when the blacklist property is unset.
	 */
	private static List<String> blackList = new ArrayList<String>();
	static {
		InputStream in = null;
		try {
			String taintFlagFilePath = ModelPathManager.getTaintFlagDescriptionPath();
			in = new FileInputStream(taintFlagFilePath);
			taintFlagNames.load(in);
		} catch (IOException e) {
			MessageManager.logError("Error loading taintflag info", e);
		} finally {
			FileUtil.close(in);
			// The built-in table is used both when loading failed and when the file loaded but
			// held no entries.
			if (taintFlagNames.isEmpty()) {

				taintFlagNames.put("WEBSERVICE", "Web Service");
				taintFlagNames.put("FORM", "Web Form");
				taintFlagNames.put("WEB", "Web");
				taintFlagNames.put("NETWORK", "Network");
				taintFlagNames.put("PRIVATE", "Private Information");
				taintFlagNames.put("REGISTRY", "Windows Registry");
				taintFlagNames.put("STREAM", "Stream");
				taintFlagNames.put("STDIN", "Standard Input Stream");
				taintFlagNames.put("FILE_SYSTEM", "File System");
				taintFlagNames.put("CONSTANTFILE", "Constant File");
				taintFlagNames.put("ENVIRONMENT", "Environment Variables");
				taintFlagNames.put("SYSTEMINFO", "System Information");
				taintFlagNames.put("PROPERTY", "Java Properties");
				taintFlagNames.put("ARGS", "Command Line Arguments");
				taintFlagNames.put("GUI_FORM", "GUI Form");
				taintFlagNames.put("DATABASE", "Database");
				taintFlagNames.put("SERIALIZED", "Serialized Data");
			}
			
			// Added in every case, after the file or the defaults, so the "none" label maps to
			// itself.
			taintFlagNames.put(ModelMessages.getRES_NONE(), ModelMessages.getRES_NONE());
			
		}

		String commaSeperated = SystemUtil.getProperty(ModelConstants.PK_TAINT_FLAG_BLACKLIST);
		if (commaSeperated != null) {
			if (commaSeperated.indexOf(",") != -1) {
				// Entries are not trimmed, so "A, B" yields "A" and " B".
				blackList = Arrays.asList(commaSeperated.split(","));
			} else {
				blackList = Arrays.asList(commaSeperated);
			}
		}

	}

	/**
	 * Returns a new list on each call, so changing it leaves the table unchanged.
	 */
	public static List getTaintFlags() {
		return new ArrayList(taintFlagNames.keySet());
	}

	/**
	 * With an empty blacklist, every flag is public. Only a flag absent from the name table and
	 * listed on the blacklist is not public.
	 */
	public static boolean isPublicTaint(String flag) {
		// Known taint flags and flags not on the blacklist are public
		return taintFlagNames.containsKey(flag) || !blackList.contains(flag);
	}

	public static String translateTaintFlag(String name) {
 		// Returns null for a name missing from the table.
 		return (String)taintFlagNames.get(name);
	}

}
