/*
 * Type of a currency FormField; bigDecimalToString takes its separators and its precision, which
 * it uses as both the minimum and the maximum count of fraction digits.
 */
package br.dorrorio.crud.types;

public class Money {

	private String currencySymbol;
	private char decimalSeparator;
	private char thousandSeparator;
	/**
	 * Extra digits are rounded: 1234.567 at precision 2 gives 1.234,57.
	 */
	private int precision;

	public Money(String currencySymbol, char decimalSeparator, char thousandSeparator, int precision) {
		this.currencySymbol = currencySymbol;
		this.decimalSeparator = decimalSeparator;
		this.thousandSeparator = thousandSeparator;
		this.precision = precision;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public char getDecimalSeparator() {
		return decimalSeparator;
	}

	public char getThousandSeparator() {
		return thousandSeparator;
	}

	public int getPrecision() {
		return precision;
	}

}
