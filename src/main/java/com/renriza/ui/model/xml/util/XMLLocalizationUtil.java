/*
 * Resolves a LocalizedString to display text, preferring the message found for its localization
 * key and falling back to its plain value.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.logging.ILogger;
import com.renriza.manager.schema.LocalizedString;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;

import java.lang.reflect.InvocationTargetException;

public class XMLLocalizationUtil {
	static ILogger logger = MessageManager.getLogger(XMLLocalizationUtil.class);

	public static String getLocalizedString(LocalizedString key) {
		String localized=null;
		// key must not be null. The plain value is returned when there is no localization key,
		// when the lookup throws one of the three logged reflection errors, or when the lookup
		// returns null.
		if(key.getLocalizationKey()!=null){
			try {
				localized = ModelMessages.getLocalString(key.getLocalizationKey());
			} catch (IllegalAccessException e) {
				MessageManager.logError("Error retrieving localization key", e);
			} catch (NoSuchMethodException e) {
				MessageManager.logError("Error retrieving localization key", e);
			} catch (InvocationTargetException e) {
				MessageManager.logError("Error retrieving localization key", e);
			}
		}
		if(localized==null){
			localized=key.getValue();
		}
		return localized;
	}
}
