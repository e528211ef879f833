package br.dorrorio.crud.elements;

/**
 * An element of a definition, bound to a field of the bean by its name.
 */
public abstract class FormElement {

	private String attribute;

	public FormElement(String attribute) {
		this.attribute = attribute;
	}

	public String getAttribute() {
		return attribute;
	}

}
