package com.renriza.ui.model.expression;

import java.math.BigDecimal;
import java.util.Map;

/**
 * This is the class users of this library would access if they need a handy java
 * wrapper around the lexer/parser/compiler system.
 */
public class Expression {
	
	private final Operation rootOperation;
	
	public Expression(String expression) {
		// The text is compiled once here, and every eval call reuses the same operation tree.
		rootOperation = new Compiler(expression).compile();
	}
	
	/**
	 * Evaluates the previously compiled expression and returns the result as a BigDecimal
	 */
	public BigDecimal eval(Map<String, BigDecimal> variables) {
		return rootOperation.eval(variables);
	}
	
	public BigDecimal eval() {
		// The cast selects the Map overload, because a bare null would be ambiguous with the
		// static eval(String). A null map means no variables are supplied.
		return eval((Map<String, BigDecimal>)null);
	}
	
	/**
	 * Static method which allows you to evaluate an expression without first creating a Expression object
	 */
	public static BigDecimal eval(String expression, Map<String, BigDecimal> variables) {
		// This compiles the text again on every call. Keep an Expression instance when the same
		// text is evaluated repeatedly.
		return (new Expression(expression)).eval(variables);
	}
	
	public static BigDecimal eval(String expression) {
		return (new Expression(expression)).eval();
	}
	
	@Override
	public String toString() {
		return rootOperation.toString();
	}

}
