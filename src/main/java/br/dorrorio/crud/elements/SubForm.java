package br.dorrorio.crud.elements;

/**
 * A list field whose element class has its own definition; it is written as a sub form with a grid
 * of its rows.
 */
public class SubForm extends FormElement {

	public SubForm(String attribute) {
		super(attribute);
	}

}
