package com.renriza.ui.model.util;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ValidationUtil {
	static ILogger logger = MessageManager.getLogger(ValidationUtil.class);
	/**
	 * this validates the zip entry; if the entry contains "..", return false.  
	 * @param entry, zip entry to be validated
	 * @return false if the zip entry contains "..", true otherwise
	 */
	public static boolean validateZipEntry(String entry) {
		boolean bValidated = true;
		// Rejects any ".." substring, including names such as "a..b" that stay inside the
		// directory. A null entry throws.
		if (entry.indexOf("..") != -1) {
			MessageManager.logInfo("Possible path manipulation " + entry);
			bValidated = false;
		}
		return bValidated;
	}
	
	/**
	 * get the user-readable short format of a date string
	 * based on current locale, always with a four-digit year
	 * @return the user-readable format of date such as "dd/MM/yyyy"
	 */
	public static String getLocalizedDatePatternString()
	{
	    DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	    String localPattern = ((SimpleDateFormat)formatter).toLocalizedPattern();
	    
	    //widen a two-digit year to four digits
	    if (!localPattern.contains("yyyy"))
	    {
	    	// For example, "M/d/yy" becomes "M/d/yyyy". A pattern that already has "yyyy" is left
	    	// alone.
	    	localPattern = localPattern.replace("yy", "yyyy");
	    }

	    return localPattern;
	}
	
	/**
	 * get the user-readable string of a date
	 * based on current locale
	 * @param date
	 * @return the user-readable string of a date
	 */
	public static String getLocalizedDateString(Date date)
	{
		if (date == null)
			return ""; //$NON-NLS-1$
		
	    // A new formatter is built on every call, so no SimpleDateFormat is shared between
	    // callers.
	    SimpleDateFormat sdf = new SimpleDateFormat(ValidationUtil.getLocalizedDatePatternString());
	    return sdf.format(date);
	}
	
	/**
	 * get the iso format of a date string such as 2011-12-30
	 * @param date
	 * @return the iso string of a date
	 */
	public static String getIsoDateString(Date date)
	{
		if (date == null)
			return ""; //$NON-NLS-1$
		
		// Formats in the default time zone, so the day shown follows local time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    
	    return sdf.format(date);
	}
}
