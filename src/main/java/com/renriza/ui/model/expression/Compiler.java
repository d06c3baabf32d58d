/*
 * Turns expression text into a tree of Operation nodes by recursive descent. compile calls
 * parseSum, which calls parseProduct, then parseUnary, then parsePrimary, and each level binds
 * tighter than the one before it. All levels share one cursor, pos, which accept and skipSpaces
 * move forward. The nested Constant, Variable, Negate and Binary classes are the nodes; evaluating
 * a node evaluates its children with the same variable map.
 */
package com.renriza.ui.model.expression;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Map;

/**
 * Compiles an arithmetic expression into a tree of operations. The text may hold decimal
 * numbers, variable names (letters, digits, '_' and '.', not starting with a digit), the binary
 * operators + - * / with the usual precedence, unary minus and parentheses. Division uses
 * MathContext.DECIMAL64. Syntax errors raise IllegalArgumentException with the position.
 */
class Compiler {

	private final String text;
	/**
	 * Index of the next unread character; error messages report it.
	 */
	private int pos;

	Compiler(String expression) {
		if (expression == null) {
			throw new IllegalArgumentException("expression is null");
		}
		this.text = expression;
	}

	Operation compile() {
		// Resetting pos lets compile be called again on the same instance.
		pos = 0;
		Operation result = parseSum();
		skipSpaces();
		// Anything left after a complete sum is an error, such as the ")" in "1)".
		if (pos < text.length()) {
			throw error("unexpected '" + text.charAt(pos) + "'");
		}
		return result;
	}

	private Operation parseSum() {
		Operation left = parseProduct();
		while (true) {
			skipSpaces();
			if (accept('+')) {
				// Looping and folding into left makes the operators left-associative: "8-3-2"
				// becomes ((8 - 3) - 2), which evaluates to 3.
				left = new Binary('+', left, parseProduct());
			} else if (accept('-')) {
				left = new Binary('-', left, parseProduct());
			} else {
				return left;
			}
		}
	}

	private Operation parseProduct() {
		Operation left = parseUnary();
		while (true) {
			skipSpaces();
			if (accept('*')) {
				left = new Binary('*', left, parseUnary());
			} else if (accept('/')) {
				left = new Binary('/', left, parseUnary());
			} else {
				return left;
			}
		}
	}

	private Operation parseUnary() {
		skipSpaces();
		// Unary minus binds tighter than * and /, so "-a*b" is ((-a) * b); repeated signs nest, so
		// "--2" gives (-(-2)).
		if (accept('-')) {
			return new Negate(parseUnary());
		}
		if (accept('+')) {
			return parseUnary();
		}
		return parsePrimary();
	}

	private Operation parsePrimary() {
		skipSpaces();
		if (pos >= text.length()) {
			throw error("unexpected end of expression");
		}
		char c = text.charAt(pos);
		if (accept('(')) {
			Operation inner = parseSum();
			skipSpaces();
			if (!accept(')')) {
				throw error("')' expected");
			}
			return inner;
		}
		if (Character.isDigit(c) || c == '.') {
			int start = pos;
			// Digits and dots are taken greedily, so "1.2.3" is one token, and BigDecimal refuses
			// it.
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			try {
				return new Constant(new BigDecimal(text.substring(start, pos)));
			} catch (NumberFormatException e) {
				// Moves the reported position back to the start of the bad number.
				pos = start;
				throw error("bad number");
			}
		}
		if (Character.isLetter(c) || c == '_') {
			int start = pos;
			// Names may contain dots after their first character, so "a.b" is one variable.
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
					|| text.charAt(pos) == '_' || text.charAt(pos) == '.')) {
				pos++;
			}
			return new Variable(text.substring(start, pos));
		}
		throw error("unexpected '" + c + "'");
	}

	private boolean accept(char c) {
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("Error in expression \"" + text + "\" at position " + pos + ": " + what);
	}

	private static final class Constant implements Operation {
		private final BigDecimal value;

		Constant(BigDecimal value) {
			this.value = value;
		}

		public BigDecimal eval(Map<String, BigDecimal> variables) {
			return value;
		}

		public String toString() {
			return value.toPlainString();
		}
	}

	private static final class Variable implements Operation {
		private final String name;

		Variable(String name) {
			this.name = name;
		}

		public BigDecimal eval(Map<String, BigDecimal> variables) {
			BigDecimal value = variables == null ? null : variables.get(name);
			if (value == null) {
				throw new IllegalArgumentException("No value for variable " + name);
			}
			return value;
		}

		public String toString() {
			return name;
		}
	}

	private static final class Negate implements Operation {
		private final Operation operand;

		Negate(Operation operand) {
			this.operand = operand;
		}

		public BigDecimal eval(Map<String, BigDecimal> variables) {
			return operand.eval(variables).negate();
		}

		public String toString() {
			return "(-" + operand + ")";
		}
	}

	private static final class Binary implements Operation {
		private final char operator;
		private final Operation left;
		private final Operation right;

		Binary(char operator, Operation left, Operation right) {
			this.operator = operator;
			this.left = left;
			this.right = right;
		}

		public BigDecimal eval(Map<String, BigDecimal> variables) {
			BigDecimal a = left.eval(variables);
			// Both sides are evaluated before the operator is applied, so a missing variable on
			// either side fails the whole evaluation.
			BigDecimal b = right.eval(variables);
			switch (operator) {
			case '+':
				return a.add(b);
			case '-':
				return a.subtract(b);
			case '*':
				return a.multiply(b);
			default:
				// '/' is the only other operator the parser creates. DECIMAL64 rounds to 16
				// significant digits, so 1/3 gives 0.3333333333333333; dividing by zero raises
				// ArithmeticException.
				return a.divide(b, MathContext.DECIMAL64);
			}
		}

		public String toString() {
			return "(" + left + " " + operator + " " + right + ")";
		}
	}
}
