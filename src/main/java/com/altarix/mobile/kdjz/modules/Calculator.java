/*
 * Keeps a running sum of amounts as the user presses keys. count() sends each key to a helper that
 * edits one shared expression buffer. It then reports what the display should show through the
 * callback. evaluate() reads that buffer left to right whenever a value is needed. The isResult
 * flag marks a finished result, so the next digit or dot clears the buffer instead of adding to
 * it.
 */
package com.altarix.mobile.kdjz.modules;

import java.math.BigDecimal;

/**
 * Adding machine behind NewKeyboard. Each key of keyboard_rebuild hands its tag to count():
 * "0".."9", "." , "+", "-", "C" (clear), "DEL" (backspace) and "OK" (work out the pending sum).
 * The text handed back is what the amount field shows: the sum as typed ("12.5+3") while an
 * operation is pending, a result with two decimals ("15.50"), and "0.00" whenever nothing but zero
 * has been entered, so callers can test "0.00" for an empty amount and parse any finished result.
 */
public class Calculator {

	/** Integer digits one amount may have, as the old keypad allowed ("1234567.00"). */
	private static final int MAX_INTEGER_DIGITS = 7;
	/** Fraction digits one amount may have (cents). */
	private static final int MAX_DOT_DIGITS = 2;

	/**
	 * Holds operands joined by '+' or '-'. Each operand has at most one dot, 7 integer digits and
	 * 2 fraction digits. A leading '-' can only come from a negative result.
	 */
	private StringBuilder expression = new StringBuilder();
	/** The expression holds a worked-out or given result: the next digit or dot starts anew. */
	private boolean isResult = false;

	public interface ContactInterface {
		void callbackResult(String result);
	}

	public Calculator() {
	}

	/** Starts from an amount given from outside (e.g. the record being edited). */
	public Calculator(String initial) {
		// A null initial throws NullPointerException and a non-number throws
		// NumberFormatException; the catch handles both. Zero leaves the buffer empty. More than
		// two decimals are rounded, so "1.005" becomes "1.01".
		try {
			BigDecimal value = new BigDecimal(initial.trim());
			if (value.signum() != 0) {
				expression.append(format(value));
				isResult = true;
			}
		} catch (RuntimeException e) {
			// not a number: start from zero
		}
	}

	/**
	 * An unknown key changes nothing, but the callback still fires with the current display.
	 */
	public void count(String key, ContactInterface contactInterface) {
		if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
			inputDigit(key.charAt(0));
		} else if (key.equals(".")) {
			inputDot();
		} else if (key.equals("+") || key.equals("-")) {
			inputOperator(key.charAt(0));
		} else if (key.equals("C")) {
			expression.setLength(0);
			isResult = false;
		} else if (key.equals("DEL")) {
			if (expression.length() > 0) {
				expression.setLength(expression.length() - 1);
			}
			// Removing "5" from "-5" leaves a lone "-". That sign is cleared so the display falls
			// back to "0.00".
			if (expression.toString().equals("-")) {
				expression.setLength(0);
			}
			isResult = false;
		} else if (key.equals("OK")) {
			// Example: "12.5+3" evaluates to 15.5 and is stored as "15.50". A zero result leaves
			// the buffer empty.
			BigDecimal value = evaluate();
			expression.setLength(0);
			if (value.signum() != 0) {
				expression.append(format(value));
			}
			isResult = true;
		}
		if (contactInterface != null) {
			contactInterface.callbackResult(getResult());
		}
	}

	private void inputDigit(char digit) {
		if (isResult) {
			expression.setLength(0);
			isResult = false;
		}
		String operand = currentOperand();
		int dot = operand.indexOf('.');
		if (dot >= 0) {
			// For "3.25" the dot is at index 1, so 4-1-1=2 fraction digits are already there and
			// the digit is ignored.
			if (operand.length() - dot - 1 >= MAX_DOT_DIGITS) {
				return;
			}
		} else {
			// The lone "0" is removed before the new digit is appended.
			if (operand.equals("0")) {
				// no leading zeros: "0" then "5" is "5"
				expression.setLength(expression.length() - 1);
			} else if (operand.length() >= MAX_INTEGER_DIGITS) {
				return;
			}
		}
		expression.append(digit);
	}

	private void inputDot() {
		if (isResult) {
			expression.setLength(0);
			isResult = false;
		}
		String operand = currentOperand();
		if (operand.indexOf('.') >= 0) {
			return;
		}
		// After "5+" a dot gives "5+0.", and on an empty buffer it gives "0.".
		if (operand.length() == 0) {
			expression.append('0');
		}
		expression.append('.');
	}

	/** An operator on a zero amount is ignored: there is nothing to add to or take from yet. */
	private void inputOperator(char operator) {
		// The zero check also covers an empty buffer, so charAt below never reads index -1. It
		// applies equally to "0.".
		if (!hasOperator() && evaluate().signum() == 0) {
			return;
		}
		int last = expression.length() - 1;
		char end = expression.charAt(last);
		// A second operator replaces the first ("5+" then "-" gives "5-"). A trailing dot is
		// dropped ("5." then "+" gives "5+").
		if (end == '+' || end == '-' || end == '.') {
			expression.setLength(last);
		}
		expression.append(operator);
		isResult = false;
	}

	/** The amount being typed: the text after the last operator (a leading sign is no operator). */
	private String currentOperand() {
		int start = 0;
		// Stops before index 0, so a leading '-' stays part of the first operand.
		for (int i = expression.length() - 1; i > 0; i--) {
			char c = expression.charAt(i);
			if (c == '+' || c == '-') {
				start = i + 1;
				break;
			}
		}
		return expression.substring(start);
	}

	private boolean hasOperator() {
		for (int i = 1; i < expression.length(); i++) {
			char c = expression.charAt(i);
			if (c == '+' || c == '-') {
				return true;
			}
		}
		return false;
	}

	/** Sums the expression left to right; a trailing operator or dot counts for nothing. */
	private BigDecimal evaluate() {
		BigDecimal sum = BigDecimal.ZERO;
		String text = expression.toString();
		int i = 0;
		char sign = '+';
		if (text.startsWith("-")) {
			sign = '-';
			i = 1;
		}
		// Uses <= so an empty operand after a trailing operator is still visited and skipped.
		// Example: "-3+5." gives -3, then +5, for a sum of 2.
		while (i <= text.length()) {
			int end = i;
			while (end < text.length() && text.charAt(end) != '+' && text.charAt(end) != '-') {
				end++;
			}
			String operand = text.substring(i, end);
			if (operand.length() > 0 && !operand.equals(".")) {
				BigDecimal value = new BigDecimal(operand.endsWith(".")
						? operand.substring(0, operand.length() - 1) : operand);
				sum = sign == '+' ? sum.add(value) : sum.subtract(value);
			}
			if (end >= text.length()) {
				break;
			}
			sign = text.charAt(end);
			i = end + 1;
		}
		return sum;
	}

	private String getResult() {
		// "", "0." and "0.0" all show as "0.00" here.
		if (!hasOperator() && evaluate().signum() == 0) {
			return "0.00";
		}
		return expression.toString();
	}

	private static String format(BigDecimal value) {
		// toPlainString keeps large values out of exponent notation.
		return value.setScale(MAX_DOT_DIGITS, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
