/*
 * Holds one field's display settings, all fixed at construction and read through getters.
 */
package br.dorrorio.crud.elements;

import br.dorrorio.crud.etc.DefaultValue;

/**
 * A field of the bean shown as an input. The type, one of the classes of br.dorrorio.crud.types or
 * null, chooses the input where the field's own class does not.
 */
public class FormField extends FormElement {

	private String label;
	/**
	 * Width given with the field, such as 40 for nome in the example.
	 */
	private int size;
	/**
	 * Kept as Object so any class of the types package fits. CrudUtils.bigDecimalToString casts it
	 * to Money, or else to Decimal, so a number field formatted there needs one of these two.
	 */
	private Object type;
	private boolean readOnly;
	private boolean readOnlyShowIfNotNull;
	private String readOnlyShowProperty;
	/**
	 * One of the DefaultValue constants, or null for no default.
	 */
	private DefaultValue defaultValue;
	private boolean initialFocus;
	private boolean showOnSearch;
	private boolean nullOrEmptyOnSearch;

	public FormField(String attribute, String label, int size, Object type) {
		// Defaults: editable, no read-only display options, no default value, no initial focus,
		// shown on the search form, and without the null-or-empty search option.
		this(attribute, label, size, type, false, false, null, null, false, true, false);
	}

	public FormField(String attribute, String label, int size, Object type, boolean readOnly, boolean readOnlyShowIfNotNull,
			String readOnlyShowProperty, DefaultValue defaultValue, boolean initialFocus, boolean showOnSearch, boolean nullOrEmptyOnSearch) {
		super(attribute);
		this.label = label;
		this.size = size;
		this.type = type;
		this.readOnly = readOnly;
		this.readOnlyShowIfNotNull = readOnlyShowIfNotNull;
		this.readOnlyShowProperty = readOnlyShowProperty;
		this.defaultValue = defaultValue;
		this.initialFocus = initialFocus;
		this.showOnSearch = showOnSearch;
		this.nullOrEmptyOnSearch = nullOrEmptyOnSearch;
	}

	public String getLabel() {
		return label;
	}

	public int getSize() {
		return size;
	}

	public Object getType() {
		return type;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isReadOnlyShowIfNotNull() {
		return readOnlyShowIfNotNull;
	}

	public String getReadOnlyShowProperty() {
		return readOnlyShowProperty;
	}

	public DefaultValue getDefaultValue() {
		return defaultValue;
	}

	public boolean isInitialFocus() {
		return initialFocus;
	}

	public boolean isShowOnSearch() {
		return showOnSearch;
	}

	public boolean isNullOrEmptyOnSearch() {
		return nullOrEmptyOnSearch;
	}

}
