package br.dorrorio.crud;

import br.dorrorio.crud.elements.FormElement;

import java.util.Arrays;
import java.util.List;

/**
 * The definition of a bean's CRUD screens: its class, its labels, its elements in the order they
 * are shown and, optionally, the class that says which actions are allowed on a stored bean.
 */
public class Form {

	private Class beanKlass;
	private String label;
	private String labelPlural;
	private Class allowedFormActions;
	private List<FormElement> elements;

	public Form(Class beanKlass, String label, String labelPlural, Class allowedFormActions, FormElement... elements) {
		this.beanKlass = beanKlass;
		this.label = label;
		this.labelPlural = labelPlural;
		this.allowedFormActions = allowedFormActions;
		this.elements = Arrays.asList(elements);
	}

	public Class getBeanKlass() {
		return beanKlass;
	}

	public String getLabel() {
		return label;
	}

	public String getLabelPlural() {
		return labelPlural;
	}

	public List<FormElement> getElements() {
		return elements;
	}

	public Class getAllowedFormActions() {
		return allowedFormActions;
	}

}
