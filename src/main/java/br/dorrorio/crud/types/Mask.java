/*
 * Type of a FormField whose input follows the given mask pattern.
 */
package br.dorrorio.crud.types;

public class Mask {

	private String mask;

	public Mask(String mask) {
		this.mask = mask;
	}

	public String getMask() {
		return mask;
	}

}
