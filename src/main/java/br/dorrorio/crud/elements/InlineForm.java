package br.dorrorio.crud.elements;

/**
 * A field whose class has its own definition; its fields are written in the same table.
 */
public class InlineForm extends FormElement {

	public InlineForm(String attribute) {
		super(attribute);
	}

}
