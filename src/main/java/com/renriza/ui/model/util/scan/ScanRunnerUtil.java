/*
 * Validates a build ID and scan arguments by collecting every regex match found in them. If there
 * are any matches, it throws an exception whose message lists them, joined by commas.
 */
package com.renriza.ui.model.util.scan;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.util.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanRunnerUtil {

	/**
	 * Each match of the shared file name safety pattern counts as a disallowed piece of the ID;
	 * with no matches the method returns normally.
	 */
	public static void checkBuildID(String buildID) {
		ArrayList<String> problems = new ArrayList<String>();
		Matcher m = FileUtil.filenameSafetyPattern.matcher(buildID);
		while (m.find()) {
			problems.add(buildID.substring(m.start(), m.end()));
		}
		if (!problems.isEmpty()) {
			throw new FortifyException(new Message(4, ModelMessages
					.getPOOR_BUILDID(buildErrorList(problems))));
		}
	}

	/**
	 * Joins with ", " and adds no trailing separator, so ["-64", "-scan"] gives "-64, -scan".
	 */
	private static String buildErrorList(ArrayList<String> problems) {
		StringBuffer error = new StringBuffer();
		Iterator<String> iterator = problems.iterator();
		while (iterator.hasNext()) {
			String s = iterator.next();
			error.append(s);
			if (iterator.hasNext()) {
				error.append(", ");
			}
		}
		return error.toString();
	}

	/**
	 * The alternatives are unanchored, and those ending in ".*" run to the end of the string, so
	 * "-debug -Xmx2G -64" reports the single match "-Xmx2G -64".
	 */
	public final static Pattern launcherArgPattern = Pattern
			.compile("(-flaunch_.*)|(-autoheap)|(-64)|(-X.*)|(-VM:.*)|(-scan)");

	public static void scanForLauncherArgs(String scanArgs) {
		Matcher m = launcherArgPattern.matcher(scanArgs);
		ArrayList<String> error = new ArrayList<String>();
		while (m.find()) {
			error.add(scanArgs.substring(m.start(), m.end()));
		}
		if (!error.isEmpty()) {
			throw new FortifyException(new Message(4, ModelMessages
					.getLAUNCHER_ARGS(buildErrorList(error))));
		}
	}
}
