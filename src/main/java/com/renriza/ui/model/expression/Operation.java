package com.renriza.ui.model.expression;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A node of a compiled expression. Evaluating the root evaluates the whole tree. toString gives
 * the expression back in fully parenthesized form.
 */
public interface Operation {

	/**
	 * variables maps names to values and may be null when the expression uses none. A name that
	 * is not in the map raises IllegalArgumentException.
	 */
	BigDecimal eval(Map<String, BigDecimal> variables);
}
