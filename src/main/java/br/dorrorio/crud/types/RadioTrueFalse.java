/*
 * Type of a boolean FormField shown as two radio buttons, labelled with trueLabel and falseLabel.
 */
package br.dorrorio.crud.types;

public class RadioTrueFalse {

	private String trueLabel;
	private String falseLabel;

	public RadioTrueFalse(String trueLabel, String falseLabel) {
		this.trueLabel = trueLabel;
		this.falseLabel = falseLabel;
	}

	public String getTrueLabel() {
		return trueLabel;
	}

	public String getFalseLabel() {
		return falseLabel;
	}

}
