/*
 * Type of a number FormField: bigDecimalToString writes it with this separator, exactly precision
 * fraction digits and no grouping.
 */
package br.dorrorio.crud.types;

public class Decimal {

	private char decimalSeparator;
	private int precision;

	public Decimal(char decimalSeparator, int precision) {
		this.decimalSeparator = decimalSeparator;
		this.precision = precision;
	}

	public char getDecimalSeparator() {
		return decimalSeparator;
	}

	public int getPrecision() {
		return precision;
	}

}
