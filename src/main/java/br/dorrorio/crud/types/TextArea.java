/*
 * Type of a FormField shown as a multi-line text area of rows lines.
 */
package br.dorrorio.crud.types;

public class TextArea {

	private int rows;

	public TextArea(int rows) {
		this.rows = rows;
	}

	public int getRows() {
		return rows;
	}

}
