/*
 * Reports whether modification is allowed, which is when licensing shows no read-only restriction.
 */
package com.renriza.ui.model.util;

import com.renriza.licensing.Licensing;
import com.renriza.ui.model.ModelConstants;

public class Restrictions {

	public static boolean canModify() {
		return Licensing.hasNoRestrictionCapability(ModelConstants.READ_ONLY_CAPABILITY);
	}

}
