package com.renriza.ui.model.xml.util;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.util.SystemUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is a pool for issue descriptions. When pooling is enabled, a single shared map is returned; otherwise
 * a new map is returned on each call
 */
public class DescriptionPool {
	private static Map<String, IssueDescription> descriptionMap = new ConcurrentHashMap<String, IssueDescription>();

	/**
	 * The pooling property is checked on every call. When pooling is off, each caller gets its own
	 * new map, so descriptions are not shared.
	 */
	public static Map<String, IssueDescription> getDescriptionMap() {
		return SystemUtil.getBooleanProperty(ModelConstants.PK_POOL_DESCRIPTIONS) ? DescriptionPool.descriptionMap
				: new ConcurrentHashMap<String, IssueDescription>();
	}
}
